/*
 * Looks up the fragment's title bar, two weather icons, pager and pager wrapper by id under the
 * inflated root, assigns them to its fields, and nulls them on unbind.
 */
package com.lorvirio.cloud.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.vondear.rxui.view.RxTitle;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent or the view has another type, so
    // onCreateView fails before initView touches any of these fields.
    target.rxTitle = Utils.findRequiredViewAsType(source, R.id.rxTitle, "field 'rxTitle'", RxTitle.class);
    target.bigWeatherIcon = Utils.findRequiredViewAsType(source, R.id.iv_weather_icon_big, "field 'bigWeatherIcon'", ImageView.class);
    target.smallWeatherIcon = Utils.findRequiredViewAsType(source, R.id.iv_weather_icon_small, "field 'smallWeatherIcon'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_bicycles, "field 'mViewPager'", ViewPager.class);
    target.mViewPagerWrap = Utils.findRequiredViewAsType(source, R.id.rl_viewpager_wrap, "field 'mViewPagerWrap'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes unbind one-shot; a second call throws.
    this.target = null;

    target.rxTitle = null;
    target.bigWeatherIcon = null;
    target.smallWeatherIcon = null;
    target.mViewPager = null;
    target.mViewPagerWrap = null;
  }
}
