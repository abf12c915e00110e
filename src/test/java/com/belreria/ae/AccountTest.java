/*
 * Robolectric tests that drive the account screens as a user would, through ScreenDriver and the
 * server state it exposes. Static helpers store a saved session, switch dashboard tabs, fill the
 * sign-up form and search view trees. The launchers from the other test classes open the dashboard
 * or an ad first, so the screens under test open on top of them. Each test follows the chain of
 * activities with next() and tapOn(), and waits on toasts, visible texts or finishing screens. It
 * then checks the result in SessionState, the saved preferences or the server's users and device
 * tokens.
 */
package com.belreria.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.belreria.ae.dashboard.DashboardActivity;
import com.belreria.ae.login.LoginActivity;
import com.belreria.ae.login.LoginRequiredActivity;
import com.belreria.ae.login.ManualLoginActivity;
import com.belreria.ae.login.RegisterUserActivity;
import com.belreria.ae.login.UpdatePasswordActivity;
import com.belreria.ae.utils.SessionState;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registering, logging in, passwords and leaving the account, through the screens that start each other. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** A saved session, as a log-in leaves it. */
    static void signIn(String id, String username, String name, String email) {
        // commit() stores the values synchronously. Both callers then create the driver and launch
        // the dashboard, so the session is already saved when the first screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.belreria.ae", Context.MODE_PRIVATE).edit()
                .putString("USER_ID", id).putString("USERNAME", username).putString("DISPLAY_NAME", name)
                .putString("EMAIL", email).putBoolean("LOGIN_STATUS", true).commit();
    }

    /**
     * This is the root view of the window, the tree that ScreenDriver.withText searches for labels
     * and buttons.
     */
    static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Selects the given bottom-bar item, then settles the driver before the caller inspects the
     * screen or calls next().
     */
    static void tab(ScreenDriver driver, DashboardActivity dashboard, int item) {
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation_menu)).setSelectedItemId(item);
        driver.settle();
    }

    /** The tab opened and left for the settings tab at once, before anything that it asks for comes. */
    static void openAndLeave(DashboardActivity dashboard, int item) {
        BottomNavigationView bar = dashboard.findViewById(R.id.bottom_navigation_menu);
        // For item = R.id.action_chat the loop selects chat, then settings. Each switch runs
        // executePendingTransactions, so the first fragment is created and replaced within this
        // call, with no driver settling in between.
        for (int shown : new int[] {item, R.id.action_settings}) {
            bar.setSelectedItemId(shown);
            dashboard.getSupportFragmentManager().executePendingTransactions();
        }
    }

    /** The first view of this type in the tree, depth first. */
    static <T extends View> T first(View view, Class<T> type) {
        // The view itself is checked before its children, so a matching root is returned as it is.
        // The result is null only when nothing in the tree matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The sign-up screen, opened over the dashboard. */
    private static Activity registration(ScreenDriver driver) {
        // The dashboard is launched first, so the sign-up screen opens on top of it instead of
        // being the only activity.
        StartTest.laterLaunch(driver);
        return driver.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterUserActivity.class));
    }

    /**
     * Fills the four fields and taps the button without waiting for an answer. Callers follow with
     * next(), waitUntil() or an immediate toast check.
     */
    private static void register(ScreenDriver driver, Activity register, String name, String username, String email, String password) {
        ((EditText) register.findViewById(R.id.register_name_edit_text)).setText(name);
        ((EditText) register.findViewById(R.id.register_username_edit_text)).setText(username);
        ((EditText) register.findViewById(R.id.register_email_id_edit_text)).setText(email);
        ((EditText) register.findViewById(R.id.register_user_password_edit_text)).setText(password);
        driver.tap(register.findViewById(R.id.register_user_button));
    }

    /** A guest on the chat tab is sent to log in, creates an account there and lands on the dashboard signed in. */
    @Test
    public void aGuestRegistersFromTheChatTab() {
        ScreenDriver driver = new ScreenDriver(false);
        // Opening the chat tab as a guest starts the login chain. Each step is checked by the type
        // of activity that next() or tapOn() returns.
        tab(driver, StartTest.laterLaunch(driver), R.id.action_chat);
        Activity required = driver.next();
        assertTrue(required instanceof LoginRequiredActivity);
        Activity login = driver.tapOn(required, "Login");
        assertTrue(login instanceof LoginActivity);
        Activity register = driver.tapOn(login, "Create an account");
        assertTrue(register instanceof RegisterUserActivity);
        register(driver, register, "Layla Nasser", "layla2026", "layla@mail.example", "layla123");
        assertTrue(driver.next() instanceof DashboardActivity);
        // The server assigns the id, so the test reads it back by username. It must then match
        // both the session and USER_ID in the preferences.
        String id = ScreenDriver.server().getState().userByUsername("layla2026").getId();
        assertEquals(id, SessionState.getInstance().getUserId());
        assertTrue(SessionState.getInstance().isLoggedIn());
        assertEquals(id, RuntimeEnvironment.getApplication().getSharedPreferences("com.belreria.ae", Context.MODE_PRIVATE)
                .getString("USER_ID", ""));
    }

    /** The form's own checks stop a short username; the server refuses a username that is taken. */
    @Test
    public void aShortOrTakenUsernameIsRefused() {
        ScreenDriver driver = new ScreenDriver(false);
        Activity register = registration(driver);
        // "omar" has 4 characters, under the minimum of 6. The toast is checked right after the
        // tap, without waiting for any reply.
        register(driver, register, "Omar Two", "omar", "omar2@mail.example", "omar1234");
        assertEquals("Please enter minimum 6 characters of Username", ShadowToast.getTextOfLatestToast());

        // Users are counted after the local refusal. The test expects gulftalent to exist on the
        // server already, so this attempt must show the usernameAlreadyOccupied text and leave the
        // count unchanged.
        int users = ScreenDriver.server().getState().getUsers().size();
        register(driver, register, "Gulf Talent Two", "gulftalent", "other@mail.example", "talent123");
        String taken = register.getString(R.string.usernameAlreadyOccupied);
        driver.waitUntil(() -> ScreenDriver.withText(decor(register), taken) != null);
        assertFalse(register.isFinishing());
        assertFalse(SessionState.getInstance().isLoggedIn());
        assertEquals(users, ScreenDriver.server().getState().getUsers().size());
    }

    /** A guest keeping a favourite logs in; a wrong password is refused, then the email logs in and they are back on the ad. */
    @Test
    public void aGuestLogsInAndIsBackWhereTheyWere() {
        // DEVICE_ID is stored before the driver exists. The last check expects this token to reach
        // the server under user 102.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.belreria.ae", Context.MODE_PRIVATE).edit()
                .putString("DEVICE_ID", "device-token-102").commit();
        ScreenDriver driver = new ScreenDriver(false);
        Activity detail = AdDetailTest.openAd(driver, StartTest.laterLaunch(driver), "Altima", "Nissan Altima 2021, low mileage");
        driver.tap(detail.findViewById(R.id.product_detail_favorite_image_view));
        Activity required = driver.next();
        Activity login = driver.tapOn(required, "Login");
        Activity manual = driver.tapOn(login, "Sign in with email or username");
        assertTrue(manual instanceof ManualLoginActivity);

        ((EditText) manual.findViewById(R.id.manual_login_user_edit_text)).setText("sara.h");
        ((EditText) manual.findViewById(R.id.manual_login_password_edit_text)).setText("sara12345");
        // The password sara12345 is wrong, so the screen must stay open and the session logged out
        // once the toast appears.
        driver.tap(ScreenDriver.withText(decor(manual), "SIGN IN"));
        driver.waitUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(manual.isFinishing());
        assertFalse(SessionState.getInstance().isLoggedIn());

        ((EditText) manual.findViewById(R.id.manual_login_user_edit_text)).setText("Sara@mail.example");
        ((EditText) manual.findViewById(R.id.manual_login_password_edit_text)).setText("sara1234");
        // The email has a capital S, so this login passes only if the email matches regardless of
        // case. Success finishes the three login screens but leaves the ad detail open.
        driver.tap(ScreenDriver.withText(decor(manual), "SIGN IN"));
        driver.waitUntil(manual::isFinishing);
        assertTrue(required.isFinishing() && login.isFinishing());
        assertFalse(detail.isFinishing());
        assertEquals("102", SessionState.getInstance().getUserId());
        assertTrue(SessionState.getInstance().isLoggedIn());
        // The token arrives after the login, so the test waits for one entry that pairs 102 with
        // device-token-102.
        driver.waitUntil(() -> ScreenDriver.server().getState().getDeviceTokens().stream()
                .anyMatch(t -> "102".equals(t.getUserId()) && "device-token-102".equals(t.getToken())));
    }

    /** A reset answers for an account's email only. */
    @Test
    public void aPasswordResetAnswersForAKnownEmailOnly() {
        ScreenDriver driver = new ScreenDriver(false);
        StartTest.laterLaunch(driver);
        Activity manual = driver.launch(new Intent(RuntimeEnvironment.getApplication(), ManualLoginActivity.class));
        // Each pair is an email and its expected toast: the first email belongs to an account, the
        // second to none. The dialog is opened afresh in each round.
        for (String[] asked : new String[][] {{"omar@mail.example", "A link to reset your password was sent to your email"},
                {"nobody@mail.example", "No account uses this email"}}) {
            driver.tap(ScreenDriver.withText(decor(manual), "Forgot password?"));
            AlertDialog dialog = (AlertDialog) ScreenDriver.latestDialog();
            // The email field is found as the first EditText in the dialog's window.
            first(dialog.getWindow().getDecorView(), EditText.class).setText(asked[0]);
            driver.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            driver.waitUntil(() -> asked[1].equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** From the profile tab: a mismatch and a wrong old password change nothing; the right one changes it. */
    @Test
    public void aUserChangesTheirPassword() {
        signIn("104", "omar.s", "Omar Saeed", "omar@mail.example");
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        tab(driver, dashboard, R.id.action_settings);
        Activity update = driver.tapOn(dashboard, "Update password");
        assertTrue(update instanceof UpdatePasswordActivity);
        EditText old = update.findViewById(R.id.txtOld_password);
        EditText fresh = update.findViewById(R.id.txtNewpassword);
        EditText confirm = update.findViewById(R.id.txtConfirmpassword);

        // New omar2027 and confirm omar2028 differ, so the toast is checked at once, without
        // waiting for a request.
        old.setText("omar2026");
        fresh.setText("omar2027");
        confirm.setText("omar2028");
        driver.tap(update.findViewById(R.id.update_password_button));
        assertEquals("Password Not Match", ShadowToast.getTextOfLatestToast());

        // Confirm now matches, but old omar2025 is wrong; fresh still holds omar2027. The hidden
        // progress indicator marks the end of the request, and the server must still hold
        // omar2026.
        old.setText("omar2025");
        confirm.setText("omar2027");
        driver.tap(update.findViewById(R.id.update_password_button));
        View progress = update.findViewById(R.id.update_password_sliding_progress_indicator);
        driver.waitUntil(() -> progress.getVisibility() == View.GONE);
        assertFalse(update.isFinishing());
        assertEquals("omar2026", ScreenDriver.server().getState().user("104").getPassword());

        // Only the old password changes, to the right one. The screen finishes and the server's
        // password becomes omar2027.
        old.setText("omar2026");
        driver.tap(update.findViewById(R.id.update_password_button));
        driver.waitUntil(update::isFinishing);
        assertEquals("omar2027", ScreenDriver.server().getState().user("104").getPassword());
    }

    /** Logging out clears the session and what was saved of it; the tab offers the login and the chat asks for it. */
    @Test
    public void loggingOutClearsTheSession() {
        signIn("101", "ahmed.k", "Ahmed Al Mansoori", "ahmed@mail.example");
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        tab(driver, dashboard, R.id.action_settings);
        driver.tap(ScreenDriver.withText(decor(dashboard), "Log out"));
        driver.tap(((AlertDialog) ScreenDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // These are checked right after the confirm tap, without waiting. SessionState reports an
        // empty id, while USER_ID must be removed from the preferences (null), not only blanked.
        assertFalse(SessionState.getInstance().isLoggedIn());
        assertEquals("", SessionState.getInstance().getUserId());
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("com.belreria.ae", Context.MODE_PRIVATE)
                .getString("USER_ID", null));
        // Once logged out, the tab offers Login and the chat tab leads to LoginRequiredActivity
        // again, as for a guest.
        assertTrue(driver.tapOn(dashboard, "Login") instanceof LoginActivity);
        tab(driver, dashboard, R.id.action_chat);
        assertTrue(driver.next() instanceof LoginRequiredActivity);
    }

    /** A user registered in the app deletes the account: it is gone from the server and the session. */
    @Test
    public void deletingTheAccountRemovesIt() {
        ScreenDriver driver = new ScreenDriver(false);
        Activity register = registration(driver);
        register(driver, register, "Karim Aziz", "karim2026", "karim@mail.example", "karim123");
        DashboardActivity dashboard = (DashboardActivity) driver.next();
        tab(driver, dashboard, R.id.action_settings);
        // Waiting for the new account's name means the profile has loaded before Delete account is
        // tapped.
        driver.waitUntil(() -> ScreenDriver.withText(decor(dashboard), "Karim Aziz") != null);
        driver.tap(ScreenDriver.withText(decor(dashboard), "Delete account"));
        driver.tap(((AlertDialog) ScreenDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The test waits for the session to end, then expects karim2026 gone from the server and
        // Login shown on the dashboard.
        driver.waitUntil(() -> !SessionState.getInstance().isLoggedIn());
        assertNull(ScreenDriver.server().getState().userByUsername("karim2026"));
        assertTrue(ScreenDriver.withText(decor(dashboard), "Login") != null);
    }
}
