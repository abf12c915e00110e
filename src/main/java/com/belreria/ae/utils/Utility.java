package com.belreria.ae.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.belreria.ae.NewsMedia.NewsAndMediaFragment;
import com.belreria.ae.chat.GroupChatFragment;
import com.belreria.ae.dashboard.CompaniesListActivity;
import com.belreria.ae.dashboard.DashboardActivity;
import com.belreria.ae.dashboard.DashboardFragment;
import com.belreria.ae.settings.MyFavoritesActivity;
import com.belreria.ae.settings.MyPostedProductActivity;
import com.belreria.ae.settings.SettingsFragment;
import com.belreria.ae.splash.SplashActivity;
import com.belreria.ae.uploadproduct.postdetails.UploadProductDetail;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers, and the screens that other screens and the messaging service reach directly
 * (each screen registers itself here when it starts).
 */
public class Utility {

    /**
     * Folder (under Pictures, or the cache when storage is not mounted) for the pictures the app
     * takes and crops.
     */
    public static final String FILE_SAVE_DIR = "Images";

    /**
     * Format of the dates the server sends (created_at).
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static DashboardActivity dashboardActivity;
    public static DashboardFragment dashboardFragment;
    public static SettingsFragment settingsFragment;
    public static GroupChatFragment groupChatFragment;
    public static CompaniesListActivity companiesListActivity;
    public static MyFavoritesActivity myFavoritesActivity;
    public static MyPostedProductActivity mypostedProductActivity;
    public static SplashActivity splashActivity;
    public static NewsAndMediaFragment newsAndMediaFragment;
    public static UploadProductDetail uploadProductDetail;

    /**
     * Class name of the activity last resumed (set by the Application).
     */
    public static String current_activity_name;

    /**
     * Set when the server's plan-limit check refuses more ads; planMessage is its reason.
     */
    public static boolean planFlag = false;
    public static String planMessage = "";

    /**
     * Number of ads the user has posted, from the plan-limit check.
     */
    public static int adsCount = 0;

    public static DashboardActivity getDashboardActivity() {
        return dashboardActivity;
    }

    public static DashboardFragment getDashboardFragment() {
        return dashboardFragment;
    }

    public static GroupChatFragment getGroupChatFragment() {
        return groupChatFragment;
    }

    public static void setGroupChatFragment(GroupChatFragment groupChatFragment) {
        Utility.groupChatFragment = groupChatFragment;
    }

    public static MyFavoritesActivity getMyFavoritesActivity() {
        return myFavoritesActivity;
    }

    public static void setMyFavoritesActivity(MyFavoritesActivity myFavoritesActivity) {
        Utility.myFavoritesActivity = myFavoritesActivity;
    }

    public static MyPostedProductActivity getMypostedProductActivity() {
        return mypostedProductActivity;
    }

    public static void setSplashActivity(SplashActivity splashActivity) {
        Utility.splashActivity = splashActivity;
    }

    public static void setNewsAndMediaFragment(NewsAndMediaFragment newsAndMediaFragment) {
        Utility.newsAndMediaFragment = newsAndMediaFragment;
    }

    public static void setUploadProductDetail(UploadProductDetail uploadProductDetail) {
        Utility.uploadProductDetail = uploadProductDetail;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the app holds the location and phone permissions. Otherwise it asks for the
     * missing ones (the answer comes to the activity's onRequestPermissionsResult with
     * requestCode) and returns false.
     */
    public static boolean checkLocationAndPhonePermission(int requestCode, Activity activity) {
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE
        };
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static void showSnackBar(View view, String message, Context context) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Letters and digits only, at least one.
     */
    public static boolean isValidAlphaNumeric(String text) {
        return text.matches("[a-zA-Z0-9]+");
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void removeProgressBar(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Starts the loading image bobbing up and down until the view is cleared, and returns the
     * animation.
     */
    public static Animation animateProgressView(Context context, ImageView view) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.2f);
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
        return animation;
    }

    /**
     * Mirrors a direction icon (a back arrow) for right-to-left languages.
     */
    public static void manageRotation(ImageView view) {
        if ("rtl".equals(SessionState.getInstance().getSelectedLanguageDirection())) {
            view.setRotationY(180f);
        } else {
            view.setRotationY(0f);
        }
    }

    public static boolean appInstalledOrNot(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a WhatsApp chat with the given number.
     */
    public static void shareWithWhatsApp(Activity activity, String number) {
        String digits = number.replaceAll("[^0-9]", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + digits));
        activity.startActivity(intent);
    }

    /**
     * Offers the link to the apps that share text.
     */
    public static void shareProduct(String link, String appName, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivity(Intent.createChooser(intent, appName));
    }

    /**
     * Turns the \\uXXXX escapes the server uses for currency signs into the characters; other
     * text is kept as it is.
     */
    public static String decodeUnicode(String text) {
        StringBuilder decoded = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 6 <= text.length() && text.charAt(i + 1) == 'u'
                    && isHex(text.substring(i + 2, i + 6))) {
                decoded.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                decoded.append(c);
                i++;
            }
        }
        return decoded.toString();
    }

    private static boolean isHex(String text) {
        return text.matches("[0-9a-fA-F]{4}");
    }

    /**
     * A spinning placeholder for images that are still loading.
     */
    public static Drawable getCircularProgressDrawable(Context context) {
        CircularProgressDrawable drawable = new CircularProgressDrawable(context);
        drawable.setStrokeWidth(5f);
        drawable.setCenterRadius(30f);
        drawable.start();
        return drawable;
    }

    /**
     * A server date (yyyy-MM-dd HH:mm:ss) as the time since then, for example "5 minutes ago".
     */
    public static String convertintoTImeFormate(String date, Activity activity) throws ParseException {
        Date time = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH).parse(date);
        return DateUtils.getRelativeTimeSpanString(time.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Tells the user about the approval of an ad (pushed by the server).
     */
    public static void AdApprovalAlertDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(LanguagePack.getString("OK"), (dialog, which) -> dialog.dismiss())
                .show();
    }
}
