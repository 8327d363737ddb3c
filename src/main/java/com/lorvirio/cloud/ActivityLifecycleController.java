/*
 * Registered as application lifecycle callbacks, it keeps RxActivityTool's activity list in step
 * with activities being created and destroyed. The other five callbacks are left empty.
 */
package com.lorvirio.cloud;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vondear.rxtool.RxActivityTool;

/**
 * 跟踪 Activity 生命周期，维护 RxActivityTool 的 Activity 栈：创建时入栈，销毁时出栈
 */
public class ActivityLifecycleController implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Also runs when an activity is recreated, for example after a configuration change, so
        // the new instance is added too.
        RxActivityTool.addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Pairs with the add in onActivityCreated, so each activity added there is handed back to
        // the tool when it is destroyed.
        RxActivityTool.finishActivity(activity);
    }
}
