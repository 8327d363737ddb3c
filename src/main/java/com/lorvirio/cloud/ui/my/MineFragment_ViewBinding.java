/*
 * Connects MineFragment's six view fields to views in its inflated layout by id. The title bar and
 * the pager are type-checked, the other four are taken as plain views, and any missing id fails
 * with a message naming the field. unbind clears all six fields and this object's own reference.
 */
package com.lorvirio.cloud.ui.my;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.vondear.rxui.view.RxTitle;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    target.rxTitle = Utils.findRequiredViewAsType(source, R.id.rxTitle, "field 'rxTitle'", RxTitle.class);
    target.personalLayout = Utils.findRequiredView(source, R.id.ll_personal_layout, "field 'personalLayout'");
    target.aboutButton = Utils.findRequiredView(source, R.id.rl_about, "field 'aboutButton'");
    target.feedbackButton = Utils.findRequiredView(source, R.id.rl_feedback, "field 'feedbackButton'");
    target.checkUpdateButton = Utils.findRequiredView(source, R.id.rl_checkUpdate, "field 'checkUpdateButton'");
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_bicycles, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A null target means unbind has already run, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rxTitle = null;
    target.personalLayout = null;
    target.aboutButton = null;
    target.feedbackButton = null;
    target.checkUpdateButton = null;
    target.mViewPager = null;
  }
}
