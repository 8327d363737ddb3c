package com.lorvirio.cloud;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.cloud.room.database.AppDatabase;
import com.lorvirio.cloud.ui.FrameworkV2Activity;
import com.lorvirio.cloud.room.entity.AccessToken;
import com.vondear.rxtool.RxActivityTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * Drives the app as a user does under Robolectric: starts the stand-in server, answers the permission dialog,
 * follows the activities the app starts, and waits while network replies are delivered on the main looper.
 */
public final class AppRobot {
    /**
     * Weak keys let closed activities from earlier tests be collected. backTo needs the controller
     * of an activity that start() made.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<>();

    private AppRobot() {
    }

    /** The launcher activity as Android starts it, after the user granted the permissions it asks for. */
    public static Activity launch() {
        StandInServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Grants every permission the app declares, so no permission dialog stops the start.
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            // Not finding the app's own package means the test environment itself is broken.
            throw new AssertionError(e);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", intent);
        return start(intent);
    }

    /** Creates and resumes the activity an intent names, as Android would. */
    public static Activity start(Intent intent) {
        try {
            // Needs an explicit intent: one without a component throws here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume, and makes it visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user is back on a screen that start() started and another one covered: it pauses and resumes, its fragments too. */
    public static void backTo(Activity activity) {
        // Works only for activities from start(); any other activity has no controller and throws
        // here.
        CONTROLLERS.get(activity).pause().resume();
    }

    /** Waits for the app to start its next activity, then starts it. */
    public static Activity follow() {
        Intent[] next = new Intent[1];
        // Takes started intents one by one. Those without a component are dropped, and the wait
        // goes on.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        return start(next[0]);
    }

    /** Runs the main looper until the condition holds; background work (HTTP, Rx timers, the radio) goes on meanwhile. */
    public static void waitUntil(BooleanSupplier condition) {
        // The test fails after 15 seconds.
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            // Runs what is posted to the main looper; replies from background threads reach the
            // app only this way.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that holds at the deadline still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                // Gives background threads time between rounds instead of spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending timers, debounces and replies run for the given time. */
    public static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Goes through waitUntil, so the main looper keeps running for the whole pause.
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static Activity current() {
        return RxActivityTool.currentActivity();
    }

    public static List<AccessToken> tokens() {
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication()).accessTokenDao().findAll();
    }

    /** Logs in through the password form and starts the main screen the app opens. */
    public static Activity login(String mobile, String password) {
        Activity login = launch();
        // The password fields stay hidden until this tab is chosen.
        click(login, R.id.rb_pwd_login);
        type(login, R.id.et_pwd_login_mobile, mobile);
        type(login, R.id.et_pwd_login_password, password);
        click(login, R.id.btn_login_button);
        Activity main = follow();
        assertTrue(main instanceof FrameworkV2Activity);
        return main;
    }

    /** A fresh start: no stored login, no activities left from an earlier test. */
    public static void reset() {
        // Without a stored token, the launcher shows the login form.
        for (AccessToken token : tokens()) {
            AppDatabase.getInstance(RuntimeEnvironment.getApplication()).accessTokenDao().delete(token);
        }
        closeAll();
        ShadowToast.reset();
    }

    /** The user leaves the app: every activity is closed; stored data stays. */
    public static void closeAll() {
        while (RxActivityTool.currentActivity() != null) {
            RxActivityTool.finishActivity(RxActivityTool.currentActivity());
        }
        // Drops intents the closed activities started, so follow() cannot pick one up later.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
    }

    /** Taps the row or button that shows the text (the nearest clickable view around it). */
    public static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        // Climbs from the text to its first clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The text view that shows exactly this text, or null. */
    public static View find(View view, String text) {
        // Exact match only; the first such view in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible text views (labels, hints of empty fields), in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // The hint counts only while the field is empty.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
