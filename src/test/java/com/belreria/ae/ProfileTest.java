/*
 * Exercises the dashboard's profile tab and the screens it opens, checking the test server's
 * state, SessionState and the texts on screen. The tests cover editing profile fields through a
 * shared edit dialog, choosing a language, replacing the profile picture through the gallery and
 * crop screens, a guest contacting support, the rate page, and hiding, selling, deleting and
 * editing ads in My ads. The package-visible helpers picture, pickAndCrop and row are reused by
 * the posting tests, so a change to them affects both.
 */
package com.belreria.ae;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belreria.ae.dashboard.DashboardActivity;
import com.belreria.ae.login.SupportingActivity;
import com.belreria.ae.settings.MyPostedProductActivity;
import com.belreria.ae.uploadproduct.categoryselection.UploadCategorySelectionActivity;
import com.belreria.ae.utils.AppConstants;
import com.belreria.ae.utils.SessionState;
import com.belreria.ae.utils.Utility;
import com.belreria.ae.webservices.productlist.ProductsData;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.Ad;

/** The profile tab and the screens it opens, for user 101 of the stand-in's seed unless a guest is meant. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static DashboardActivity profileTab(ScreenDriver driver) {
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        // The profile content sits under the settings action of the dashboard's tabs.
        AccountTest.tab(driver, dashboard, R.id.action_settings);
        return dashboard;
    }

    private static void edit(ScreenDriver driver, DashboardActivity dashboard, String row, String value) {
        // Tapping the row label opens the edit dialog, which is taken to be the latest dialog
        // shown.
        driver.tap(ScreenDriver.withText(AccountTest.decor(dashboard), row));
        Dialog dialog = ScreenDriver.latestDialog();
        ((EditText) dialog.findViewById(R.id.edit_dialog_edit_text)).setText(value);
        driver.tap(dialog.findViewById(R.id.edit_dialog_save_button));
    }

    /** Name, email and address are saved on the server and shown; the language is stored for the user. */
    @Test
    public void theProfileTabChangesNameEmailAddressAndLanguage() {
        AccountTest.signIn("101", "ahmed.k", "Ahmed Al Mansoori", "ahmed@mail.example");
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = profileTab(driver);
        assertTrue(ScreenDriver.texts(AccountTest.decor(dashboard)).contains("Ahmed Al Mansoori"));
        // Fetched once, then read again after each save.
        server.User user = ScreenDriver.server().getState().user("101");

        edit(driver, dashboard, "Name", "Ahmed Khalid");
        driver.waitUntil(() -> ScreenDriver.withText(AccountTest.decor(dashboard), "Ahmed Khalid") != null);
        assertEquals("Ahmed Khalid", user.getName());
        edit(driver, dashboard, "Email", "ahmed.khalid@mail.example");
        driver.waitUntil(() -> ScreenDriver.withText(AccountTest.decor(dashboard), "ahmed.khalid@mail.example") != null);
        assertEquals("ahmed.khalid@mail.example", user.getEmail());
        // A changed email is also written to the session, not only to the server.
        assertEquals("ahmed.khalid@mail.example", SessionState.getInstance().getEmail());
        edit(driver, dashboard, "Address", "Villa 3, Jumeirah 2");
        driver.waitUntil(() -> ScreenDriver.withText(AccountTest.decor(dashboard), "Villa 3, Jumeirah 2") != null);
        assertEquals("Villa 3, Jumeirah 2", user.getAddress());

        driver.tap(ScreenDriver.withText(AccountTest.decor(dashboard), "Language"));
        AlertDialog languages = (AlertDialog) ScreenDriver.latestDialog();
        // Picking item 1 of the language list selects Arabic, code "ar".
        languages.getListView().performItemClick(null, 1, 1);
        assertEquals("ar", SessionState.getInstance().getSelectedLanguageCode());
        // The session changes at once, while the server's copy is waited for.
        driver.waitUntil(() -> "ar".equals(user.getLanguage()));
    }

    /** A small PNG of one colour in the app's cache, as a picture the gallery hands on. */
    static File picture(Activity activity, String name, int rgb) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        // Makes a 4 by 3 image; pickAndCrop checks the width of 4 on the crop screen.
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        // Only the top-left pixel takes rgb, so different rgb values give different file contents.
        image.setRGB(0, 0, rgb);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The gallery (another app) answers the picker with the picture; the crop screen opens and shows it, and Crop hands it back. */
    static void pickAndCrop(ScreenDriver driver, Activity activity, File picture) {
        // The shadow exposes the intents the activity started for a result and lets the test feed
        // results back to it.
        ShadowActivity screen = shadowOf(activity);
        driver.tap(ScreenDriver.withText(ScreenDriver.latestDialog().getWindow().getDecorView(), "Gallery"));
        // The Gallery tap should start a GET_CONTENT request, which the test answers itself with
        // the file's Uri.
        Intent gallery = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        screen.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Activity crop = driver.next();
        assertTrue(crop instanceof CropImageActivity);
        ImageView shown = AccountTest.first(crop.getWindow().getDecorView(), ImageView.class);
        // A bitmap width of 4 shows the crop screen loaded the picked file.
        assertEquals(4, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        driver.tap(ScreenDriver.withText(crop.getWindow().getDecorView(), "Crop"));
        // Hands the crop screen's result back to the screen that started the pick.
        driver.deliver(activity, crop);
    }

    /** A picture picked and cropped goes up through the dashboard's crop result and becomes the profile picture. */
    @Test
    public void aPickedPictureBecomesTheProfilePicture() throws IOException {
        AccountTest.signIn("101", "ahmed.k", "Ahmed Al Mansoori", "ahmed@mail.example");
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = profileTab(driver);
        File picture = picture(dashboard, "me.png", 0x3366CC);
        // The file's bytes are read before the upload so they can be compared with what the server
        // stored.
        byte[] bytes = Files.readAllBytes(picture.toPath());

        driver.tap(dashboard.findViewById(R.id.profile_image_view));
        pickAndCrop(driver, dashboard, picture);

        // An empty URL means the upload has not finished yet.
        driver.waitUntil(() -> !SessionState.getInstance().getProfilePicUrl().isEmpty());
        String url = SessionState.getInstance().getProfilePicUrl();
        // Keeps what follows "/storage/" as the storage key; if that marker were missing, indexOf
        // gives -1 and the cut would start at index 8.
        String path = url.substring(url.indexOf("/storage/") + "/storage/".length());
        // The stored bytes must match the file exactly.
        assertArrayEquals(bytes, ScreenDriver.server().getState().getUploads().get(path));
        assertEquals(path, ScreenDriver.server().getState().user("101").getPicture());
    }

    /** A guest writes to support: the form's check first, then the message reaches the server and its answer shows. */
    @Test
    public void aGuestContactsSupport() {
        // No sign-in here, so the tab is used as a guest.
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = profileTab(driver);
        Activity support = driver.tapOn(dashboard, "Contact Support");
        assertTrue(support instanceof SupportingActivity);
        driver.tap(support.findViewById(R.id.send_mail));
        // Sending an empty form is stopped first by the name check.
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());

        ((EditText) support.findViewById(R.id.txtName)).setText("Mona Fares");
        ((EditText) support.findViewById(R.id.upload_detail_enter_phone_edit_text)).setText("0501234567");
        ((EditText) support.findViewById(R.id.txtDescription)).setText("How do I post a job ad?");
        driver.tap(support.findViewById(R.id.send_mail));
        // Waits until the server has a message from that sender containing the text.
        driver.waitUntil(() -> ScreenDriver.server().getState().getSupportMessages().stream()
                .anyMatch(m -> "Mona Fares".equals(m.getName()) && m.getMessage().contains("How do I post a job ad?")));
        // The thank-you dialog appears only after the send, so the test waits for it to be
        // showing.
        driver.waitUntil(() -> ScreenDriver.latestDialog() != null && ScreenDriver.latestDialog().isShowing());
        Dialog answer = ScreenDriver.latestDialog();
        assertTrue(ScreenDriver.texts(answer.getWindow().getDecorView())
                .contains("Thank you, we have received your message and will get back to you soon"));
        driver.tap(answer.findViewById(R.id.dialogButtonOK));
        // OK on the answer dialog closes the support screen.
        assertTrue(support.isFinishing());
    }

    /** Rating opens over the tab, and back takes it away again. */
    @Test
    public void theRatePageOpensOverTheTabAndBackClosesIt() {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = profileTab(driver);
        driver.tap(ScreenDriver.withText(AccountTest.decor(dashboard), "Rate the app"));
        // settle lets the pending fragment transaction run before the tag lookup.
        driver.settle();
        Fragment rate = dashboard.getSupportFragmentManager().findFragmentByTag("HomiRate");
        assertTrue(rate != null && rate.isVisible());
        // Back removes the rate fragment and also hides the settings tab's content, read through
        // the static Utility.settingsFragment.
        dashboard.onBackPressed();
        driver.settle();
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("HomiRate"));
        assertEquals(View.GONE, Utility.settingsFragment.getTab_content().getVisibility());
    }

    /** The row of an ad in My ads, scrolled into view. */
    static View row(ScreenDriver driver, MyPostedProductActivity ads, String adId) {
        int position = -1;
        // Scans every row, so position ends on the last match and stays -1 when the id is absent.
        for (int i = 0; i < ads.getProductDataList().size(); i++) {
            if (adId.equals(ads.getProductDataList().get(i).getId())) {
                position = i;
            }
        }
        RecyclerView list = ads.findViewById(R.id.my_posted_recycler_view);
        list.scrollToPosition(position);
        // Row views exist only after layout, so settle runs before the holder is looked up.
        driver.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Ad ad(String id) {
        // get() throws NoSuchElementException when no ad has the id.
        return ScreenDriver.server().getState().getAds().stream().filter(a -> id.equals(a.getId())).findFirst().get();
    }

    /** My ads lists the user's ads; one is hidden and shown again, one marked sold then deleted, one handed on to edit. */
    @Test
    public void myAdsHideSellDeleteAndEdit() {
        AccountTest.signIn("101", "ahmed.k", "Ahmed Al Mansoori", "ahmed@mail.example");
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = profileTab(driver);
        MyPostedProductActivity ads = (MyPostedProductActivity) driver.tapOn(dashboard, "My Ads");
        driver.waitUntil(() -> ads.getProductDataList().size() == 14);

        // The first toggle hides the ad; the second, after both the server and the list agree,
        // makes it active again.
        row(driver, ads, "1007").findViewById(R.id.my_posted_item_hide_switch).performClick();
        driver.waitUntil(() -> "hidden".equals(ad("1007").getStatus()));
        // The list's own item must also carry hide "1", not only the server's ad.
        driver.waitUntil(() -> "1".equals(ads.getProductDataList().stream().filter(a -> "1007".equals(a.getId())).findFirst().get().getHide()));
        row(driver, ads, "1007").findViewById(R.id.my_posted_item_hide_switch).performClick();
        driver.waitUntil(() -> "active".equals(ad("1007").getStatus()));

        driver.tap(row(driver, ads, "1003").findViewById(R.id.my_posted_item_sold_button));
        driver.tap(((AlertDialog) ScreenDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        driver.waitUntil(() -> "sold".equals(ad("1003").getStatus()));
        // A sold ad's row no longer shows its controls.
        assertEquals(View.GONE, row(driver, ads, "1003").findViewById(R.id.my_posted_item_controls).getVisibility());

        driver.tap(row(driver, ads, "1023").findViewById(R.id.my_posted_item_delete_button));
        driver.tap(((AlertDialog) ScreenDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // A deletion drops the list from 14 to 13, while the server keeps the ad with status
        // "deleted".
        driver.waitUntil(() -> ads.getProductDataList().size() == 13);
        assertEquals("deleted", ad("1023").getStatus());

        driver.tap(row(driver, ads, "1007").findViewById(R.id.my_posted_item_edit_button));
        assertTrue(driver.next() instanceof UploadCategorySelectionActivity);
        // The ad to edit is passed on through AppConstants rather than the intent, so the test
        // reads it there.
        ProductsData editing = AppConstants.Companion.getDataModel();
        assertEquals("1007", editing.getId());
        // My ads stays open under the edit chain.
        assertFalse(ads.isFinishing());
    }
}
