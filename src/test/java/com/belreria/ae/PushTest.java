/*
 * Drives MyFirebaseMessagingService directly with RemoteMessage objects built from Bundles, mostly
 * after StartTest.laterLaunch has brought the app to its dashboard through a ScreenDriver. It then
 * checks what each push leaves behind: the dashboard badge, the badge from
 * DashboardActivity.getNotificationBadge(), an alert dialog, or the notification posted through
 * NotificationManager, whose content intent must open SplashActivity. The token test stores a
 * logged-in session in shared preferences before the launch and then polls the server's state
 * until it holds the new token for that user.
 */
package com.belreria.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belreria.ae.dashboard.DashboardActivity;
import com.belreria.ae.notification.MyFirebaseMessagingService;
import com.belreria.ae.splash.SplashActivity;
import com.belreria.ae.utils.Utility;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pushes as FCM hands them: a RemoteMessage to the service that the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Resolves the messaging action against the package manager first, so a test fails if the
     * manifest stops routing it to this class; each call then builds and creates a new service
     * instance.
     */
    private static MyFirebaseMessagingService service() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("com.belreria.ae");
        assertEquals(MyFirebaseMessagingService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(event, 0).serviceInfo.name);
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /**
     * Puts the app's own "type" key next to the notification title and body keys, as the messaging
     * client hands them over; a null type stores the key with no value.
     */
    private static RemoteMessage push(String type, String title, String body) {
        Bundle data = new Bundle();
        data.putString("type", type);
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", title);
        data.putString("gcm.n.body", body);
        return new RemoteMessage(data);
    }

    private static Notification posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification the shadow manager recorded; with none posted, get(0)
        // throws, so the call also proves that something was posted.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void aNotificationPushShowsTheHomeBadgeAndOpensTheApp() {
        ScreenDriver driver = new ScreenDriver(false);
        StartTest.laterLaunch(driver);
        service().onMessageReceived(push("notification", "Classifieds", "Your ad was viewed 10 times"));
        // The push handler's work that is posted to the main thread runs only when the looper
        // idles, so this must come before the assertions.
        driver.idle();
        assertEquals(View.VISIBLE, Utility.getDashboardFragment().requireView().findViewById(R.id.badgeCounter).getVisibility());
        // contentIntent is a PendingIntent; the shadow returns the Intent it wraps, whose
        // component is the screen that a tap opens.
        Intent opens = shadowOf(posted().contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }

    /** A push without a type, as a console sends it, shows a notification that opens the app. */
    @Test
    public void aPushWithoutATypeShowsANotification() {
        // No screen is launched in this test, so the notification is posted with no activity of
        // the app open.
        service().onMessageReceived(push(null, "Classifieds", "New offers this week"));
        assertEquals(SplashActivity.class.getName(), shadowOf(posted().contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aChatPushBadgesTheChatTabAndAnApprovalShowsItsAlert() {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        service().onMessageReceived(push("chat", "Sara", "Is it still available?"));
        driver.idle();
        assertNotNull(dashboard.getNotificationBadge());

        service().onMessageReceived(push("ad_approval", "Ad approved", "Your ad is live now"));
        driver.idle();
        // latestDialog also asserts that each shown control with an image carries a word.
        TextView message = ScreenDriver.latestDialog().findViewById(android.R.id.message);
        assertEquals("Your ad is live now", message.getText().toString());
    }

    @Test
    public void aNewTokenIsSentForTheUser() {
        // commit() writes before the launch, so the app reads a logged-in session when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.belreria.ae", Context.MODE_PRIVATE).edit()
                .putString("USER_ID", "101").putString("USERNAME", "ahmed.k").putBoolean("LOGIN_STATUS", true).commit();
        ScreenDriver driver = new ScreenDriver(false);
        StartTest.laterLaunch(driver);
        service().onNewToken("token-101-a");
        // The server stores tokens on its own threads, so this polls under the state's lock until
        // one record matches both the user id and the token, or fails after the driver's timeout.
        driver.waitUntil(() -> ScreenDriver.server().getState().getDeviceTokens().stream()
                .anyMatch(t -> "101".equals(t.getUserId()) && "token-101-a".equals(t.getToken())));
    }
}
