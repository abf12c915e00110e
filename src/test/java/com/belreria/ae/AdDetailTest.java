/*
 * Drives an ad's detail screen in Robolectric and checks what it shows and sends against the
 * server's state. The detail is reached three ways: by keyword search, from the dashboard's latest
 * ads, and from a job list. Each test builds a ScreenDriver, starts the dashboard through
 * StartTest.laterLaunch, then steps screen by screen, reading dialogs with latestDialog and new
 * activities with next. openAd is the shared path to a detail, and ChatTest uses it too. Signed-in
 * tests write the session into shared preferences before the launch, and tests toggle the server's
 * outage to make requests fail, then reset it to null.
 */
package com.belreria.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belreria.ae.dashboard.DashboardActivity;
import com.belreria.ae.dashboard.DashboardDetailModel;
import com.belreria.ae.dashboard.DashboardJobProductDetailActivity;
import com.belreria.ae.dashboard.DashboardProductDetailActivity;
import com.belreria.ae.login.LoginRequiredActivity;
import com.belreria.ae.settings.MyFavoritesActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Favorite;
import server.MarketplaceState;
import uz.jamshid.library.IGRefreshLayout;

/** An ad opened from a list: its detail, an offer, favourites; on the stand-in's seeded ads and users. */
@RunWith(RobolectricTestRunner.class)
public class AdDetailTest {

    /** User 101's saved session, as a log-in leaves it. */
    private static void signIn() {
        // commit is synchronous, so the session is stored before the driver launches the
        // dashboard; apply could still be writing when the app first reads the preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.belreria.ae", Context.MODE_PRIVATE).edit()
                .putString("USER_ID", "101").putString("USERNAME", "ahmed.k").putString("DISPLAY_NAME", "Ahmed Al Mansoori")
                .putBoolean("LOGIN_STATUS", true).commit();
    }

    /** The dashboard's keyword search, then the row with this title. */
    static Activity openAd(ScreenDriver driver, DashboardActivity dashboard, String keyword, String title) {
        // The search icon opens a dialog rather than an activity, so it is read with latestDialog,
        // not next.
        driver.tap(dashboard.findViewById(R.id.iv_search_header));
        Dialog search = ScreenDriver.latestDialog();
        ((EditText) search.findViewById(R.id.edtSearch)).setText(keyword);
        // Tapping the dialog's "All" entry runs the keyword search and opens the result list as a
        // new activity, which next then returns.
        driver.tap(ScreenDriver.withText(search.getWindow().getDecorView(), "All"));
        Activity list = driver.next();
        // Rows come from an asynchronous request, so the title is polled for first; tapping before
        // it shows would pass a null view to tap.
        driver.waitUntil(() -> ScreenDriver.withText(list.getWindow().getDecorView(), title) != null);
        driver.tap(ScreenDriver.withText(list.getWindow().getDecorView(), title));
        Activity detail = driver.next();
        // Callers read the seller, images or favourite flag right after this returns, so the wait
        // ensures the detail's own request has filled the screen.
        driver.waitUntil(() -> ScreenDriver.texts(detail.getWindow().getDecorView()).contains(title));
        return detail;
    }

    /** The ad's seller and its pictures at their addresses; then an offer. */
    @Test
    public void anAdShowsItsSellerAndTakesAnOffer() {
        signIn();
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        Activity detail = openAd(driver, dashboard, "Land Cruiser", "Toyota Land Cruiser 2019, GCC specs");
        assertTrue(detail instanceof DashboardProductDetailActivity);
        assertTrue(ScreenDriver.texts(detail.getWindow().getDecorView()).contains("Sara Haddad"));
        // The detail's start prompt is granted before its image list is compared.
        CompaniesTest.grantTheStartPrompt(detail);
        // Image addresses come from the server address with its /web/ segment swapped for
        // /storage/; ad 1001's first picture is then that base plus ads/1001-1.jpg.
        String storage = System.getProperty("belreria.server.url").replace("/web/", "/storage/");
        assertEquals(Arrays.asList(storage + "ads/1001-1.jpg", storage + "ads/1001-2.jpg"),
                ((DashboardProductDetailActivity) detail).getProductImageList());

        // The offer dialog takes the bid as plain text, here 160000.
        driver.tap(detail.findViewById(R.id.product_detail_make_an_offer_layout));
        Dialog offer = ScreenDriver.latestDialog();
        ((EditText) offer.findViewById(R.id.user_bid_edit_text)).setText("160000");
        driver.tap(offer.findViewById(R.id.bid_confirm_button));
        // Passes only once the server holds an offer on ad 1001 from sender 101 to owner 102 with
        // the bid as its message, so the request must really have been sent.
        driver.waitUntil(() -> ScreenDriver.server().getState().getOffers().stream()
                .anyMatch(o -> "1001".equals(o.getAdId()) && "102".equals(o.getOwnerId()) && "101".equals(o.getSenderId())
                        && "160000".equals(o.getMessage())));
    }

    /** The dashboard's newest ad, Furniture 1,200 AED, opens as its own detail. */
    @Test
    public void aLatestAdOpensItsDetail() {
        // No session is written here, so this path works for a guest.
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        RecyclerView latest = dashboard.findViewById(R.id.rv_latest_ads);
        // The latest-ads list fills asynchronously; child 0 exists only after the first row is
        // laid out.
        driver.waitUntil(() -> latest.getChildCount() > 0);
        driver.tap(latest.getChildAt(0));
        Activity detail = driver.next();
        assertTrue(detail instanceof DashboardProductDetailActivity);
        driver.waitUntil(() -> ScreenDriver.texts(detail.getWindow().getDecorView()).contains("Grey L-shaped sofa"));
    }

    /** A job ad's detail, with WhatsApp installed: shared once its details came, and not before, when they failed. */
    @Test
    public void aJobAdOpensItsJobDetail() {
        ScreenDriver driver = new ScreenDriver(false);
        // Registering a package with this name in Robolectric's package manager makes it appear
        // installed, so the detail's share button has a target package to address.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        Activity jobs = BrowseTest.openJobs(driver, StartTest.laterLaunch(driver), "Software");
        driver.waitUntil(() -> ScreenDriver.withText(jobs.getWindow().getDecorView(), "Android Developer (Kotlin)") != null);
        // With the outage set, the detail opened next cannot load its details; sharing from that
        // screen must start nothing for the target package, so sharedText is null.
        ScreenDriver.server().setOutage(0);
        driver.tap(ScreenDriver.withText(jobs.getWindow().getDecorView(), "Android Developer (Kotlin)"));
        Activity failed = driver.next();
        driver.tap(failed.findViewById(R.id.product_detail_screen_sms));
        assertNull(sharedText());
        // The failed screen is closed so the next call to next returns the detail reopened below,
        // not this one.
        driver.close(failed);

        ScreenDriver.server().setOutage(null);
        driver.tap(ScreenDriver.withText(jobs.getWindow().getDecorView(), "Android Developer (Kotlin)"));
        Activity detail = driver.next();
        assertTrue(detail instanceof DashboardJobProductDetailActivity);
        driver.waitUntil(() -> ScreenDriver.texts(detail.getWindow().getDecorView()).contains("Android Developer (Kotlin)"));
        CompaniesTest.grantTheStartPrompt(detail);
        driver.tap(detail.findViewById(R.id.product_detail_screen_sms));
        // The shared text must equal the loaded model's product URL, which ties the share to
        // details that actually arrived.
        assertEquals(((DashboardJobProductDetailActivity) detail).getMDashboardDetailModel().getProductUrl(), sharedText());
    }

    /** The text of the latest share to WhatsApp among the screens started since the last look, or null. */
    private static String sharedText() {
        // Remains null when no started intent names the target package.
        String text = null;
        // Drains Robolectric's queue of started intents and keeps the last match, so a second call
        // sees only intents started after the first.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if ("com.whatsapp".equals(started.getPackage())) {
                text = started.getStringExtra(Intent.EXTRA_TEXT);
            }
        }
        return text;
    }

    /**
     * Without a saved session, tapping the favourite icon must open the log-in screen instead of
     * storing a favourite.
     */
    @Test
    public void aGuestIsSentToLogInToKeepAFavourite() {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        Activity detail = openAd(driver, dashboard, "Altima", "Nissan Altima 2021, low mileage");
        driver.tap(detail.findViewById(R.id.product_detail_favorite_image_view));
        assertTrue(driver.next() instanceof LoginRequiredActivity);
    }

    /** A favourite outlives leaving the ad, shows in My favourites, and unfavouriting takes it off that list. */
    @Test
    public void aFavouriteSurvivesReopeningAndUnfavouritingRemovesItFromTheList() {
        signIn();
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        DashboardProductDetailActivity detail =
                (DashboardProductDetailActivity) openAd(driver, dashboard, "Galaxy", "Samsung Galaxy S24, 256 GB");
        driver.tap(detail.findViewById(R.id.product_detail_favorite_image_view));
        // The favourite flag turns true only once the app has handled the favourite request, so
        // the test waits before leaving the screen.
        driver.waitUntil(detail::getFavoriteFlag);
        detail.finish();

        // A fresh search builds a new detail screen, so its true flag shows the favourite was
        // stored, not merely held by the old screen.
        DashboardProductDetailActivity again =
                (DashboardProductDetailActivity) openAd(driver, dashboard, "Galaxy", "Samsung Galaxy S24, 256 GB");
        assertTrue(again.getFavoriteFlag());
        again.finish();

        // The favourites screen is launched directly, with an empty Bundle under the "bundle"
        // extra.
        Intent favourites = new Intent(RuntimeEnvironment.getApplication(), MyFavoritesActivity.class).putExtra("bundle", new Bundle());
        Activity list = driver.launch(favourites);
        driver.waitUntil(() -> ScreenDriver.withText(list.getWindow().getDecorView(), "Samsung Galaxy S24, 256 GB") != null);
        // The apartment is a favourite user 101 already had, so the list is shown to hold more
        // than the newly added ad.
        assertTrue(ScreenDriver.withText(list.getWindow().getDecorView(), "2 bedroom apartment in Al Khan, sea view") != null);
        driver.tap(ScreenDriver.withText(list.getWindow().getDecorView(), "Samsung Galaxy S24, 256 GB"));
        DashboardProductDetailActivity fromFavourites = (DashboardProductDetailActivity) driver.next();
        driver.waitUntil(() -> ScreenDriver.texts(fromFavourites.getWindow().getDecorView()).contains("Samsung Galaxy S24, 256 GB"));
        driver.tap(fromFavourites.findViewById(R.id.product_detail_favorite_image_view));
        driver.waitUntil(() -> !fromFavourites.getFavoriteFlag());
        fromFavourites.finish();
        // After unfavouriting, the list is brought back to the front and must drop the ad without
        // being reopened.
        driver.returnTo(list);
        driver.waitUntil(() -> ScreenDriver.withText(list.getWindow().getDecorView(), "Samsung Galaxy S24, 256 GB") == null);
    }

    /**
     * Thirty-six favourites over failed requests: a next page that failed comes at the next scroll, a pull answered
     * with an error stops, and the list, emptied when the user comes back to it, can be scrolled before it refills.
     */
    @Test
    public void theFavouritesGetOverFailedPages() {
        // User 104 is used so that these favourites are added on top of whatever the other tests
        // rely on for 101.
        NewsAndOffersTest.signIn("104");
        ScreenDriver driver = new ScreenDriver(false);
        MarketplaceState state = ScreenDriver.server().getState();
        // Every active ad becomes a favourite of 104; the time's seconds field is the id from its
        // third character, so 1001 gives 01 and 1037 gives 37, which keeps each time distinct.
        state.getAds().stream().filter(ad -> "active".equals(ad.getStatus())).forEach(ad -> {
            Favorite favorite = new Favorite();
            favorite.setUserId("104");
            favorite.setAdId(ad.getId());
            favorite.setCreatedAt("2026-12-01 10:00:" + ad.getId().substring(2));
            state.getFavorites().add(favorite);
        });
        StartTest.laterLaunch(driver);
        MyFavoritesActivity list = (MyFavoritesActivity) driver.launch(
                new Intent(RuntimeEnvironment.getApplication(), MyFavoritesActivity.class).putExtra("bundle", new Bundle()));
        RecyclerView rows = list.findViewById(R.id.my_fav_recycler_view);
        // Pages hold 16 rows, so the first page is complete at 16.
        driver.waitUntil(() -> list.getProductDataList().size() == 16);
        // Position 15 is the last row of that first page, where scrolling asks for the next one.
        NewsAndOffersTest.aFailedNextPageThenAScroll(driver, rows, 15);
        driver.waitUntil(() -> list.getProductDataList().size() == 32);
        // Two pages make 32 distinct product ids, so the page retried after its failure was not
        // appended twice.
        assertEquals(32, list.getProductDataList().stream().map(DashboardDetailModel::getProductId).distinct().count());

        // Back at the top, a downward swipe is read as a pull to refresh rather than a scroll.
        rows.scrollToPosition(0);
        driver.settle();
        ScreenDriver.server().setOutage(503);
        IGRefreshLayout pull = list.findViewById(R.id.my_faved_property_pull_to_refresh);
        ScreenDriver.swipeDown(pull);
        driver.settle();
        // After the 503 answer the refresh indicator must have stopped instead of spinning on.
        assertFalse(pull.getMRefreshing());
        ScreenDriver.server().setOutage(null);

        // Coming back empties the list; scrolling 2000 pixels before it refills must not break it,
        // and it then reloads its first page of 16.
        driver.comeBackTo(list);
        rows.scrollBy(0, 2000);
        driver.waitUntil(() -> list.getProductDataList().size() == 16);
    }
}
