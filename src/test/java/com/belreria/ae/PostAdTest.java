/*
 * Drives ad posting end to end through the app's screens under Robolectric, against a test server
 * whose state each test seeds and then reads back. The helpers build the upload chain in layers.
 * jobForm signs in user 104 and walks from the dashboard's upload button through three category
 * levels and the title screen to the detail form. fillJob fills the fields that job and furniture
 * forms share, and furnitureForm grants a plan and reaches a two-level form. Tests then post,
 * edit, add extra fields, pin a location, hit the plan limit or reach the card screen, asserting
 * on the server's ads, memberships, transactions and request counts, and on toasts.
 */
package com.belreria.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.belreria.ae.dashboard.DashboardActivity;
import com.belreria.ae.member.MembershipUpgradeViewActivity;
import com.belreria.ae.settings.MyPostedProductActivity;
import com.belreria.ae.submitcreditcardflow.SubmitCreditCardActivity;
import com.belreria.ae.uploadproduct.postdetails.LocationSelectionActivity;
import com.belreria.ae.uploadproduct.postdetails.UploadProductDetail;
import com.belreria.ae.uploadproduct.categoryselection.UploadCategorySelectionActivity;
import com.belreria.ae.utils.SessionState;
import com.belreria.ae.utils.Utility;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Ad;
import server.AdditionalField;
import server.Membership;

/** Posting an ad through the upload chain, the membership it needs, and the payments that stay unpaid here. */
@RunWith(RobolectricTestRunner.class)
public class PostAdTest {

    /**
     * Passed both to signIn and to giveMembership, so the granted plan belongs to the user who is
     * signed in; later asserts compare an ad's owner against it.
     */
    private static final String OMAR = "104";

    /** A test's own grant of a membership plan to the user, which the server stand-in gives nobody. */
    private static void giveMembership(String userId, String planId) {
        // The record goes straight into the server state's membership list, not through the app,
        // so it must be in place before the screen that checks membership looks; the first test
        // adds it while the upgrade screen is still open.
        Membership membership = new Membership();
        membership.setUserId(userId);
        membership.setPlanId(planId);
        ScreenDriver.server().getState().getMemberships().add(membership);
    }

    /**
     * Sets the text directly rather than typing keys; the cast throws ClassCastException if the id
     * names a view that is not an EditText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** From the upload button to the ad form of a software job, titled, as user 104. */
    private static Activity[] jobForm(ScreenDriver driver, String title) {
        // Signing in before laterLaunch makes the dashboard start as this user.
        AccountTest.signIn(OMAR, "omar.s", "Omar Saeed", "omar@mail.example");
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        driver.tap(dashboard.findViewById(R.id.fab_start_upload));
        Activity categories = driver.next();
        // Each tapOn returns the screen opened by tapping that label, so the three calls descend
        // category, sub-category, then sub-sub-category.
        Activity subs = driver.tapOn(categories, "Jobs");
        Activity subSubs = driver.tapOn(subs, "IT & Engineering");
        Activity titles = driver.tapOn(subSubs, "Software");
        type(titles, R.id.upload_detail_enter_a_title_edit_text, title);
        driver.tap(titles.findViewById(R.id.upload_product_detail_button));
        UploadProductDetail form = (UploadProductDetail) driver.next();
        // The order is fixed at dashboard, categories, subs, subSubs, titles, form; callers take
        // index 5 as the form, and the first test relies on each index i+1 being the screen
        // started from index i.
        return new Activity[] {dashboard, categories, subs, subSubs, titles, form};
    }

    /**
     * Sets no price, so the same steps serve the job form and the furniture form; furnitureForm
     * adds the price afterwards.
     */
    private static void fillJob(ScreenDriver driver, Activity form) {
        type(form, R.id.upload_detail_enter_phone_edit_text, "0564445566");
        type(form, R.id.upload_detail_enter_description_edit_text, "Two years of Flutter, Arabic a plus.");
        form.findViewById(R.id.upload_detail_enter_city_edit_text).performClick();
        // The city picker opens as a dialog, and its first ListView holds the cities.
        ListView cities = AccountTest.first(ScreenDriver.latestDialog().getWindow().getDecorView(), ListView.class);
        // The list can still be empty when the dialog appears, so the test waits for at least one
        // row before clicking row 0.
        driver.waitUntil(() -> cities.getCount() > 0);
        // A null view and id 0 are enough for the click to select the first city.
        cities.performItemClick(null, 0, 0);
        driver.tap(form.findViewById(R.id.upload_details_tap_to_pin_location));
        LocationSelectionActivity location = (LocationSelectionActivity) driver.next();
        type(location, R.id.location_address_edit_text, "Dubai Internet City");
        driver.tap(location.findViewById(R.id.location_done_button));
        // Closing the location screen hands control back to the form, so later taps reach a live
        // activity.
        driver.returnTo(form);
    }

    /** Post tapped while the server drops requests, then while it answers 503: each time the progress ends and Post can be tapped again. */
    private static void postFailsTwice(ScreenDriver driver, Activity form) {
        // Looked up once, then tapped after each outage, so every retry goes through the same
        // button.
        View post = form.findViewById(R.id.upload_product_detail_button);
        // The dropped request comes first and the error status second, so both failure paths are
        // covered in one call.
        for (Integer outage : new Integer[] {0, 503}) {
            ScreenDriver.server().setOutage(outage);
            driver.tap(post);
            driver.waitUntil(post::isEnabled);
            // Checks that the progress indicator is gone as well, not only that the button works
            // again.
            assertFalse(form.findViewById(R.id.ad_Add_sliding_progress_indicator).isShown());
        }
        // Clearing the outage with null restores normal answers; if it were left set, the callers'
        // final tap on Post would fail too.
        ScreenDriver.server().setOutage(null);
    }

    private static Ad adTitled(String title) {
        // Matches on the English title and returns the first hit, or null when there is none; the
        // first test uses that null to show nothing was posted before a membership.
        return ScreenDriver.server().getState().getAds().stream()
                .filter(ad -> title.equals(ad.getTitle().get("en"))).findFirst().orElse(null);
    }

    /** Without a membership the post waits on the upgrade screen; once the user has one it goes out, the chain closes and the ad is listed. */
    @Test
    public void aPostWaitsForAMembershipThenGoesOutAndIsListed() {
        ScreenDriver driver = new ScreenDriver(false);
        Activity[] chain = jobForm(driver, "Flutter developer wanted");
        Activity form = chain[5];
        fillJob(driver, form);
        driver.tap(form.findViewById(R.id.upload_product_detail_button));
        // With no membership yet, Post opens the upgrade screen instead of sending the ad.
        Activity upgrade = driver.next();
        assertTrue(upgrade instanceof MembershipUpgradeViewActivity);
        // The "Silver" text shows the plans have loaded before the test goes on.
        driver.waitUntil(() -> ScreenDriver.withText(AccountTest.decor(upgrade), "Silver") != null);
        assertEquals(null, adTitled("Flutter developer wanted"));

        // Plan "2" is granted while the upgrade screen is still open, so the post that was held
        // back can now go out.
        giveMembership(OMAR, "2");
        // Finishing the upgrade screen and returning to the form resumes the pending post, and the
        // form finishing marks that the post is done.
        upgrade.finish();
        driver.returnTo(form);
        driver.waitUntil(form::isFinishing);
        Ad posted = adTitled("Flutter developer wanted");
        assertEquals(OMAR, posted.getUserId());
        assertEquals("active", posted.getStatus());
        // Hands each screen's result back to the one before it: i=4 delivers the form's result to
        // titles, then titles to subSubs, subSubs to subs, and finally subs (index 2) to
        // categories (index 1).
        for (int i = 4; i >= 1; i--) {
            driver.deliver(chain[i], chain[i + 1]);
        }
        // The category screen finishing shows that the result passed down the whole chain.
        assertTrue(chain[1].isFinishing());

        Activity detail = AdDetailTest.openAd(driver, (DashboardActivity) chain[0], "Flutter", "Flutter developer wanted");
        // The description typed in fillJob showing on the detail screen proves the posted ad
        // carries it.
        assertTrue(ScreenDriver.texts(AccountTest.decor(detail)).contains("Two years of Flutter, Arabic a plus."));
    }

    /**
     * Edit from My ads: the chain opens the form filled from the ad, its phone hidden as the ad has it, and Post,
     * tried again after a post that failed and one that the server answered with an error, changes that ad,
     * keeping each of its two pictures once.
     */
    @Test
    public void editingAnAdChangesItInPlace() {
        ScreenDriver driver = new ScreenDriver(false);
        // User 101 gets plan "2" before signing in, so editing is not stopped at the upgrade
        // screen.
        giveMembership("101", "2");
        // Seeding a hidden phone and a second picture on ad 1007 lets the test check that both
        // survive the edit unchanged, with neither picture duplicated.
        ScreenDriver.server().getState().ad("1007").setHidePhone("1");
        ScreenDriver.server().getState().ad("1007").getPictures().add("ads/1007-2.jpg");
        AccountTest.signIn("101", "ahmed.k", "Ahmed Al Mansoori", "ahmed@mail.example");
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        AccountTest.tab(driver, dashboard, R.id.action_settings);
        MyPostedProductActivity ads = (MyPostedProductActivity) driver.tapOn(dashboard, "My Ads");
        // Waits until all 14 of user 101's ads have loaded, so the row lookup can find 1007.
        driver.waitUntil(() -> ads.getProductDataList().size() == 14);
        driver.tap(ProfileTest.row(driver, ads, "1007").findViewById(R.id.my_posted_item_edit_button));
        // Editing starts at the category screen, and the same path as a new post leads to the
        // form.
        Activity subs = driver.tapOn(driver.next(), "Electronics");
        Activity titles = driver.tapOn(subs, "Computers");
        type(titles, R.id.upload_detail_enter_a_title_edit_text, "Dell XPS 13 laptop, i7");
        driver.tap(titles.findViewById(R.id.upload_product_detail_button));
        UploadProductDetail form = (UploadProductDetail) driver.next();
        EditText price = form.findViewById(R.id.upload_detail_enter_price_edit_text);
        // The price reading 3900 shows the form has been filled from the ad before the test
        // changes it.
        driver.waitUntil(() -> "3900".equals(price.getText().toString()));
        price.setText("3500");
        // The ad count before posting; finding it unchanged afterwards proves the edit replaced ad
        // 1007 rather than adding a new ad.
        int count = ScreenDriver.server().getState().getAds().size();
        View post = form.findViewById(R.id.upload_product_detail_button);
        postFailsTwice(driver, form);
        driver.tap(post);
        driver.waitUntil(form::isFinishing);
        Ad edited = adTitled("Dell XPS 13 laptop, i7");
        assertEquals("1007", edited.getId());
        assertEquals("3500", edited.getPrice());
        // List.of checks both the order and that each picture appears exactly once, even after the
        // two failed tries.
        assertEquals(List.of("ads/1007-1.jpg", "ads/1007-2.jpg"), edited.getPictures());
        assertEquals("1", edited.getHidePhone());
        assertEquals(count, ScreenDriver.server().getState().getAds().size());
    }

    /** The sub-category's extra fields, answered on their own screen, come back to the ad form; two checked options as a list. */
    @Test
    public void theAdditionalInfoComesBackToTheForm() {
        AccountTest.signIn(OMAR, "omar.s", "Omar Saeed", "omar@mail.example");
        ScreenDriver driver = new ScreenDriver(false);
        // Builds a checkbox-type extra field for category "1", sub-category "11", and adds it to
        // the server state before launch so the info screen can load it.
        AdditionalField extras = new AdditionalField();
        extras.setId("3");
        extras.setCategoryId("1");
        extras.setSubCategoryId("11");
        extras.setTitle(Map.of("en", "Extras"));
        extras.setType("checkboxes");
        extras.setOrder("3");
        // LinkedHashMap keeps the insertion order, so Sunroof comes before Leather seats on screen
        // and in the joined result.
        Map<String, String> options = new LinkedHashMap<>();
        options.put("1", "Sunroof");
        options.put("2", "Leather seats");
        extras.setOptions(options);
        ScreenDriver.server().getState().getAdditionalFields().add(extras);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        driver.tap(dashboard.findViewById(R.id.fab_start_upload));
        Activity titles = driver.tapOn(driver.tapOn(driver.tapOn(driver.next(), "Motors"), "Cars"), "Sedans");
        type(titles, R.id.upload_detail_enter_a_title_edit_text, "Honda Accord 2020");
        driver.tap(titles.findViewById(R.id.upload_product_detail_button));
        UploadProductDetail form = (UploadProductDetail) driver.next();
        Activity info = driver.tapOn(form, "Add More Info");
        // Kilometers is one of the fields the info screen shows besides the one added here; the
        // test waits for it as a sign the screen has loaded.
        driver.waitUntil(() -> ScreenDriver.withText(AccountTest.decor(info), "Kilometers") != null);
        // "2020" goes into the first EditText; the form afterwards shows both 2020 and the Year
        // label.
        AccountTest.first(AccountTest.decor(info), EditText.class).setText("2020");
        ScreenDriver.withText(AccountTest.decor(info), "Sunroof").performClick();
        ScreenDriver.withText(AccountTest.decor(info), "Leather seats").performClick();
        driver.tap(info.findViewById(R.id.done_button));
        // Done finishes the info screen at once, with no wait.
        assertTrue(info.isFinishing());
        driver.returnTo(form);
        driver.waitUntil(() -> ScreenDriver.texts(AccountTest.decor(form)).contains("2020"));
        // The two checked options come back as one text joined by a comma and a space, in the
        // order of the options map.
        assertTrue(ScreenDriver.texts(AccountTest.decor(form)).containsAll(List.of("Year", "Sunroof, Leather seats")));
    }

    /** The location screen needs an address, and the device's last known location pins the ad's coordinates. */
    @Test
    public void theLocationScreenPinsTheDevicesLocation() {
        // The permission grant and the last known GPS fix are both set up before the screen
        // starts, so the current-location button can read them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.2);
        here.setLongitude(55.27);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ScreenDriver driver = new ScreenDriver(false);
        StartTest.laterLaunch(driver);
        // Launched directly from an Intent rather than from the form, so the test reads the
        // outcome from SessionState instead of from a caller.
        Activity location = driver.launch(new Intent(RuntimeEnvironment.getApplication(), LocationSelectionActivity.class));
        // An empty address brings up the toast, and the screen stays open.
        type(location, R.id.location_address_edit_text, "");
        driver.tap(location.findViewById(R.id.location_done_button));
        assertEquals("Please enter the location", ShadowToast.getTextOfLatestToast());
        assertFalse(location.isFinishing());

        // The current-location button takes its coordinates from the shadow's last known location,
        // and the address is typed after that.
        driver.tap(location.findViewById(R.id.location_current_button));
        type(location, R.id.location_address_edit_text, "Jumeirah Beach Road");
        driver.tap(location.findViewById(R.id.location_done_button));
        assertTrue(location.isFinishing());
        // Latitude, longitude and address are joined with commas and compared as one string, so
        // 25.2 and 55.27 must print exactly as they were set.
        assertEquals("25.2,55.27,Jumeirah Beach Road", SessionState.getInstance().getUploadedProductLatitude() + ","
                + SessionState.getInstance().getUploadedProductLongitude() + "," + SessionState.getInstance().getLocationAddress());
    }

    /** A user at the plan's limit of ads gets the server's message instead of the upload chain; after a log-out, the next user does not. */
    @Test
    public void aUserOverThePlanLimitIsToldSo() {
        AccountTest.signIn("101", "ahmed.k", "Ahmed Al Mansoori", "ahmed@mail.example");
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        // Waits on the static Utility.planFlag before tapping, so the upload check runs only once
        // that flag is set.
        driver.waitUntil(() -> Utility.planFlag);
        driver.tap(dashboard.findViewById(R.id.fab_start_upload));
        // startsWith allows the rest of the server's message to vary.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have reached the limit of 5 ads"));

        AccountTest.tab(driver, dashboard, R.id.action_settings);
        // Logging out from the settings tab needs the confirm dialog's positive button.
        driver.tap(ScreenDriver.withText(dashboard.getWindow().getDecorView(), "Log out"));
        driver.tap(((AlertDialog) ScreenDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Signs in as user 104 by username through the manual login screen.
        Activity manual = driver.tapOn(driver.tapOn(dashboard, "Login"), "Sign in with email or username");
        ((EditText) manual.findViewById(R.id.manual_login_user_edit_text)).setText("omar.s");
        ((EditText) manual.findViewById(R.id.manual_login_password_edit_text)).setText("omar2026");
        driver.tap(ScreenDriver.withText(manual.getWindow().getDecorView(), "SIGN IN"));
        // Waits for the login screen to finish before going back to the dashboard.
        driver.waitUntil(manual::isFinishing);
        driver.returnTo(dashboard);
        driver.tap(dashboard.findViewById(R.id.fab_start_upload));
        // For user 104 the same button opens the category chain, so the limit applied only to the
        // previous user.
        assertTrue(driver.next() instanceof UploadCategorySelectionActivity);
    }

    /** The card screen, filled with a test card and paid: Paystack can't be reached, so the user is told and nothing is paid. */
    private static void payAndFail(ScreenDriver driver, Activity card) {
        // Callers pass whatever screen came next, so this checks it is the card screen before
        // filling it.
        assertTrue(card instanceof SubmitCreditCardActivity);
        type(card, R.id.input_edit_card_number, "4084084084084081");
        type(card, R.id.input_edit_card_holder, "Omar Saeed");
        type(card, R.id.input_edit_expired_date, "12/30");
        type(card, R.id.input_edit_cvv_code, "408");
        driver.tap(ScreenDriver.withText(AccountTest.decor(card), "Pay"));
        // String.valueOf turns a missing toast into the text "null" rather than a
        // NullPointerException while the test is still waiting.
        driver.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Payment failed"));
        assertFalse(card.isFinishing());
        // An empty transaction list means no payment was recorded anywhere.
        assertTrue(ScreenDriver.server().getState().getTransactions().isEmpty());
    }

    /** Buying a plan from the upgrade screen goes to the card payment, which stays unpaid: no membership. */
    @Test
    public void buyingAPlanEndsUnpaid() {
        ScreenDriver driver = new ScreenDriver(false);
        // No plan is granted here, so Post leads to the upgrade screen.
        Activity form = jobForm(driver, "Office manager")[5];
        driver.tap(form.findViewById(R.id.upload_product_detail_button));
        Activity upgrade = driver.next();
        assertTrue(upgrade instanceof MembershipUpgradeViewActivity);
        payAndFail(driver, driver.tapOn(upgrade, "Buy"));
        // The whole membership list has to stay empty, not just user 104's part of it.
        assertTrue(ScreenDriver.server().getState().getMemberships().isEmpty());
        // The upgrade screen stays open after the failed payment.
        assertFalse(upgrade.isFinishing());
    }

    /** The owner of a job ad makes it premium: the options, the card payment, and no premium flag since nothing was paid. */
    @Test
    public void makingAJobAdPremiumEndsUnpaid() {
        AccountTest.signIn("103", "gulftalent", "Gulf Talent Recruitment", "jobs@gulftalent.example");
        ScreenDriver driver = new ScreenDriver(false);
        // Opens the Software jobs list as user 103, the owner of the ad.
        Activity jobs = BrowseTest.openJobs(driver, StartTest.laterLaunch(driver), "Software");
        Activity detail = driver.tapOn(jobs, "Android Developer (Kotlin)");
        driver.waitUntil(() -> ScreenDriver.texts(AccountTest.decor(detail)).contains("Android Developer (Kotlin)"));
        // The premium button opens an options dialog, where the first checkbox is ticked before
        // Done.
        driver.tap(detail.findViewById(R.id.go_premium_ad_button_layout));
        View options = ScreenDriver.latestDialog().getWindow().getDecorView();
        AccountTest.first(options, CheckBox.class).setChecked(true);
        driver.tap(ScreenDriver.withText(options, "Done"));
        payAndFail(driver, driver.next());
        // get() throws if the ad is missing, which would fail the test before the flag is checked.
        Ad job = ScreenDriver.server().getState().getAds().stream()
                .filter(ad -> "Android Developer (Kotlin)".equals(ad.getTitle().get("en"))).findFirst().get();
        // The featured flag stays "0" because nothing was paid.
        assertEquals("0", job.getFeatured());
    }

    /** The form of a furniture ad, titled and filled but for its pictures, as user 104 with a plan. */
    private static UploadProductDetail furnitureForm(ScreenDriver driver, String title) {
        // Plan "3" is granted before sign-in, so posting a furniture ad is not stopped for a
        // membership.
        giveMembership(OMAR, "3");
        AccountTest.signIn(OMAR, "omar.s", "Omar Saeed", "omar@mail.example");
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        driver.tap(dashboard.findViewById(R.id.fab_start_upload));
        Activity subs = driver.tapOn(driver.next(), "Home & Furniture");
        Activity titles = driver.tapOn(subs, "Furniture");
        type(titles, R.id.upload_detail_enter_a_title_edit_text, title);
        driver.tap(titles.findViewById(R.id.upload_product_detail_button));
        UploadProductDetail form = (UploadProductDetail) driver.next();
        // Reuses the job steps for phone, description, city and location, which the furniture form
        // shares.
        fillJob(driver, form);
        // The price 650 is checked later on the posted ad.
        type(form, R.id.upload_detail_enter_price_edit_text, "650");
        return form;
    }

    /** A picture that fails to go up, or that the server refuses, posts nothing and lets Post be tapped again. */
    @Test
    public void aPictureThatDoesNotGoUpPostsNothingUntilItDoes() throws IOException {
        ScreenDriver driver = new ScreenDriver(false);
        UploadProductDetail form = furnitureForm(driver, "Oak dining table");
        // The add-images button opens the chooser dialog that pickAndCrop answers with its Gallery
        // option.
        driver.tap(form.findViewById(R.id.upload_details_add_images_button));
        ProfileTest.pickAndCrop(driver, form, ProfileTest.picture(form, "table.png", 0x885522));
        View post = form.findViewById(R.id.upload_product_detail_button);
        // Counts earlier calls to postUserProduct, using 0 if there were none, as a baseline.
        int posts = ScreenDriver.server().getAsked().getOrDefault("postUserProduct", 0);
        postFailsTwice(driver, form);
        // An unchanged count shows that when the picture fails to go up, the ad request is never
        // sent.
        assertEquals(posts, (int) ScreenDriver.server().getAsked().getOrDefault("postUserProduct", 0));
        driver.tap(post);
        driver.waitUntil(form::isFinishing);
        // After the retry the ad holds the single picture once.
        assertEquals(1, adTitled("Oak dining table").getPictures().size());
    }

    /** An ad needs a picture; five go up with it and a sixth is refused. */
    @Test
    public void anAdNeedsAPictureAndTakesAtMostFive() throws IOException {
        ScreenDriver driver = new ScreenDriver(false);
        UploadProductDetail form = furnitureForm(driver, "Teak bookshelf");
        driver.tap(form.findViewById(R.id.upload_product_detail_button));
        // Posting with no picture is stopped by the toast.
        assertEquals("Please select image", ShadowToast.getTextOfLatestToast());

        for (int i = 1; i <= 5; i++) {
            // Colours 0x101010 times 1 to 5 run from 0x101010 to 0x505050, so each of the five
            // files differs.
            File picture = ProfileTest.picture(form, "shelf" + i + ".png", 0x101010 * i);
            driver.tap(form.findViewById(R.id.upload_details_add_images_button));
            ProfileTest.pickAndCrop(driver, form, picture);
        }
        driver.tap(form.findViewById(R.id.upload_details_add_images_button));
        // The sixth tap on add images is refused with a toast before any chooser opens.
        assertEquals("You can not upload more than 5 photos", ShadowToast.getTextOfLatestToast());

        driver.tap(form.findViewById(R.id.upload_product_detail_button));
        driver.waitUntil(form::isFinishing);
        Ad posted = adTitled("Teak bookshelf");
        // Counting distinct paths shows that five separate pictures went up.
        assertEquals(5, posted.getPictures().stream().distinct().count());
        assertEquals("650", posted.getPrice());
    }
}
