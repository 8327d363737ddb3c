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
import com.vondear.rxui.activity.ActivityBase;
import com.vondear.rxui.view.RxTitle;

/**
 * Base activity that rescales this activity's DisplayMetrics so the layout is 375 dp across, locks
 * portrait, and restores system density on destroy unless another adapted screen took the metrics since.
 */
public class ActivityAdapterBase extends ActivityBase {
    private final float target = 375;
    /** The adapted screen that set the shared metrics last; only it restores them when destroyed. */
    private static ActivityAdapterBase adapted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapterDisplayMetrics();
        // Orientation is requested after the metrics are rescaled, so a rotation recreates the
        // activity and the density is recomputed from the new pixel size.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen covered by another adapted one takes the shared metrics back when it returns.
        adapterDisplayMetrics();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The resources are shared, so system density is restored here to keep the rescale from
        // leaking into other screens, unless an adapted screen has resumed since and uses it.
        if (adapted == this) {
            adapted = null;
            resetDisplayMetrics();
        }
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
        // Back icon is fixed at 12x18 dp, which with the rescaled density scales with the screen
        // width.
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
            // Example: 1125 px tall / 375 gives density 3.0. This branch runs only when a subclass
            // overrides isVertical to return true.
            rawDm.density = (rawDm.heightPixels) / target;
        } else {
            // Example: 1080 px wide / 375 gives density 2.88, so 375 dp always spans the full
            // width.
            rawDm.density = (rawDm.widthPixels) / target;
        }
        // 精度缩放
        rawDm.scaledDensity = rawDm.density * (sysDm.scaledDensity / sysDm.density);
        // dpi follows density at the 160-dpi baseline. Example: 2.88 gives 460 after truncation.
        rawDm.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * rawDm.density);
        adapted = this;
    }

    /**
     * <p>
     * 重置单独适配的 DisplayMetrics
     */
    protected void resetDisplayMetrics() {
        // Both the activity and application metrics are reset, even though adapterDisplayMetrics
        // only writes the activity's.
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

    /**
     * Returns false here, so density is based on width. Subclasses return true to base it on
     * height.
     */
    protected boolean isVertical() {
        return false;
    }

    @Override
    public void onBackPressed() {
        RxActivityTool.finishActivity(this);
    }
}
