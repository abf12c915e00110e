package com.belreria.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belreria.ae.alarm.NotificationMessagesActivity;
import com.belreria.ae.dashboard.CoupanDetailsActivity;
import com.belreria.ae.dashboard.DashboardActivity;
import com.belreria.ae.dashboard.NewsMediaDetailsActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Coupons, news and notifications, from the dashboard, on the stand-in's seeded data. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndOffersTest {

    private static void signIn(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.belreria.ae", Context.MODE_PRIVATE).edit()
                .putString("USER_ID", userId).putBoolean("LOGIN_STATUS", true).commit();
    }

    @Test
    public void couponsFilterByCategoryAndOpenTheirDetail() {
        signIn("101");
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        driver.tap(dashboard.findViewById(R.id.tv_title_view_all_discount));
        Fragment coupons = dashboard.getSupportFragmentManager().findFragmentByTag("CoupanList");
        driver.waitUntil(() -> ScreenDriver.texts(coupons.requireView()).contains("Palm Décor Studio"));
        driver.tap(ScreenDriver.withText(coupons.requireView(), "Building Materials"));
        driver.waitUntil(() -> {
            List<String> shown = ScreenDriver.texts(coupons.requireView());
            return shown.contains("Emirates Build Supply") && !shown.contains("Palm Décor Studio");
        });
        driver.tap(ScreenDriver.withText(coupons.requireView(), "Emirates Build Supply"));
        Activity detail = driver.next();
        assertTrue(detail instanceof CoupanDetailsActivity);
        assertTrue(ScreenDriver.texts(detail.getWindow().getDecorView()).contains("Emirates Build Supply"));
    }

    /** "All" coupons come ten a page; the list stops at the twelve that run now. */
    @Test
    public void theCouponListStopsAtItsLastPage() {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        driver.tap(dashboard.findViewById(R.id.tv_title_view_all_discount));
        Fragment coupons = dashboard.getSupportFragmentManager().findFragmentByTag("CoupanList");
        RecyclerView rows = coupons.requireView().findViewById(R.id.coupan_recycler_view);
        driver.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);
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
        assertEquals(R.id.action_alarm, ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation_menu)).getSelectedItemId());
        String title = "Dubai Miracle Garden opens its new season";
        driver.waitUntil(() -> ScreenDriver.withText(dashboard.getWindow().getDecorView(), title) != null);
        driver.tap(ScreenDriver.withText(dashboard.getWindow().getDecorView(), title));
        Activity story = driver.next();
        while (!(story instanceof NewsMediaDetailsActivity)) {
            story = driver.next();
        }
        Activity news = story;
        driver.waitUntil(() -> ScreenDriver.texts(news.getWindow().getDecorView()).contains("Over 150 million flowers in new displays."));
    }

    /** The bell lists the user's notifications, which then badge no more, also at the next launch; another user has none. */
    @Test
    public void theBellListsTheUsersNotificationsOrSaysThereAreNone() {
        signIn("101");
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        driver.waitUntil(() -> dashboard.findViewById(R.id.badgeCounter).getVisibility() == View.VISIBLE);
        driver.tap(dashboard.findViewById(R.id.iv_notification_header));
        Activity bell = driver.next();
        assertTrue(bell instanceof NotificationMessagesActivity);
        driver.waitUntil(() -> ScreenDriver.texts(bell.getWindow().getDecorView()).containsAll(List.of("New offer", "Ad approved")));
        assertEquals(View.GONE, dashboard.findViewById(R.id.badgeCounter).getVisibility());
        DashboardActivity relaunched = StartTest.laterLaunch(driver);
        driver.settle();
        assertEquals(View.GONE, relaunched.findViewById(R.id.badgeCounter).getVisibility());

        signIn("104");
        DashboardActivity other = StartTest.laterLaunch(driver);
        driver.tap(other.findViewById(R.id.iv_notification_header));
        Activity none = driver.next();
        driver.waitUntil(() -> none.findViewById(R.id.no_Notification_frame).getVisibility() == View.VISIBLE);
        assertFalse(ScreenDriver.texts(none.getWindow().getDecorView()).contains("New offer"));
    }
}
