/*
 * Starts the app from the launcher intent through a ScreenDriver and follows each screen as the
 * one before it starts it. firstLaunch walks splash, language choice, tour and dashboard.
 * laterLaunch presets the preferences so the splash goes straight to the dashboard, and PushTest
 * reuses it. Each test builds its ScreenDriver first, because that constructor resets the server
 * to its seed and clears any outage. Changes to the server's config or outage must therefore come
 * after it, as they do here.
 */
package com.belreria.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.belreria.ae.dashboard.DashboardActivity;
import com.belreria.ae.dashboard.TourActivity;
import com.belreria.ae.splash.LanguageSelectionActivity;
import com.belreria.ae.splash.SplashActivity;
import com.belreria.ae.utils.SessionState;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app as the launcher starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** First launch: splash, language selection, the three-page tour, then the dashboard. */
    static DashboardActivity firstLaunch(ScreenDriver driver) {
        Activity splash = driver.launch(driver.launcherIntent());
        assertTrue(splash instanceof SplashActivity);
        Activity languages = driver.next();
        assertTrue(languages instanceof LanguageSelectionActivity);
        // The language list may be shown only after more looper turns, so the test waits for the
        // word before it taps.
        driver.waitUntil(() -> ScreenDriver.withText(languages.getWindow().getDecorView(), "English") != null);
        driver.tap(ScreenDriver.withText(languages.getWindow().getDecorView(), "English"));
        Activity tour = driver.next();
        assertTrue(tour instanceof TourActivity);
        ViewPager2 pages = tour.findViewById(R.id.view_pager);
        // Pages 1 and 2 of the three-page tour are shown in turn; setCurrentItem with false skips
        // the scroll animation, so one idle is enough for each page.
        for (int page = 1; page < 3; page++) {
            pages.setCurrentItem(page, false);
            driver.idle();
            driver.show(tour);
        }
        View start = tour.findViewById(R.id.btn_let_start);
        // The start button is checked only once the last page is current.
        assertEquals(View.VISIBLE, start.getVisibility());
        driver.tap(start);
        Activity dashboard = driver.next();
        assertTrue(dashboard instanceof DashboardActivity);
        return (DashboardActivity) dashboard;
    }

    @Test
    public void firstLaunchReachesTheDashboardWithTheServersData() {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = firstLaunch(driver);
        // The dashboard shows this category only once the server's data has arrived, so the check
        // polls rather than reading the screen once.
        driver.waitUntil(() -> ScreenDriver.texts(dashboard.getWindow().getDecorView()).contains("Motors"));
    }

    /** A later launch, in English, as a guest: the splash opens the dashboard after a second. */
    static DashboardActivity laterLaunch(ScreenDriver driver) {
        // IS_FIRST_TIME_LOGIN false and a stored language make the splash skip the language and
        // tour screens; commit() writes before the launch reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.belreria.ae", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_FIRST_TIME_LOGIN", false).putString("SELECTED_LANGUAGE_CODE", "en").commit();
        driver.launch(driver.launcherIntent());
        // next() keeps advancing the looper clock in 50 ms steps, so the splash's one-second delay
        // passes without real waiting.
        Activity dashboard = driver.next();
        assertTrue(dashboard instanceof DashboardActivity);
        return (DashboardActivity) dashboard;
    }

    /** A later launch goes straight to the dashboard, whose banner timer ends when it closes. */
    @Test
    public void laterLaunchGoesStraightToTheDashboard() {
        ScreenDriver driver = new ScreenDriver(false);
        // java.util.Timer names its threads "Timer-" by default; the threads started during the
        // launch are the difference between this snapshot and the next one.
        Set<Thread> before = timerThreads();
        DashboardActivity dashboard = laterLaunch(driver);
        Set<Thread> banner = timerThreads();
        banner.removeAll(before);
        assertFalse(banner.isEmpty());
        driver.close(dashboard);
        // Once the dashboard is destroyed, each of its timer threads must end, or this fails after
        // the driver's timeout.
        driver.waitUntil(() -> banner.stream().noneMatch(Thread::isAlive));
    }

    /**
     * Collects into a new set on each call, so removeAll on one result leaves the other intact.
     */
    private static Set<Thread> timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-"))
                .collect(Collectors.toSet());
    }

    /** A newer version on the server is announced at launch, in the user's language, as are the tabs' titles. */
    @Test
    public void aNewerVersionIsAnnouncedInArabic() {
        ScreenDriver driver = new ScreenDriver(false);
        // One above the installed version code (for example 13 against 12), so the server reports
        // a newer app version.
        ScreenDriver.server().getState().getConfig().setAppVersion(String.valueOf(BuildConfig.VERSION_CODE + 1));
        RuntimeEnvironment.getApplication().getSharedPreferences("com.belreria.ae", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_FIRST_TIME_LOGIN", false).putString("SELECTED_LANGUAGE_CODE", "ar").commit();
        driver.launch(driver.launcherIntent());
        Activity dashboard = driver.next();
        assertTrue(dashboard instanceof DashboardActivity);
        List<String> texts = ScreenDriver.texts(ScreenDriver.latestDialog().getWindow().getDecorView());
        assertTrue(texts.containsAll(List.of("يتوفر تحديث", "تحديث", "لاحقاً")));
        List<String> tabs = ScreenDriver.texts(dashboard.findViewById(R.id.bottom_navigation_menu));
        // The tab list is passed as the failure message, so a failing run shows which labels
        // appeared.
        assertTrue(tabs.toString(), tabs.contains("أضف إعلانًا") && !tabs.contains("Place an Ad"));
    }

    /**
     * A config that the server answers with an error, or drops when it is sent once more, at the first start asks
     * the user to leave, as no network does, in place of sending it again without end.
     */
    @Test
    public void aConfigErrorAtTheFirstStartAsksToLeave() {
        ScreenDriver driver = new ScreenDriver(false);
        // A first start's process holds no config yet, whatever earlier tests in this JVM loaded.
        SessionState.getInstance().setAppName(null);
        // Each outage value is set in turn before a fresh launch, and both rounds must end in the
        // same dialog.
        for (Integer outage : new Integer[] {503, 0}) {
            ScreenDriver.server().setOutage(outage);
            driver.launch(driver.launcherIntent());
            driver.waitUntil(() -> ScreenDriver.latestDialog() != null && ScreenDriver.latestDialog().isShowing());
            Dialog dialog = ScreenDriver.latestDialog();
            assertEquals("Internet is required to configure your application",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The positive button answers the dialog before the next round launches a new splash
            // and waits for its own dialog.
            driver.tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        }
    }

    @Test
    public void withoutANetworkTheSplashAsksForOneAndOkClosesIt() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is cleared before the launch, so the splash finds none at its first
        // check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ScreenDriver driver = new ScreenDriver(false);
        Activity splash = driver.launch(driver.launcherIntent());
        // launch() has already settled the looper for twenty rounds, so the dialog is read without
        // a further wait.
        Dialog dialog = ScreenDriver.latestDialog();
        assertEquals("Internet is required to configure your application",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        driver.tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button finishes the splash instead of retrying the configuration.
        assertTrue(splash.isFinishing());
    }
}
