/*
 * Rescales the activity's display metrics so the screen's width counts as 375 dp, locks the
 * activity to portrait, and writes system density back on destroy. It extends the web view screen,
 * and its back-button and metric code matches ActivityAdapterBase. Unlike that class, it keeps no
 * record of which screen adapted last and does not reapply the metrics on resume, so onDestroy
 * restores system values every time.
 */
package com.lorvirio.cloud.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import androidx.annotation.Dimension;
import androidx.annotation.IdRes;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.kit.DimensionKit;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxui.activity.ActivityWebView;
import com.vondear.rxui.view.RxTitle;

public class ActivityWebAdapterBase extends ActivityWebView {
    /**
     * Design width in dp; the screen's pixel span is divided by it to get the density.
     */
    private final float target = 375;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so a subclass that inflates its layout after calling super
        // resolves its dp values with the rescaled density.
        adapterDisplayMetrics();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores both the activity's and the application's metrics to system values.
        resetDisplayMetrics();
    }

    protected RxTitle initBackButton(@IdRes int id, String title) {
        RxTitle rxTitle = findViewById(id);
        initBackButton(rxTitle, title);
        return rxTitle;
    }

    protected void initBackButton(RxTitle rxTitle, String title) {
        rxTitle.setTitle(title);
        rxTitle.setLeftIcon(R.drawable.ic_arrow_left_0);
        rxTitle.setLeftText("返回");
        rxTitle.setLeftTextVisibility(true);
        rxTitle.getIvLeft().setLayoutParams(new LinearLayout.LayoutParams(DimensionKit.dip2px(mContext, 12), DimensionKit.dip2px(mContext, 18)));
        rxTitle.getTvLeft().setTextSize(Dimension.SP, 16);
        rxTitle.setLeftOnClickListener(view -> RxActivityTool.finishActivity(this));
    }

    /**
     * <p>
     * 当前 Activity 单独适配
     * <p>
     * 需要在 onCreate 中调用此方法。
     */
    protected void adapterDisplayMetrics() {
        // 系统原始值
        DisplayMetrics sysDm = Resources.getSystem().getDisplayMetrics();
        // Activity
        DisplayMetrics rawDm = mContext.getResources().getDisplayMetrics();
        // 根据精度，计算 density
        if (isVertical()) {
            // Used only when a subclass overrides isVertical to return true.
            rawDm.density = (rawDm.heightPixels) / target;
        } else {
            // Example: 1080 px wide / 375 = 2.88, so 375 dp spans the full width.
            rawDm.density = (rawDm.widthPixels) / target;
        }
        // 精度缩放
        rawDm.scaledDensity = rawDm.density * (sysDm.scaledDensity / sysDm.density);
        // scaledDensity, set just before, keeps the user's font-scale ratio: with a system ratio
        // of 1.15, text uses 2.88 × 1.15 ≈ 3.31. DENSITY_DEFAULT is 160, so density 2.88 gives
        // 460.8, which is truncated to 460.
        rawDm.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * rawDm.density);
    }

    /**
     * <p>
     * 重置单独适配的 DisplayMetrics
     */
    protected void resetDisplayMetrics() {
        // The metrics from Resources.getSystem() are never rescaled by this class, so they serve
        // as the reference values.
        DisplayMetrics sysDm = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics appDm = mContext.getApplication().getResources().getDisplayMetrics();
        DisplayMetrics rawDm = mContext.getResources().getDisplayMetrics();
        rawDm.density = sysDm.density;
        rawDm.scaledDensity = sysDm.scaledDensity;
        rawDm.densityDpi = sysDm.densityDpi;
        appDm.density = sysDm.density;
        appDm.scaledDensity = sysDm.scaledDensity;
        appDm.densityDpi = sysDm.densityDpi;
    }

    protected boolean isVertical() {
        // Defaults to width-based scaling; a subclass returns true to divide the height instead.
        return false;
    }
}
