/*
 * Binds FrameworkActivity's fragment container and tab layout to views by resource id, and
 * unbinding clears them. The one-argument constructor searches the window's decor view, and a
 * missing required view makes binding fail. A second unbind throws, because the first one cleared
 * the target.
 */
package com.lorvirio.cloud.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.flyco.tablayout.CommonTabLayout;

public class FrameworkActivity_ViewBinding implements Unbinder {
  private FrameworkActivity target;

  @UiThread
  public FrameworkActivity_ViewBinding(FrameworkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FrameworkActivity_ViewBinding(FrameworkActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'container'", FrameLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tl_tab_layout, "field 'tabLayout'", CommonTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrameworkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.tabLayout = null;
  }
}
