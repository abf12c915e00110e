package com.belreria.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belreria.ae.dashboard.CompaniesListActivity;
import com.belreria.ae.dashboard.CompanyDetailActivity;
import com.belreria.ae.dashboard.CompanyProductDetailActivity;
import com.belreria.ae.dashboard.CompanyProductListActivity;
import com.belreria.ae.dashboard.DashboardActivity;
import com.belreria.ae.webservices.Comapnyproductlist.CompanyProductData;
import com.fuzzproductions.ratingbar.RatingBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Companies from the home feed's companies section, on the stand-in's seeded companies. */
@RunWith(RobolectricTestRunner.class)
public class CompaniesTest {

    /** Home, the companies section's "View All", then the Furniture & Décor tile. */
    private static CompaniesListActivity openFurnitureCompanies(ScreenDriver driver) {
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        driver.tap(dashboard.findViewById(R.id.tv_title_view_all_companies));
        return openFurnitureCompanies(driver, dashboard);
    }

    private static CompaniesListActivity openFurnitureCompanies(ScreenDriver driver, DashboardActivity dashboard) {
        driver.waitUntil(() -> ScreenDriver.withText(dashboard.getWindow().getDecorView(), "Furniture & Décor") != null);
        driver.tap(ScreenDriver.withText(dashboard.getWindow().getDecorView(), "Furniture & Décor"));
        CompaniesListActivity companies = (CompaniesListActivity) driver.next();
        driver.waitUntil(() -> companies.getProductDataList().size() == 16);
        return companies;
    }

    /** The home page's "View All" tapped and the page it opens left at once with back, before anything that it asks for comes. */
    static void openAndGoBack(DashboardActivity dashboard, int viewAll) {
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
        driver.settle();
        driver.tap(dashboard.findViewById(R.id.tv_title_view_all_companies));
        driver.waitUntil(() -> ScreenDriver.withText(dashboard.getWindow().getDecorView(), "Furniture & Décor") != null);
    }

    @Test
    public void aCompanyCategoryListsItsCompaniesPageByPage() {
        ScreenDriver driver = new ScreenDriver(false);
        CompaniesListActivity companies = openFurnitureCompanies(driver);
        RecyclerView rows = companies.findViewById(R.id.product_by_category_recycler_view);
        for (int i = 0; i < 3; i++) {
            rows.scrollToPosition(companies.getProductDataList().size() - 1);
            driver.settle();
        }
        assertEquals(18, new HashSet<>(ids(companies.getProductDataList())).size());
        assertEquals(18, companies.getProductDataList().size());
    }

    @Test
    public void companiesSortByRatingAndFilterByCity() {
        ScreenDriver driver = new ScreenDriver(false);
        CompaniesListActivity companies = openFurnitureCompanies(driver);
        driver.tap(companies.findViewById(R.id.product_by_category_sorting_layout));
        driver.tap(ScreenDriver.withText(ScreenDriver.latestDialog().getWindow().getDecorView(), "Highest Rating"));
        driver.waitUntil(() -> companies.getProductDataList().size() >= 3
                && ids(companies.getProductDataList()).subList(0, 3).equals(Arrays.asList("206", "219", "205")));

        driver.tap(companies.findViewById(R.id.product_by_category_filter));
        Dialog cities = ScreenDriver.latestDialog();
        View dubai = (View) ScreenDriver.withText(cities.getWindow().getDecorView(), "Dubai").getParent();
        driver.tap(dubai.findViewById(R.id.chk_city));
        driver.tap(cities.findViewById(R.id.layFIlterByCIty));
        driver.waitUntil(() -> new HashSet<>(ids(companies.getProductDataList()))
                .equals(new HashSet<>(Arrays.asList("205", "206", "213", "214", "217", "220"))));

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
        CompaniesListActivity companies = openFurnitureCompanies(driver, dashboard);
        driver.tap(companies.findViewById(R.id.product_by_category_filter));
        Dialog cities = ScreenDriver.latestDialog();
        View dubai = (View) ScreenDriver.withText(cities.getWindow().getDecorView(), "Dubai").getParent();
        driver.tap(dubai.findViewById(R.id.chk_city));
        driver.tap(cities.findViewById(R.id.layFIlterByCIty));
        driver.waitUntil(() -> companies.getProductDataList().size() == 6);
        companies.finish();
        driver.returnTo(dashboard);

        CompaniesListActivity again = openFurnitureCompanies(driver, dashboard);
        ((EditText) again.findViewById(R.id.product_by_category_title_text_view)).setText("noor");
        driver.waitUntil(() -> new HashSet<>(ids(again.getProductDataList())).equals(new HashSet<>(Arrays.asList("201", "216"))));
    }

    @Test
    public void aCompanyProfileShowsItsReviewsAndTakesOne() {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.belreria.ae", Context.MODE_PRIVATE).edit()
                .putString("USER_ID", "101").putString("USERNAME", "ahmed.k").putBoolean("LOGIN_STATUS", true).commit();
        ScreenDriver driver = new ScreenDriver(false);
        CompaniesListActivity companies = openFurnitureCompanies(driver);
        driver.tap(ScreenDriver.withText(companies.getWindow().getDecorView(), "Al Noor Furniture"));
        Activity profile = driver.next();
        assertTrue(profile instanceof CompanyDetailActivity);
        driver.waitUntil(() -> ScreenDriver.texts(profile.getWindow().getDecorView()).contains("Industrial Area 2, Sharjah"));

        driver.tap(profile.findViewById(R.id.txtViewAllReview));
        Dialog reviews = ScreenDriver.latestDialog();
        driver.waitUntil(() -> ScreenDriver.texts(reviews.getWindow().getDecorView()).contains("Great service, will come back."));
        driver.tap(reviews.findViewById(R.id.product_add_review));
        ((RatingBar) reviews.findViewById(R.id.rating_bar)).setRating(4f);
        ((EditText) reviews.findViewById(R.id.edtAddReview)).setText("Good prices, quick delivery.");
        driver.tap(reviews.findViewById(R.id.Add_review_call));
        driver.waitUntil(() -> ScreenDriver.server().getState().getReviews().stream()
                .anyMatch(r -> "201".equals(String.valueOf(r.getCompanyId())) && "101".equals(r.getUserId())
                        && "Good prices, quick delivery.".equals(r.getComment()) && "pending".equals(r.getStatus())));
    }

    @Test
    public void aCompanysProductOpensAndLeadsBackToItsProducts() {
        ScreenDriver driver = new ScreenDriver(false);
        CompaniesListActivity companies = openFurnitureCompanies(driver);
        driver.tap(ScreenDriver.withText(companies.getWindow().getDecorView(), "Al Noor Furniture"));
        Activity profile = driver.next();
        driver.waitUntil(() -> ScreenDriver.texts(profile.getWindow().getDecorView()).contains("Industrial Area 2, Sharjah"));
        driver.tap(profile.findViewById(R.id.lay_option_here));
        Activity products = driver.next();
        assertTrue(products instanceof CompanyProductListActivity);
        driver.waitUntil(() -> ScreenDriver.withText(products.getWindow().getDecorView(), "Three-seat sofa") != null);
        driver.tap(ScreenDriver.withText(products.getWindow().getDecorView(), "Three-seat sofa"));
        Activity product = driver.next();
        assertTrue(product instanceof CompanyProductDetailActivity);
        driver.waitUntil(() -> ScreenDriver.texts(product.getWindow().getDecorView()).contains("Three-seat sofa"));
        driver.tap(product.findViewById(R.id.lay_option_here));
        Activity again = driver.next();
        assertEquals("201", again.getIntent().getStringExtra("company_id"));
    }

    private static List<String> ids(List<CompanyProductData.Data> rows) {
        return new ArrayList<>(rows).stream().map(CompanyProductData.Data::getId).collect(Collectors.toList());
    }
}
