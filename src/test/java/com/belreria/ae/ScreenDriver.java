package com.belreria.ae;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreria.ae.widgets.LabelledImageView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.MarketplaceServer;
import server.MarketplaceState;

/**
 * Plays the part of the device for the tests and the start: the app as the launcher starts it, each screen that
 * another one starts, the main looper run while the stand-in server answers, and what a screen shows.
 */
public class ScreenDriver {
    /** One stand-in server for the JVM: RetrofitController reads its address once. */
    private static MarketplaceServer server;
    private static final String SEED = "stubs/server/seed.json";
    public Activity current;
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private final boolean print;

    public ScreenDriver(boolean print) {
        this.print = print;
        if (server == null) {
            server = new MarketplaceServer(new File(SEED));
            System.setProperty("belreria.server.url", server.start());
            onAndroidRuntime();
        } else {
            // Each test starts from the seed, whatever the tests before it changed.
            server.setState(MarketplaceState.Companion.load(new File(SEED)));
            server.setOutage(null);
        }
        Application app = RuntimeEnvironment.getApplication();
        // What Android does for an installed app and Robolectric leaves out: a signed package, and the manifest's
        // content providers started (they start FirebaseApp, Picasso and the process lifecycle).
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature("3082")};
        try {
            for (ProviderInfo provider : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Retrofit delivers its callbacks on the main thread when it runs on Android's runtime, which it tells by
     * the VM's name; this JVM is not that runtime, so Retrofit is shown the name while it picks its platform.
     */
    private static void onAndroidRuntime() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, ScreenDriver.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    public static MarketplaceServer server() {
        return server;
    }

    /** Starts the launcher activity, as the home screen does. */
    public Activity launch(Intent intent) {
        return open(intent);
    }

    public Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Waits for the screen that the current one starts, and opens it. */
    public Activity next() {
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The system's permission dialog, which a screen may ask for at any time, is not one of the app's screens.
            if (started[0] != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started[0].getAction())) {
                started[0] = null;
            }
            return started[0] != null;
        });
        return open(started[0]);
    }

    private Activity open(Intent intent) {
        if (intent.getComponent() == null) {
            throw new AssertionError("started an intent for another app: " + intent);
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            current = controller.get();
            controllers.put(current, controller);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        settle();
        show(current);
        return current;
    }

    /** Back on a screen that another one covered: it is paused and resumed, as when the one on top closes. */
    public void returnTo(Activity activity) {
        comeBackTo(activity);
        settle();
    }

    /** The same, with nothing run after it. */
    public void comeBackTo(Activity activity) {
        controllers.get(activity).pause().resume();
        current = activity;
    }

    /** The screen closed for good, as when the user leaves it: it is paused, stopped and destroyed. */
    public void close(Activity activity) {
        activity.finish();
        controllers.remove(activity).pause().stop().destroy();
        idle();
    }

    /** The finished screen's result handed to the one that started it for that result. */
    public void deliver(Activity starter, Activity finished) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " has not finished");
        }
        shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /**
     * Runs the main looper, with its clock, until the condition holds; the server answers on other threads and
     * changes its state under the state's lock, so the condition is read under that lock too.
     */
    public void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + (current == null ? "start" : current.getClass().getSimpleName()));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
    }

    private static boolean holds(BooleanSupplier condition) {
        synchronized (server.getState()) {
            return condition.getAsBoolean();
        }
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the looper run while the server answers what the screen asked for; then each of its controls says what it does. */
    public void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        if (current != null) {
            assertEachControlSaysWhatItDoes(current.getWindow().getDecorView());
        }
    }

    public void show(Activity activity) {
        if (print) {
            System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts(activity.getWindow().getDecorView())));
        }
    }

    public void show(Dialog dialog) {
        if (print) {
            System.out.println("== dialog: " + String.join(" | ", texts(dialog.getWindow().getDecorView())));
        }
    }

    public static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            assertEachControlSaysWhatItDoes(dialog.getWindow().getDecorView());
        }
        return dialog;
    }

    /**
     * Each shown control that takes a tap and shows art (an image) shows a word too: a text in it or laid over it,
     * or the word that a LabelledImageView writes over its image.
     */
    public static void assertEachControlSaysWhatItDoes(View root) {
        if (!root.isShown()) {
            return;
        }
        if (root.hasOnClickListeners() && showsArt(root) && texts(root).isEmpty() && !wordOver(root)) {
            throw new AssertionError("a control without a word: " + root.getResources().getResourceName(root.getId()));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                assertEachControlSaysWhatItDoes(group.getChildAt(i));
            }
        }
    }

    /** An image of the app's own shown in the view; a picture that Glide loads (an ad's, a banner) is content. */
    private static boolean showsArt(View view) {
        if (view instanceof ImageView) {
            return view.isShown() && ((ImageView) view).getDrawable() != null
                    && view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) == null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsArt(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A sibling drawn after the view, over its middle, that says a word. */
    private static boolean wordOver(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        int x = (view.getLeft() + view.getRight()) / 2;
        int y = (view.getTop() + view.getBottom()) / 2;
        for (int i = parent.indexOfChild(view) + 1; i < parent.getChildCount(); i++) {
            View over = parent.getChildAt(i);
            if (over.getLeft() <= x && x <= over.getRight() && over.getTop() <= y && y <= over.getBottom() && !texts(over).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** The texts a person sees on the view, in screen order: those of its text views and the words that its LabelledImageViews write. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView || view instanceof LabelledImageView) {
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The first shown view that displays exactly this text. */
    public static View withText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view, as a finger does: the nearest view from it up that listens for clicks takes the tap. */
    public void tap(View view) {
        press(view);
        idle();
    }

    /** A tap on the view, or on the nearest one around it that takes taps, with nothing run after it. */
    public static void press(View view) {
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** A finger put on the view, moved 250 pixels down and lifted. */
    public static void swipeDown(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    /** Waits for the text on the screen, taps it, and opens the screen that the tap starts. */
    public Activity tapOn(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        waitUntil(() -> withText(root, text) != null);
        tap(withText(root, text));
        return next();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
