/* Stand-in for RxTool (com.vondear.rxtool): activity stack and activity start helper; the library is not served, see README. */
package com.vondear.rxtool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack holds the activities added through {@link #addActivity}; the last one added is the
 * current one. {@link #finishActivity} takes an activity off the stack and finishes it. Main thread only.
 */
public final class RxActivityTool {
    private static final List<Activity> activityStack = new ArrayList<>();

    private RxActivityTool() {
    }

    /** Puts the activity on top of the stack; an activity already on the stack is not added twice. */
    public static void addActivity(Activity activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /** The activity added last, or null when the stack is empty. */
    public static Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    /** Takes the activity off the stack and finishes it unless it is finishing or destroyed already. */
    public static void finishActivity(Activity activity) {
        activityStack.remove(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    private static void finishAllActivity() {
        List<Activity> all = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static void skipActivity(Context context, Class<?> goal) {
        skipActivity(context, goal, null);
    }

    public static void skipActivity(Context context, Class<?> goal, Bundle bundle) {
        context.startActivity(intent(context, goal, bundle));
    }

    /** Starts {@code goal}, then finishes the calling activity. */
    public static void skipActivityAndFinish(Context context, Class<?> goal, Bundle bundle) {
        skipActivity(context, goal, bundle);
        finishActivity((Activity) context);
    }

    /** Starts {@code goal}, then finishes every activity on the stack. */
    public static void skipActivityAndFinishAll(Context context, Class<?> goal) {
        skipActivity(context, goal);
        finishAllActivity();
    }

    public static void skipActivityForResult(Activity context, Class<?> goal, int requestCode) {
        skipActivityForResult(context, goal, null, requestCode);
    }

    public static void skipActivityForResult(Activity context, Class<?> goal, Bundle bundle, int requestCode) {
        context.startActivityForResult(intent(context, goal, bundle), requestCode);
    }

    private static Intent intent(Context context, Class<?> goal, Bundle bundle) {
        Intent intent = new Intent(context, goal);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
