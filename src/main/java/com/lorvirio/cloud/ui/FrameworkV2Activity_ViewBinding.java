/*
 * Binds FrameworkV2Activity's two package-visible view fields by looking up their ids in a source
 * view, and unbind sets them back to null.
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

public class FrameworkV2Activity_ViewBinding implements Unbinder {
  private FrameworkV2Activity target;

  @UiThread
  public FrameworkV2Activity_ViewBinding(FrameworkV2Activity target) {
    // Uses the window's decor view as the source, so the content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FrameworkV2Activity_ViewBinding(FrameworkV2Activity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has another type. The quoted field
    // name appears in that error.
    target.container = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'container'", FrameLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tl_tab_layout, "field 'tabLayout'", CommonTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrameworkV2Activity target = this.target;
    // A second unbind call fails here, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.tabLayout = null;
  }
}
