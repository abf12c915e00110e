/*
 * Exercises the dashboard's coupon list, its Places news list, the home news pager and the
 * notification bell under Robolectric, with ScreenDriver driving the screens against server state
 * that tests add to or fail with setOutage. Screens are reached either as parts of the dashboard,
 * found by fragment tag or view id, or as new activities taken with driver.next(). Sign-in is
 * written straight into the app's preferences by signIn, which CompaniesTest also uses. Tab
 * switching and leaving come from AccountTest helpers.
 */
package com.belreria.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belreria.ae.activities.CoupanFragment;
import com.belreria.ae.alarm.NotificationMessagesActivity;
import com.belreria.ae.dashboard.CoupanDetailsActivity;
import com.belreria.ae.dashboard.DashboardActivity;
import com.belreria.ae.dashboard.NewsMediaDetailsActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.MarketplaceState;
import server.News;

/** Coupons, news and notifications, from the dashboard, on the stand-in's seeded data. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndOffersTest {

    /**
     * Stores only the user id and a logged-in flag; it is called before the launches that are
     * meant to see that user, as the bell test does before relaunching for user 104.
     */
    static void signIn(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.belreria.ae", Context.MODE_PRIVATE).edit()
                .putString("USER_ID", userId).putBoolean("LOGIN_STATUS", true).commit();
    }

    @Test
    public void couponsFilterByCategoryAndOpenTheirDetail() {
        signIn("101");
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        driver.tap(dashboard.findViewById(R.id.tv_title_view_all_discount));
        // The coupon list is a dashboard fragment tagged CoupanList; requireView throws if that
        // fragment has no view.
        Fragment coupons = dashboard.getSupportFragmentManager().findFragmentByTag("CoupanList");
        driver.waitUntil(() -> ScreenDriver.texts(coupons.requireView()).contains("Palm Décor Studio"));
        driver.tap(ScreenDriver.withText(coupons.requireView(), "Building Materials"));
        // The filter counts as applied only when the new category's company shows and the old
        // one's is gone, so the list was replaced and not merged.
        driver.waitUntil(() -> {
            List<String> shown = ScreenDriver.texts(coupons.requireView());
            return shown.contains("Emirates Build Supply") && !shown.contains("Palm Décor Studio");
        });
        driver.tap(ScreenDriver.withText(coupons.requireView(), "Emirates Build Supply"));
        Activity detail = driver.next();
        assertTrue(detail instanceof CoupanDetailsActivity);
        assertTrue(ScreenDriver.texts(detail.getWindow().getDecorView()).contains("Emirates Build Supply"));
    }

    /** The coupons left before they come do no harm; of two filters tapped at once, the list shows the later one's coupons alone. */
    @Test
    public void theCouponsShowTheLatestFilterAlone() {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        CompaniesTest.openAndGoBack(dashboard, R.id.tv_title_view_all_discount);
        driver.settle();
        driver.tap(dashboard.findViewById(R.id.tv_title_view_all_discount));
        CoupanFragment coupons = (CoupanFragment) dashboard.getSupportFragmentManager().findFragmentByTag("CoupanList");
        driver.waitUntil(() -> ScreenDriver.texts(coupons.requireView()).contains("Palm Décor Studio"));
        // Both filters are pressed with no settle in between, so both requests are outstanding.
        // The non-empty check keeps allMatch from passing trivially on an empty list.
        ScreenDriver.press(ScreenDriver.withText(coupons.requireView(), "Building Materials"));
        ScreenDriver.press(ScreenDriver.withText(coupons.requireView(), "Furniture"));
        driver.settle();
        assertFalse(coupons.getCoupanDataList().isEmpty());
        assertTrue(coupons.getCoupanDataList().stream().allMatch(coupon -> "Furniture".equals(coupon.getCoupon_catagory_select_one())));
    }

    /** "All" coupons come ten a page; the list stops at the twelve that run now. */
    @Test
    public void theCouponListStopsAtItsLastPage() {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        driver.tap(dashboard.findViewById(R.id.tv_title_view_all_discount));
        Fragment coupons = dashboard.getSupportFragmentManager().findFragmentByTag("CoupanList");
        RecyclerView rows = coupons.requireView().findViewById(R.id.coupan_recycler_view);
        // The adapter is null until the first response, hence the null guard; ten rows is the
        // first page.
        driver.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);
        // Three scrolls to the last row ask for more pages; after the second page the total must
        // stay at 12.
        for (int i = 0; i < 3; i++) {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            driver.settle();
        }
        assertEquals(12, rows.getAdapter().getItemCount());
    }

    /** The New Places "View All" opens the Places tab, and a row there its story. */
    @Test
    public void aNewsRowOpensItsStory() {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        driver.tap(dashboard.findViewById(R.id.tv_title_news_view_all));
        // View All switches the bottom navigation to the action_alarm tab instead of starting an
        // activity.
        assertEquals(R.id.action_alarm, ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation_menu)).getSelectedItemId());
        String title = "Dubai Miracle Garden opens its new season";
        driver.waitUntil(() -> ScreenDriver.withText(dashboard.getWindow().getDecorView(), title) != null);
        driver.tap(ScreenDriver.withText(dashboard.getWindow().getDecorView(), title));
        Activity story = driver.next();
        // Skips any other activities started on the way until the story's detail screen appears.
        while (!(story instanceof NewsMediaDetailsActivity)) {
            story = driver.next();
        }
        // An effectively final copy is needed to use the activity inside the lambda.
        Activity news = story;
        driver.waitUntil(() -> ScreenDriver.texts(news.getWindow().getDecorView()).contains("Over 150 million flowers in new displays."));
    }

    /** The home page's news pager, moved to its second story, opens that story from its next control. */
    @Test
    public void theNewsPagersNextControlOpensTheStoryShown() {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        View next = dashboard.findViewById(R.id.rl_banner_btm_next);
        driver.waitUntil(next::isShown);
        ((ViewPager2) dashboard.findViewById(R.id.viewPager2Btm)).setCurrentItem(1, false);
        driver.tap(next);
        Activity story = driver.next();
        assertTrue(story instanceof NewsMediaDetailsActivity);
        driver.waitUntil(() -> ScreenDriver.texts(story.getWindow().getDecorView()).contains("Sharjah Light Festival dates announced"));
    }

    /**
     * A Places tab left before its first page fails does no harm. A next page that fails comes at the next scroll,
     * under the rows shown, which keep their place.
     */
    @Test
    public void thePlacesListGetsOverFailedPages() {
        ScreenDriver driver = new ScreenDriver(false);
        // Adds 13 extra stories, so the list has more than its 20-row first page and a next page
        // exists.
        for (int i = 10; i < 23; i++) {
            ScreenDriver.server().getState().getNews().add(story("2026-01-" + i + " 10:00:00"));
        }
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        // The tab is opened and left while the server fails, and settling delivers that failure
        // after the tab is gone.
        ScreenDriver.server().setOutage(0);
        AccountTest.openAndLeave(dashboard, R.id.action_alarm);
        driver.settle();

        ScreenDriver.server().setOutage(null);
        AccountTest.tab(driver, dashboard, R.id.action_alarm);
        RecyclerView rows = dashboard.findViewById(R.id.recycler_view_news_media_list);
        driver.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 20);
        aFailedNextPageThenAScroll(driver, rows, 19);
        // After the failed page is retried, the list reaches 25 rows, and a first visible position
        // above 0 shows that the rows already shown kept their scroll place.
        driver.waitUntil(() -> rows.getAdapter().getItemCount() == 25);
        assertTrue(((LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition() > 0);
    }

    /** The next page that a scroll to this row asks for fails; back at the top and down again, it is asked for anew. */
    static void aFailedNextPageThenAScroll(ScreenDriver driver, RecyclerView rows, int last) {
        // The scroll to the last row asks for the next page during the outage, so that request
        // fails.
        ScreenDriver.server().setOutage(0);
        rows.scrollToPosition(last);
        driver.settle();
        ScreenDriver.server().setOutage(null);
        // Going back to the top and down again repeats the scroll to the last row, which must ask
        // for the page again; the caller waits for the result.
        rows.scrollToPosition(0);
        driver.settle();
        rows.scrollToPosition(last);
    }

    /** A pull on the home tab, left for Settings before its news comes or fails, does no harm. */
    @Test
    public void theHomeTabLeftDuringAPull() {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        // The loop runs once with a failing pull and once with a succeeding one, each time leaving
        // for Settings before the result arrives.
        for (Integer outage : new Integer[] {0, null}) {
            ScreenDriver.server().setOutage(outage);
            ScreenDriver.swipeDown(dashboard.findViewById(R.id.wspr_pull_to_refresh));
            AccountTest.openAndLeave(dashboard, R.id.action_settings);
            driver.settle();
            // The outage is cleared and Home reopened, so the next pass starts from a working home
            // tab.
            ScreenDriver.server().setOutage(null);
            AccountTest.tab(driver, dashboard, R.id.action_home);
        }
    }

    /** A story without pictures, shown in a row that showed another's picture, shows none. */
    @Test
    public void aStoryWithoutPicturesShowsNoneOfAnother() throws IOException {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        byte[] bytes = Files.readAllBytes(ProfileTest.picture(dashboard, "garden.png", 0x33AA33).toPath());
        MarketplaceState state = ScreenDriver.server().getState();
        // Every story's image key maps to the same picture bytes, so each row shows a drawable.
        state.getNews().forEach(news -> state.getUploads().put(news.getImage(), bytes));
        AccountTest.tab(driver, dashboard, R.id.action_alarm);
        RecyclerView rows = dashboard.findViewById(R.id.recycler_view_news_media_list);
        driver.waitUntil(() -> firstPicture(rows) != null);

        // The new story has no image and sorts first, so after the pull it takes the row 0 view
        // that showed a picture.
        state.getNews().add(story("2026-12-31 10:00:00"));
        ScreenDriver.swipeDown(dashboard.findViewById(R.id.news_property_pull_to_refresh));
        driver.waitUntil(() -> ScreenDriver.withText(rows, "A story without pictures") != null);
        driver.settle();
        assertNull(firstPicture(rows));
    }

    /**
     * Builds a story with only an id, an English title and a creation time, and no image; the id
     * repeats the creation time, so each call needs a distinct time.
     */
    private static News story(String createdAt) {
        News story = new News();
        story.setId(createdAt);
        story.setTitle(Map.of("en", "A story without pictures"));
        story.setCreatedAt(createdAt);
        return story;
    }

    private static Drawable firstPicture(RecyclerView rows) {
        View row = rows.getLayoutManager().findViewByPosition(0);
        // Returns null when row 0 is not laid out as well as when its image has no drawable.
        return row == null ? null : ((ImageView) row.findViewById(R.id.news_media_user_image_view)).getDrawable();
    }

    /** The bell lists the user's notifications, which then badge no more, also at the next launch; another user has none. */
    @Test
    public void theBellListsTheUsersNotificationsOrSaysThereAreNone() {
        signIn("101");
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        // The badge must be visible first, so its hiding below is caused by opening the bell.
        driver.waitUntil(() -> dashboard.findViewById(R.id.badgeCounter).getVisibility() == View.VISIBLE);
        driver.tap(dashboard.findViewById(R.id.iv_notification_header));
        Activity bell = driver.next();
        assertTrue(bell instanceof NotificationMessagesActivity);
        driver.waitUntil(() -> ScreenDriver.texts(bell.getWindow().getDecorView()).containsAll(List.of("New offer", "Ad approved")));
        assertEquals(View.GONE, dashboard.findViewById(R.id.badgeCounter).getVisibility());
        // A fresh launch must also keep the badge hidden, so opening the bell marked the
        // notifications as read beyond this screen.
        DashboardActivity relaunched = StartTest.laterLaunch(driver);
        driver.settle();
        assertEquals(View.GONE, relaunched.findViewById(R.id.badgeCounter).getVisibility());

        // A second user, signed in before the next launch, must see the empty frame and none of
        // the first user's notifications.
        signIn("104");
        DashboardActivity other = StartTest.laterLaunch(driver);
        driver.tap(other.findViewById(R.id.iv_notification_header));
        Activity none = driver.next();
        driver.waitUntil(() -> none.findViewById(R.id.no_Notification_frame).getVisibility() == View.VISIBLE);
        assertFalse(ScreenDriver.texts(none.getWindow().getDecorView()).contains("New offer"));
    }
}
