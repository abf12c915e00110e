/*
 * Walks the app's browse paths in Robolectric and compares each list's ad ids with what the
 * server's state holds. The paths are the home slider, keyword and category searches, category
 * tiles, the all-ads list with paging and sorting, and job lists with a city filter. Tests first
 * seed or change the server state, then start the dashboard with StartTest.laterLaunch and move
 * through dialogs via latestDialog and activities via next. They wait on the lists' data rather
 * than sleeping. openJobs is shared with AdDetailTest, and ids turns any list into its ids for
 * comparison.
 */
package com.belreria.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belreria.ae.appconfig.AppConfigDetail;
import com.belreria.ae.dashboard.DashboardActivity;
import com.belreria.ae.dashboard.ProductByCategoryActivity;
import com.belreria.ae.dashboard.ProductByJobCategoryActivity;
import com.belreria.ae.uploadproduct.subcategoryselection.UploadSubCategorySelectionActivity;
import com.belreria.ae.uploadproduct.subcategoryselection.UploadSubInSubCategorySelectionActivity;
import com.belreria.ae.utils.SessionState;
import com.belreria.ae.utils.Utility;
import com.belreria.ae.webservices.productlist.ProductsData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.Ad;
import server.CategoryNode;

/** The home feed and the ad lists, from the screens a user reaches them from, on the stand-in's seeded data. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /** A slide opens its advertiser's page, which follows the window's scrolling until it is left. */
    @Test
    public void aSlideOpensItsAdvertiserPage() throws ReflectiveOperationException {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        // Takes the first banner image found in the dashboard fragment's pager; any of the three
        // advertisers below passes the check.
        View slide = Utility.getDashboardFragment().getViewPager().findViewById(R.id.banner_image);
        driver.tap(slide);
        Fragment advertiser = dashboard.getSupportFragmentManager().findFragmentByTag("SliderAdvertiser");
        assertTrue(advertiser != null);
        List<String> advertisers = Arrays.asList("Al Noor Furniture", "Marina Bites Café", "Palm Décor Studio");
        // The advertiser page loads its details asynchronously, so the test waits until one of the
        // known names is shown.
        driver.waitUntil(() -> ScreenDriver.texts(advertiser.requireView()).stream().anyMatch(advertisers::contains));
        // A "Top Detector" log entry after a scroll change shows that a listener on the window is
        // following the scroll while the page is open.
        windowScrolled(dashboard);
        assertFalse(ShadowLog.getLogsForTag("Top Detector").isEmpty());
        driver.tap(advertiser.requireView().findViewById(R.id.back_image_view));
        // The log is cleared after leaving the page, so any entry from the second dispatch would
        // mean the listener was left registered.
        ShadowLog.clear();
        windowScrolled(dashboard);
        assertTrue(ShadowLog.getLogsForTag("Top Detector").isEmpty());
    }

    /** What the window does when it is drawn after a view in it scrolled: it tells each of its scroll listeners. */
    private static void windowScrolled(Activity activity) throws ReflectiveOperationException {
        // dispatchOnScrollChanged is not public on ViewTreeObserver, so it is reached by
        // reflection; setAccessible lifts the access check for invoke.
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(activity.getWindow().getDecorView().getViewTreeObserver());
    }

    /**
     * The keyword sofa matches five active ads; comparing them as sets ignores the order the
     * server returns them in.
     */
    @Test
    public void aKeywordSearchListsTheMatchingAds() {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        driver.tap(dashboard.findViewById(R.id.iv_search_header));
        Dialog search = ScreenDriver.latestDialog();
        ((EditText) search.findViewById(R.id.edtSearch)).setText("sofa");
        driver.tap(ScreenDriver.withText(search.getWindow().getDecorView(), "All"));
        ProductByCategoryActivity list = (ProductByCategoryActivity) driver.next();
        driver.waitUntil(() -> list.getProductDataList().size() == 5);
        assertEquals(new HashSet<>(Arrays.asList("1013", "1018", "1024", "1027", "1037")), new HashSet<>(ids(list.getProductDataList())));
        assertTrue(ScreenDriver.texts(list.getWindow().getDecorView()).contains("Grey L-shaped sofa"));
    }

    /** The search's sub-category dialog, on a row further down than there are categories (Services given six). */
    @Test
    public void aLowSubCategoryRowOfTheSearchOpensItsList() {
        ScreenDriver driver = new ScreenDriver(false);
        // Adds six sub-categories with ids 61 to 66 under category 6, so the dialog lists more
        // rows than there are top-level categories.
        CategoryNode services = ScreenDriver.server().getState().category("6");
        for (int i = 1; i <= 6; i++) {
            CategoryNode sub = new CategoryNode();
            sub.setId("6" + i);
            sub.setName(Map.of("en", "Service " + i));
            services.getSub().add(sub);
        }
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        driver.tap(dashboard.findViewById(R.id.iv_search_header));
        driver.tap(ScreenDriver.withText(ScreenDriver.latestDialog().getWindow().getDecorView(), "Services"));
        Dialog subCategories = ScreenDriver.latestDialog();
        ((RecyclerView) subCategories.findViewById(R.id.dashboardSeachRecyclerView)).scrollToPosition(6);
        driver.settle();
        driver.tap(ScreenDriver.withText(subCategories.getWindow().getDecorView(), "Service 6"));
        ProductByCategoryActivity list = (ProductByCategoryActivity) driver.next();
        // 66 is the id given to Service 6 above, so the list must open with the tapped row's own
        // sub-category.
        assertEquals("66", list.getProductSubCategoryId());
    }

    /**
     * In the home page's search and in the companies page's, Motors and its "All" list the Motors ads, and Sedans,
     * under Cars, is kept to continue browsing under Cars.
     */
    @Test
    public void eachSearchKeepsTheChosenCategory() {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        // Once through the home page's search icon and once through the companies page's, which is
        // found by its fragment tag.
        browseMotors(driver, dashboard, dashboard.findViewById(R.id.iv_search_header));
        driver.tap(dashboard.findViewById(R.id.tv_title_view_all_companies));
        Fragment companies = dashboard.getSupportFragmentManager().findFragmentByTag("CategoryPageList");
        browseMotors(driver, dashboard, companies.requireView().findViewById(R.id.iv_search_header));
    }

    /**
     * Each call makes two passes: Motors then "All", which lists the category's ads, and Motors,
     * Cars, Sedans, which opens a sub-sub-category.
     */
    private static void browseMotors(ScreenDriver driver, DashboardActivity dashboard, View search) {
        driver.tap(search);
        driver.tap(ScreenDriver.withText(ScreenDriver.latestDialog().getWindow().getDecorView(), "Motors"));
        driver.tap(ScreenDriver.withText(ScreenDriver.latestDialog().getWindow().getDecorView(), "All"));
        ProductByCategoryActivity motors = (ProductByCategoryActivity) driver.next();
        driver.waitUntil(() -> !motors.getProductDataList().isEmpty());
        driver.settle();
        // 1001, 1002 and 1003 are the active Motors ads; settle lets any later pages arrive before
        // the set is compared.
        assertEquals(new HashSet<>(Arrays.asList("1001", "1002", "1003")), new HashSet<>(ids(motors.getProductDataList())));
        // Closing the list and returning puts the dashboard back in front, so the next dialog
        // opens over it.
        driver.close(motors);
        driver.returnTo(dashboard);

        // Reset to empty so the check below sees the value this pass wrote, not one left by the
        // first call.
        SessionState.getInstance().setContinueBrowsingSubCategoryId("");
        driver.tap(search);
        driver.tap(ScreenDriver.withText(ScreenDriver.latestDialog().getWindow().getDecorView(), "Motors"));
        driver.tap(ScreenDriver.withText(ScreenDriver.latestDialog().getWindow().getDecorView(), "Cars"));
        driver.tap(ScreenDriver.withText(ScreenDriver.latestDialog().getWindow().getDecorView(), "Sedans"));
        ProductByCategoryActivity sedans = (ProductByCategoryActivity) driver.next();
        // Sedans has id 111 and its parent Cars has id 11, which is the sub-category kept for
        // continuing to browse.
        assertEquals("111", sedans.getProductSubSubCategoryId());
        assertEquals("11", SessionState.getInstance().getContinueBrowsingSubCategoryId());
        driver.close(sedans);
        driver.returnTo(dashboard);
    }

    /** Motors, whose colour the server leaves empty, browses down to its Sedans. */
    @Test
    public void aCategoryTileBrowsesDownToItsAds() {
        ScreenDriver driver = new ScreenDriver(false);
        // With the colour set to empty, the Motors tile must still render and open its
        // sub-categories.
        ScreenDriver.server().getState().category("1").setColor("");
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        driver.tap(ScreenDriver.withText(dashboard.getWindow().getDecorView(), "Motors"));
        Activity subCategories = driver.next();
        assertTrue(subCategories instanceof UploadSubCategorySelectionActivity);
        driver.tap(ScreenDriver.withText(subCategories.getWindow().getDecorView(), "Cars"));
        Activity subSubCategories = driver.next();
        assertTrue(subSubCategories instanceof UploadSubInSubCategorySelectionActivity);
        driver.tap(ScreenDriver.withText(subSubCategories.getWindow().getDecorView(), "Sedans"));
        ProductByCategoryActivity list = (ProductByCategoryActivity) driver.next();
        driver.waitUntil(() -> !list.getProductDataList().isEmpty());
        // 1002 is the only ad under Sedans.
        assertEquals(Arrays.asList("1002"), ids(list.getProductDataList()));
        assertTrue(ScreenDriver.texts(list.getWindow().getDecorView()).contains("Nissan Altima 2021, low mileage"));
    }

    /**
     * Back on the home page while the server fails, the tiles keep their categories, and the config is asked for
     * once more, or twice when none were kept, not without end; its answer after the tab was left is dropped. A
     * request that the server drops may be sent again by OkHttp itself, so each one counts once or twice.
     */
    @Test
    public void theTilesKeepTheirCategoriesWhileTheConfigFails() {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        // The server counts requests by endpoint name; this map is read before and after the
        // outage.
        Map<String, Integer> asked = ScreenDriver.server().getAsked();
        int before = asked.get("fetchAppConfiguration");
        ScreenDriver.server().setOutage(0);
        driver.returnTo(dashboard);
        // At most two more config requests: one request that OkHttp may send a second time.
        assertTrue(asked.get("fetchAppConfiguration") <= before + 2);
        ScreenDriver.server().setOutage(null);
        // Even though the config failed, the tile kept its category and still opens the Motors
        // sub-categories.
        Activity motors = driver.tapOn(dashboard, "Motors");
        assertTrue(motors instanceof UploadSubCategorySelectionActivity);
        driver.close(motors);
        driver.returnTo(dashboard);

        // Leaving the home tab and coming back starts its loading again, which the settle lets
        // finish before the outage.
        AccountTest.openAndLeave(dashboard, R.id.action_settings);
        AccountTest.openAndLeave(dashboard, R.id.action_home);
        driver.settle();
        ScreenDriver.server().setOutage(0);
        // Clearing the kept categories means none are kept, so the allowance below is two
        // requests, each counted once or twice, 2 × 2 = 4.
        AppConfigDetail.category = null;
        int kept = asked.get("fetchAppConfiguration");
        AccountTest.tab(driver, dashboard, R.id.action_home);
        assertTrue(asked.get("fetchAppConfiguration") <= kept + 4);
    }

    /** Every active ad, from the search's "All": pages of 16 until a short one, newest first, then the price order. */
    @Test
    public void theAdListPagesToTheLastPageAndSortsByDateThenPrice() {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        driver.tap(dashboard.findViewById(R.id.iv_search_header));
        Dialog search = ScreenDriver.latestDialog();
        driver.tap(ScreenDriver.withText(search.getWindow().getDecorView(), "All"));
        ProductByCategoryActivity list = (ProductByCategoryActivity) driver.next();
        // The first page holds 16 ads.
        driver.waitUntil(() -> list.getProductDataList().size() == 16);
        RecyclerView rows = list.findViewById(R.id.product_by_category_recycler_view);
        // Active ads come in pages of 16, 16 and 4, so 36 = 16 + 16 + 4; the fourth scroll, after
        // the short page, must bring no further rows.
        for (int i = 0; i < 4; i++) {
            rows.scrollToPosition(list.getProductDataList().size() - 1);
            driver.settle();
        }
        assertEquals(36, list.getProductDataList().size());
        assertEquals(36, new HashSet<>(ids(list.getProductDataList())).size());
        // The expected order is the server's active ads sorted by creation time, newest first.
        assertEquals(ScreenDriver.server().getState().getAds().stream().filter(ad -> "active".equals(ad.getStatus()))
                .sorted(Comparator.comparing(Ad::getCreatedAt).reversed()).map(Ad::getId).collect(Collectors.toList()),
                ids(list.getProductDataList()));

        driver.tap(list.findViewById(R.id.product_by_category_sorting_layout));
        Dialog sort = ScreenDriver.latestDialog();
        // After a high-to-low sort, ad 1005 must come first; waiting on it avoids checking the
        // list before the sorted answer has replaced it.
        driver.tap(sort.findViewById(R.id.IvHightoLow));
        driver.waitUntil(() -> !list.getProductDataList().isEmpty() && "1005".equals(list.getProductDataList().get(0).getId()));
        List<ProductsData> sorted = list.getProductDataList();
        // Prices are text, so each is parsed as an int, and every price must be at least the one
        // after it.
        for (int i = 1; i < sorted.size(); i++) {
            assertTrue(Integer.parseInt(sorted.get(i - 1).getPrice()) >= Integer.parseInt(sorted.get(i).getPrice()));
        }
    }

    /** The Jobs tile, IT & Engineering, then this sub-sub-category's job list. */
    static ProductByJobCategoryActivity openJobs(ScreenDriver driver, DashboardActivity dashboard, String subSubCategory) {
        // Jobs opens its sub-categories, and IT & Engineering opens the sub-sub-categories where
        // the given name is tapped.
        driver.tap(ScreenDriver.withText(dashboard.getWindow().getDecorView(), "Jobs"));
        Activity subCategories = driver.next();
        driver.tap(ScreenDriver.withText(subCategories.getWindow().getDecorView(), "IT & Engineering"));
        Activity subSubCategories = driver.next();
        driver.tap(ScreenDriver.withText(subSubCategories.getWindow().getDecorView(), subSubCategory));
        return (ProductByJobCategoryActivity) driver.next();
    }

    /** The job list's city filter, set to this city. */
    private static void chooseCity(ScreenDriver driver, ProductByJobCategoryActivity jobs, String city) {
        driver.tap(jobs.findViewById(R.id.product_by_category_filter_city));
        Dialog cities = ScreenDriver.latestDialog();
        driver.tap(cities.findViewById(R.id.CityFilterLayout));
        ScreenDriver.press(ScreenDriver.withText(cities.getWindow().getDecorView(), city));
    }

    /** A job ad of user 103 in Dubai, under Jobs, IT & Engineering, Networks, added to the stand-in's ads. */
    private static void networksJob(String id, String title, String createdAt) {
        // Ids 5, 53 and 532 place the ad under Jobs, IT & Engineering and Networks, and city 1 is
        // Dubai, so an Abu Dhabi filter leaves it out.
        Ad job = new Ad();
        job.setId(id);
        job.setUserId("103");
        job.setTitle(Map.of("en", title));
        job.setCategoryId("5");
        job.setSubCategoryId("53");
        job.setSubSubCategoryId("532");
        job.setCityId("1");
        job.setCreatedAt(createdAt);
        ScreenDriver.server().getState().getAds().add(job);
    }

    /** Job ads of a sub-sub-category, newest first on a 24-hour clock (one at 10:00 below 1012's noon), a failed pull that says so until the next one, then the city filter and its "All cities". */
    @Test
    public void jobAdsFilterByCity() {
        ScreenDriver driver = new ScreenDriver(false);
        // 10:00 sorts below 1012's noon only on a 24-hour clock, which gives the order 1012, 3013,
        // 1036 checked below.
        networksJob("3013", "Network Technician", "2026-12-13 10:00:00");
        ProductByJobCategoryActivity jobs = openJobs(driver, StartTest.laterLaunch(driver), "Networks");
        driver.waitUntil(() -> jobs.getProductDataList().size() == 3);
        assertEquals(Arrays.asList("1012", "3013", "1036"), ids(jobs.getProductDataList()));
        // A failed pull followed by a working one, run by the CompaniesTest helper before the
        // filter is tried.
        CompaniesTest.aFailedPullThenAPull(driver, jobs);

        chooseCity(driver, jobs, "Abu Dhabi");
        // Abu Dhabi leaves only 1012 of the three Networks jobs.
        driver.waitUntil(() -> ids(jobs.getProductDataList()).equals(Arrays.asList("1012")));

        chooseCity(driver, jobs, "All cities");
        // "All cities" removes the filter, so all three jobs return.
        driver.waitUntil(() -> jobs.getProductDataList().size() == 3);
    }

    /** A long job list scrolled while a new city's list is on its way. */
    @Test
    public void aJobListScrolledWhileANewCityLoads() {
        ScreenDriver driver = new ScreenDriver(false);
        // Twenty jobs with ids 3010 to 3029, one for each of days 10 to 29, fill more than the
        // first page of 16.
        for (int i = 10; i < 30; i++) {
            networksJob("30" + i, "Network Engineer " + i, "2026-11-" + i + " 10:00:00");
        }
        ProductByJobCategoryActivity jobs = openJobs(driver, StartTest.laterLaunch(driver), "Networks");
        driver.waitUntil(() -> jobs.getProductDataList().size() == 16);
        driver.settle();
        chooseCity(driver, jobs, "Abu Dhabi");
        ((RecyclerView) jobs.findViewById(R.id.product_by_category_recycler_view)).scrollBy(0, 2000);
        driver.waitUntil(() -> ids(jobs.getProductDataList()).equals(Arrays.asList("1012")));
    }

    /** A city chosen on a job list stays on it: the next ad search and the next job list are not filtered by it. */
    @Test
    public void aCityChosenOnAJobListFiltersNoOtherList() {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        ProductByJobCategoryActivity jobs = openJobs(driver, dashboard, "Networks");
        chooseCity(driver, jobs, "Abu Dhabi");
        driver.waitUntil(() -> ids(jobs.getProductDataList()).equals(Arrays.asList("1012")));
        jobs.finish();

        driver.tap(dashboard.findViewById(R.id.iv_search_header));
        Dialog search = ScreenDriver.latestDialog();
        ((EditText) search.findViewById(R.id.edtSearch)).setText("sofa");
        driver.tap(ScreenDriver.withText(search.getWindow().getDecorView(), "All"));
        ProductByCategoryActivity list = (ProductByCategoryActivity) driver.next();
        driver.waitUntil(() -> !list.getProductDataList().isEmpty());
        driver.settle();
        // The sofa search returns its five ads, the same as in the unfiltered search, so the city
        // was not applied to it.
        assertEquals(5, list.getProductDataList().size());
        list.finish();

        ProductByJobCategoryActivity again = openJobs(driver, dashboard, "Networks");
        driver.waitUntil(() -> !again.getProductDataList().isEmpty());
        driver.settle();
        // Only the two seeded Networks jobs appear here, since no job is added in this test, and
        // the Abu Dhabi filter is gone.
        assertEquals(Arrays.asList("1012", "1036"), ids(again.getProductDataList()));
    }

    private static List<String> ids(List<ProductsData> rows) {
        // The list is copied before it is streamed, and the ids keep the list's order.
        return new ArrayList<>(rows).stream().map(ProductsData::getId).collect(Collectors.toList());
    }
}
