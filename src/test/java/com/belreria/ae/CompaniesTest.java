/*
 * Drives the app under Robolectric from the dashboard into a company category list, then a
 * company's profile, its reviews dialog, its product list and a product's detail. It checks what
 * those screens show and what the server state records. Each test builds its own ScreenDriver, and
 * most tests reach the category list through openFurnitureCompanies, which returns only once the
 * first page of 16 companies has arrived. Server failures are switched on and off with setOutage
 * around the steps that must fail. openAndGoBack is also reused by NewsAndOffersTest.
 */
package com.belreria.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belreria.ae.dashboard.CompaniesListActivity;
import com.belreria.ae.dashboard.CompanyDetailActivity;
import com.belreria.ae.dashboard.CompanyProductDetailActivity;
import com.belreria.ae.dashboard.CompanyProductListActivity;
import com.belreria.ae.dashboard.DashboardActivity;
import com.belreria.ae.webservices.Comapnyproductlist.CompanyProductData;
import com.belreria.ae.webservices.Comapnyproductlist.CompanyProductListData;
import com.belreria.ae.webservices.ReviewListResponse.REviewData;
import com.fuzzproductions.ratingbar.RatingBar;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.Company;
import server.CompanyProduct;
import server.Review;
import uz.jamshid.library.IGRefreshLayout;

/** Companies from the home feed's companies section, on the stand-in's seeded companies. */
@RunWith(RobolectricTestRunner.class)
public class CompaniesTest {

    /** Home, the companies section's "View All", then the Furniture & Décor tile. */
    private static CompaniesListActivity openFurnitureCompanies(ScreenDriver driver) {
        // View All opens the companies section inside the dashboard, so the category tile is
        // looked up in the dashboard's own decor view and only the tile tap yields a new activity.
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        driver.tap(dashboard.findViewById(R.id.tv_title_view_all_companies));
        return openFurnitureCompanies(driver, dashboard);
    }

    /**
     * Does not tap View All itself, so the caller must already have the companies section open on
     * the dashboard, either from its own tap or from a list it left with returnTo.
     */
    private static CompaniesListActivity openFurnitureCompanies(ScreenDriver driver, DashboardActivity dashboard) {
        // Categories arrive asynchronously, so the tile text is awaited first; tapping before it
        // exists would pass a null view to tap.
        driver.waitUntil(() -> ScreenDriver.withText(dashboard.getWindow().getDecorView(), "Furniture & Décor") != null);
        driver.tap(ScreenDriver.withText(dashboard.getWindow().getDecorView(), "Furniture & Décor"));
        // The cast fails at once if the tile opens any screen other than the companies list.
        CompaniesListActivity companies = (CompaniesListActivity) driver.next();
        // Sixteen rows is the first page; callers build on that count, such as the sort test
        // expecting 16 again and the paging test expecting 18 after more pages.
        driver.waitUntil(() -> companies.getProductDataList().size() == 16);
        return companies;
    }

    /** A pull that fails, which shows the failure in place of the list, then a pull that brings the list back alone. */
    static void aFailedPullThenAPull(ScreenDriver driver, Activity list) {
        // The rows view is looked up once and observed through both pulls, so its visibility is
        // what signals the failure and the recovery.
        View rows = list.findViewById(R.id.product_by_category_recycler_view);
        // With the outage on, the pull fails and the list's recycler goes GONE, which the next
        // wait observes.
        ScreenDriver.server().setOutage(0);
        ScreenDriver.swipeDown(list.findViewById(R.id.search_pull_to_refresh));
        driver.waitUntil(() -> rows.getVisibility() == View.GONE);
        // The outage is cleared before the second pull so that it succeeds; the final check makes
        // sure the empty-result frame was hidden again and not left beside the rows.
        ScreenDriver.server().setOutage(null);
        ScreenDriver.swipeDown(list.findViewById(R.id.search_pull_to_refresh));
        driver.waitUntil(() -> rows.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.no_product_by_category_frame).getVisibility());
    }

    /** The home page's "View All" tapped and the page it opens left at once with back, before anything that it asks for comes. */
    static void openAndGoBack(DashboardActivity dashboard, int viewAll) {
        // performClick and executePendingTransactions attach the page and start its request
        // synchronously, then back removes it before any settle, so the response can only land on
        // a page that is gone.
        dashboard.findViewById(viewAll).performClick();
        dashboard.getSupportFragmentManager().executePendingTransactions();
        dashboard.onBackPressed();
        dashboard.getSupportFragmentManager().executePendingTransactions();
    }

    /** The companies page left before its categories come does no harm, and shows them when opened again. */
    @Test
    public void theCompaniesPageLeftBeforeItsCategoriesCome() {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        openAndGoBack(dashboard, R.id.tv_title_view_all_companies);
        // Settling delivers the late response from the abandoned page; the test fails if that
        // delivery throws.
        driver.settle();
        driver.tap(dashboard.findViewById(R.id.tv_title_view_all_companies));
        // Reopening must still show the categories, so the first visit's late answer did not leave
        // the section empty.
        driver.waitUntil(() -> ScreenDriver.withText(dashboard.getWindow().getDecorView(), "Furniture & Décor") != null);
    }

    /** Companies come page by page; a failed pull says so until the next pull brings the list again. */
    @Test
    public void aCompanyCategoryListsItsCompaniesPageByPage() {
        ScreenDriver driver = new ScreenDriver(false);
        CompaniesListActivity companies = openFurnitureCompanies(driver);
        RecyclerView rows = companies.findViewById(R.id.product_by_category_recycler_view);
        // The failed pull comes first, so the paging below runs on a list that was rebuilt by a
        // refresh.
        aFailedPullThenAPull(driver, companies);
        // Each pass scrolls to the current last row to ask for the next page; passes after the
        // last page must add nothing.
        for (int i = 0; i < 3; i++) {
            rows.scrollToPosition(companies.getProductDataList().size() - 1);
            driver.settle();
        }
        // A set of ids as large as the list, 18 for both, shows that no company was appended
        // twice.
        assertEquals(18, new HashSet<>(ids(companies.getProductDataList())).size());
        assertEquals(18, companies.getProductDataList().size());
    }

    /** A sort chosen while the next page is on its way lists the sorted companies alone. */
    @Test
    public void companiesSortByRatingAndFilterByCity() {
        ScreenDriver driver = new ScreenDriver(false);
        CompaniesListActivity companies = openFurnitureCompanies(driver);
        // Laying rows out to position 15 starts the next-page request, and the sort is pressed
        // before any settle, so that page is still outstanding when the sorted list arrives.
        ChatTest.layOut(companies.findViewById(R.id.product_by_category_recycler_view), 15);
        ScreenDriver.press(companies.findViewById(R.id.product_by_category_sorting_layout));
        ScreenDriver.press(ScreenDriver.withText(ScreenDriver.latestDialog().getWindow().getDecorView(), "Highest Rating"));
        // The size guard keeps subList from throwing while the list is shorter than three.
        driver.waitUntil(() -> companies.getProductDataList().size() >= 3
                && ids(companies.getProductDataList()).subList(0, 3).equals(Arrays.asList("206", "219", "205")));
        // After settling, the outstanding unsorted page must not be appended, so exactly the 16
        // sorted rows remain.
        driver.settle();
        assertEquals(16, companies.getProductDataList().size());

        driver.tap(companies.findViewById(R.id.product_by_category_filter));
        Dialog cities = ScreenDriver.latestDialog();
        // The Dubai label's parent is its dialog row, and that row holds the checkbox that is
        // ticked.
        View dubai = (View) ScreenDriver.withText(cities.getWindow().getDecorView(), "Dubai").getParent();
        driver.tap(dubai.findViewById(R.id.chk_city));
        driver.tap(cities.findViewById(R.id.layFIlterByCIty));
        // The six Dubai ids are compared as a set, so only membership is checked and not order.
        driver.waitUntil(() -> new HashSet<>(ids(companies.getProductDataList()))
                .equals(new HashSet<>(Arrays.asList("205", "206", "213", "214", "217", "220"))));

        // The dialog is fetched again because the filter tap opens a fresh one; unticking Dubai
        // must bring the full first page of 16 back.
        driver.tap(companies.findViewById(R.id.product_by_category_filter));
        cities = ScreenDriver.latestDialog();
        dubai = (View) ScreenDriver.withText(cities.getWindow().getDecorView(), "Dubai").getParent();
        driver.tap(dubai.findViewById(R.id.chk_city));
        driver.tap(cities.findViewById(R.id.layFIlterByCIty));
        driver.waitUntil(() -> companies.getProductDataList().size() == 16);
    }

    /** A list opened again after a city was chosen starts with every city; its keyword searches the names. */
    @Test
    public void aNewListStartsWithoutTheLastCitiesAndSearchesByName() {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        driver.tap(dashboard.findViewById(R.id.tv_title_view_all_companies));
        // View All was tapped just above, so the overload that skips it is used.
        CompaniesListActivity companies = openFurnitureCompanies(driver, dashboard);
        driver.tap(companies.findViewById(R.id.product_by_category_filter));
        Dialog cities = ScreenDriver.latestDialog();
        View dubai = (View) ScreenDriver.withText(cities.getWindow().getDecorView(), "Dubai").getParent();
        driver.tap(dubai.findViewById(R.id.chk_city));
        driver.tap(cities.findViewById(R.id.layFIlterByCIty));
        driver.waitUntil(() -> companies.getProductDataList().size() == 6);
        // Finishing the list and returning to the dashboard leaves the companies section open,
        // which lets the overload tap the tile again.
        companies.finish();
        driver.returnTo(dashboard);

        // The 16 rows that openFurnitureCompanies waits for are the check that the Dubai choice
        // was not carried into the new list.
        CompaniesListActivity again = openFurnitureCompanies(driver, dashboard);
        ((EditText) again.findViewById(R.id.product_by_category_title_text_view)).setText("noor");
        driver.waitUntil(() -> new HashSet<>(ids(again.getProductDataList())).equals(new HashSet<>(Arrays.asList("201", "216"))));
    }

    /**
     * A signed-in user opens Al Noor Furniture's profile, reads its reviews and adds one; a submit
     * that the server fails keeps the form open for a retry.
     */
    @Test
    public void aCompanyProfileShowsItsReviewsAndTakesOne() {
        // Unlike NewsAndOffersTest.signIn, this also stores a USERNAME; the values are committed
        // before the driver is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.belreria.ae", Context.MODE_PRIVATE).edit()
                .putString("USER_ID", "101").putString("USERNAME", "ahmed.k").putBoolean("LOGIN_STATUS", true).commit();
        ScreenDriver driver = new ScreenDriver(false);
        CompaniesListActivity companies = openFurnitureCompanies(driver);
        driver.tap(ScreenDriver.withText(companies.getWindow().getDecorView(), "Al Noor Furniture"));
        Activity profile = driver.next();
        assertTrue(profile instanceof CompanyDetailActivity);
        // The address text marks the profile as loaded.
        driver.waitUntil(() -> ScreenDriver.texts(profile.getWindow().getDecorView()).contains("Industrial Area 2, Sharjah"));
        // The profile asks for a permission when it starts; granting it must not start a phone
        // call.
        grantTheStartPrompt(profile);

        driver.tap(profile.findViewById(R.id.txtViewAllReview));
        Dialog reviews = ScreenDriver.latestDialog();
        driver.waitUntil(() -> ScreenDriver.texts(reviews.getWindow().getDecorView()).contains("Great service, will come back."));
        driver.tap(reviews.findViewById(R.id.product_add_review));
        ((RatingBar) reviews.findViewById(R.id.rating_bar)).setRating(4f);
        ((EditText) reviews.findViewById(R.id.edtAddReview)).setText("Good prices, quick delivery.");
        // With a 503 answer, the submit fails and the dialog must stay open, keeping the rating
        // and text for another try.
        ScreenDriver.server().setOutage(503);
        driver.tap(reviews.findViewById(R.id.Add_review_call));
        driver.settle();
        assertTrue(reviews.isShowing());
        ScreenDriver.server().setOutage(null);
        driver.tap(reviews.findViewById(R.id.Add_review_call));
        // The review is matched in server state by company, user, text and a pending status;
        // String.valueOf is used because the company id is numeric.
        driver.waitUntil(() -> ScreenDriver.server().getState().getReviews().stream()
                .anyMatch(r -> "201".equals(String.valueOf(r.getCompanyId())) && "101".equals(r.getUserId())
                        && "Good prices, quick delivery.".equals(r.getComment()) && "pending".equals(r.getStatus())));
    }

    /**
     * Company list to profile, to its products, to one product, and back to the products through
     * the same option id, carrying company id 201.
     */
    @Test
    public void aCompanysProductOpensAndLeadsBackToItsProducts() {
        ScreenDriver driver = new ScreenDriver(false);
        CompaniesListActivity companies = openFurnitureCompanies(driver);
        driver.tap(ScreenDriver.withText(companies.getWindow().getDecorView(), "Al Noor Furniture"));
        Activity profile = driver.next();
        driver.waitUntil(() -> ScreenDriver.texts(profile.getWindow().getDecorView()).contains("Industrial Area 2, Sharjah"));
        // On the profile, lay_option_here opens the company's product list; on the product detail,
        // the same id is tapped again below.
        driver.tap(profile.findViewById(R.id.lay_option_here));
        Activity products = driver.next();
        assertTrue(products instanceof CompanyProductListActivity);
        driver.waitUntil(() -> ScreenDriver.withText(products.getWindow().getDecorView(), "Three-seat sofa") != null);
        driver.tap(ScreenDriver.withText(products.getWindow().getDecorView(), "Three-seat sofa"));
        Activity product = driver.next();
        assertTrue(product instanceof CompanyProductDetailActivity);
        driver.waitUntil(() -> ScreenDriver.texts(product.getWindow().getDecorView()).contains("Three-seat sofa"));
        grantTheStartPrompt(product);
        driver.tap(product.findViewById(R.id.lay_option_here));
        Activity again = driver.next();
        // The screen opened from the product detail receives the owning company's id as the
        // company_id extra.
        assertEquals("201", again.getIntent().getStringExtra("company_id"));
    }

    /**
     * Al Noor Furniture's reviews, 20 more than the seed's: a first page that fails to come says nothing is there,
     * and a next page comes once for a scroll that repeats before it does, also after it failed.
     */
    @Test
    public void theReviewsComePageByPage() {
        NewsAndOffersTest.signIn("101");
        ScreenDriver driver = new ScreenDriver(false);
        // Adds twenty approved reviews by user 102 for company 201, with ids 901 to 920. Integer
        // division makes the day part 10 + i / 2, so i = 1 gives day 10 and i = 2 and 3 both give
        // day 11; pairs share a timestamp, and the id then decides their order.
        for (int i = 1; i <= 20; i++) {
            Review review = new Review();
            review.setId(900 + i);
            review.setCompanyId(201);
            review.setUserId("102");
            review.setComment("Review " + i);
            review.setRating("4");
            review.setStatus("approved");
            review.setCreatedAt("2026-09-" + (10 + i / 2) + " 09:00:00");
            ScreenDriver.server().getState().getReviews().add(review);
        }
        CompaniesListActivity companies = openFurnitureCompanies(driver);
        driver.tap(ScreenDriver.withText(companies.getWindow().getDecorView(), "Al Noor Furniture"));
        CompanyDetailActivity profile = (CompanyDetailActivity) driver.next();
        driver.waitUntil(() -> ScreenDriver.texts(profile.getWindow().getDecorView()).contains("Industrial Area 2, Sharjah"));
        // With the first page failing, the dialog must show its empty frame and no rows.
        ScreenDriver.server().setOutage(503);
        driver.tap(profile.findViewById(R.id.txtViewAllReview));
        Dialog failed = ScreenDriver.latestDialog();
        driver.settle();
        assertEquals(View.VISIBLE, failed.findViewById(R.id.no_my_review_frame).getVisibility());
        // The failed dialog is dismissed so that latestDialog below returns the new one.
        failed.dismiss();

        ScreenDriver.server().setOutage(null);
        driver.tap(profile.findViewById(R.id.txtViewAllReview));
        Dialog reviews = ScreenDriver.latestDialog();
        RecyclerView rows = reviews.findViewById(R.id.reviewListview);
        // Twenty rows is the first page of reviews.
        driver.waitUntil(() -> profile.getList().size() == 20);
        // The scroll to row 19 asks for the next page while the server fails, so that request
        // fails.
        ScreenDriver.server().setOutage(503);
        ChatTest.layOut(rows, 19);
        driver.settle();
        ScreenDriver.server().setOutage(null);
        // Scrolling up to 12 and back to 19 repeats the scroll; the page must be asked for again
        // after its failure, yet be added only once.
        ChatTest.layOut(rows, 12);
        ChatTest.layOut(rows, 19);
        driver.settle();
        // The expected order sorts by creation time, then id, and reverses the whole comparator,
        // so on equal times the higher id comes first.
        List<String> newestFirst = ScreenDriver.server().getState().getReviews().stream()
                .filter(review -> review.getCompanyId() == 201 && "approved".equals(review.getStatus()))
                .sorted(Comparator.comparing(Review::getCreatedAt).thenComparing(Review::getId).reversed())
                .map(Review::getComment).collect(Collectors.toList());
        // Exactly the first 30 in newest-first order shows the retried page came once, with no
        // duplicates or gaps.
        assertEquals(newestFirst.subList(0, 30), comments(profile.getList()));
        // Scrolling to row 29 fetches the rest, after which the list must equal every approved
        // review for the company.
        ChatTest.layOut(rows, 29);
        driver.settle();
        assertEquals(newestFirst, comments(profile.getList()));
    }

    /**
     * Maps review rows to their comment text, streaming over an ArrayList copy of the given list.
     */
    private static List<String> comments(List<REviewData.Data> rows) {
        return new ArrayList<>(rows).stream().map(REviewData.Data::getComments).collect(Collectors.toList());
    }

    /**
     * A company's products: a pull after the second page brings the first again, a product without pictures shows
     * none of another's, a pull that the server answers with an error ends, a failed pull says so until the next
     * one, and the next page still comes.
     */
    @Test
    public void theProductsRefreshToTheirFirstPage() throws IOException {
        ScreenDriver driver = new ScreenDriver(false);
        CompaniesListActivity companies = openFurnitureCompanies(driver);
        byte[] bytes = Files.readAllBytes(ProfileTest.picture(companies, "sofa.png", 0x8844AA).toPath());
        Company alNoor = ScreenDriver.server().getState().company(201);
        // Every Al Noor product's image key is mapped to the same picture bytes, so each row loads
        // a drawable.
        alNoor.getProducts().forEach(product -> ScreenDriver.server().getState().getUploads().put(product.getImage(), bytes));
        driver.tap(ScreenDriver.withText(companies.getWindow().getDecorView(), "Al Noor Furniture"));
        Activity profile = driver.next();
        driver.waitUntil(() -> ScreenDriver.texts(profile.getWindow().getDecorView()).contains("Industrial Area 2, Sharjah"));
        driver.tap(profile.findViewById(R.id.lay_option_here));
        CompanyProductListActivity products = (CompanyProductListActivity) driver.next();
        RecyclerView rows = products.findViewById(R.id.product_by_category_recycler_view);
        // Waiting until row 0 shows a picture makes the later null check meaningful: that row view
        // held a picture before the refresh.
        driver.waitUntil(() -> firstPicture(rows) != null);
        // Reaching row 9 loads the second page, bringing the adapter to 12 items.
        rows.scrollToPosition(9);
        driver.waitUntil(() -> rows.getAdapter().getItemCount() == 12);

        // The first product loses its image and its images list on the server, so its refreshed
        // row must show no picture.
        alNoor.getProducts().get(0).setImage("");
        alNoor.getProducts().get(0).getImages().clear();
        IGRefreshLayout pull = products.findViewById(R.id.search_pull_to_refresh);
        // Row 0 must be laid out, because firstPicture returns null for a row that is off screen.
        rows.scrollToPosition(0);
        driver.settle();
        ScreenDriver.swipeDown(pull);
        driver.settle();
        List<String> inOrder = alNoor.getProducts().stream().map(CompanyProduct::getId).collect(Collectors.toList());
        // After the pull, only the first 10 products in server order remain, so the refresh
        // replaced the list instead of appending to it.
        assertEquals(inOrder.subList(0, 10), products.getProductDataList().stream().map(CompanyProductListData.Data::getId).collect(Collectors.toList()));
        assertNull(firstPicture(rows));

        // A pull answered with a 503 must end with the refresh indicator off.
        ScreenDriver.server().setOutage(503);
        ScreenDriver.swipeDown(pull);
        driver.settle();
        assertFalse(pull.getMRefreshing());
        aFailedPullThenAPull(driver, products);
        // After the recovery pull, scrolling to row 9 must still bring the second page, giving
        // every product in server order.
        rows.scrollToPosition(9);
        driver.settle();
        assertEquals(inOrder, products.getProductDataList().stream().map(CompanyProductListData.Data::getId).collect(Collectors.toList()));
    }

    /**
     * Returns null both when row 0 is not laid out and when its image has no drawable, so callers
     * scroll to the top before relying on a null.
     */
    private static Drawable firstPicture(RecyclerView rows) {
        View row = rows.getLayoutManager().findViewByPosition(0);
        return row == null ? null : ((ImageView) row.findViewById(R.id.dashboard_item_image_view)).getDrawable();
    }

    /** The prompt that the screen showed at its start, granted: the screen places no call for it. */
    static void grantTheStartPrompt(Activity screen) {
        // Relies on the screen having asked for a permission at start; the request code and
        // permissions are replayed into onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, which equals PERMISSION_GRANTED for each permission asked.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Drains every activity start recorded so far and fails if any of them is a call intent.
        for (Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); started != null;
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            assertNotEquals(Intent.ACTION_CALL, started.getAction());
        }
    }

    /**
     * Maps company rows to their ids, streaming over an ArrayList copy of the given list.
     */
    private static List<String> ids(List<CompanyProductData.Data> rows) {
        return new ArrayList<>(rows).stream().map(CompanyProductData.Data::getId).collect(Collectors.toList());
    }
}
