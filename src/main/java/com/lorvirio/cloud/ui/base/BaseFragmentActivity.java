/*
 * Base activity that locks the screen to portrait, registers itself with RxActivityTool and
 * rescales the activity's display density so a design 375 units wide fills the screen. The density
 * change is applied in onCreate and undone in onDestroy, where both the activity and application
 * metrics are set back to system values.
 */
package com.lorvirio.cloud.ui.base;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.vondear.rxtool.RxActivityTool;

public abstract class BaseFragmentActivity extends QMUIFragmentActivity {
    public FragmentActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registering with RxActivityTool lets onBackPressed finish the activity through the same
        // tool.
        RxActivityTool.addActivity(this);
        adapterDisplayMetrics();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 方向竖屏
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so when no fragment is left the activity is also
        // finished through RxActivityTool.
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            RxActivityTool.finishActivity(this);
        }
    }

    /**
     * Width in design units that the screen is scaled to.
     */
    private final float target = 375;

    private void adapterDisplayMetrics() {
        DisplayMetrics systemDisplayMetrics = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics activityDisplayMetrics = mContext.getResources().getDisplayMetrics();
        if (isVertical()) {
            // Because isVertical returns false by default, width is used: a 1080-pixel-wide screen
            // gives density 1080 / 375 = 2.88 and densityDpi (int)(2.88 × 160) = 460.
            activityDisplayMetrics.density = (float) activityDisplayMetrics.heightPixels / target;
        } else {
            activityDisplayMetrics.density = (float) activityDisplayMetrics.widthPixels / target;
        }
        // Keeps the user's font-scale ratio; with system scaledDensity 3.3 and density 3.0 the
        // factor is 1.1, so scaledDensity becomes 3.168.
        activityDisplayMetrics.scaledDensity = activityDisplayMetrics.density * (systemDisplayMetrics.scaledDensity / systemDisplayMetrics.density);
        activityDisplayMetrics.densityDpi = (int) (activityDisplayMetrics.density * DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Unlike adapterDisplayMetrics, which changes only the activity metrics, this also sets the
     * application metrics back to the system values.
     */
    protected void resetDisplayMetrics() {
        DisplayMetrics systemDisplayMetrics = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics applicationDisplayMetrics = mContext.getApplication().getResources().getDisplayMetrics();
        DisplayMetrics activityDisplayMetrics = mContext.getResources().getDisplayMetrics();

        activityDisplayMetrics.density = systemDisplayMetrics.density;
        activityDisplayMetrics.scaledDensity = systemDisplayMetrics.scaledDensity;
        activityDisplayMetrics.densityDpi = systemDisplayMetrics.densityDpi;

        applicationDisplayMetrics.density = systemDisplayMetrics.density;
        applicationDisplayMetrics.scaledDensity = systemDisplayMetrics.scaledDensity;
        applicationDisplayMetrics.densityDpi = systemDisplayMetrics.densityDpi;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DisplayMetrics systemDisplayMetrics = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics applicationDisplayMetrics = mContext.getApplication().getResources().getDisplayMetrics();
        DisplayMetrics activityDisplayMetrics = mContext.getResources().getDisplayMetrics();

        // Restores the same values as resetDisplayMetrics, so the scaled density does not remain
        // after the activity is gone.
        activityDisplayMetrics.density = systemDisplayMetrics.density;
        activityDisplayMetrics.scaledDensity = systemDisplayMetrics.scaledDensity;
        activityDisplayMetrics.densityDpi = systemDisplayMetrics.densityDpi;

        applicationDisplayMetrics.density = systemDisplayMetrics.density;
        applicationDisplayMetrics.scaledDensity = systemDisplayMetrics.scaledDensity;
        applicationDisplayMetrics.densityDpi = systemDisplayMetrics.densityDpi;
    }

    /**
     * Subclasses return true to scale by height instead of width.
     */
    protected boolean isVertical() {
        return false;
    }
}
