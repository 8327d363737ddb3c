/*
 * Connects an ItemView's add icon and vehicle layout fields to views found by id, and clears them
 * again on unbind. The one-argument constructor searches the ItemView itself, which works because
 * an ItemView is a View.
 */
package com.lorvirio.cloud.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;

public class HomeFragment$ItemView_ViewBinding implements Unbinder {
  private HomeFragment.ItemView target;

  @UiThread
  public HomeFragment$ItemView_ViewBinding(HomeFragment.ItemView target) {
    this(target, target);
  }

  @UiThread
  public HomeFragment$ItemView_ViewBinding(HomeFragment.ItemView target, View source) {
    this.target = target;

    target.addImageView = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'addImageView'", ImageView.class);
    target.vehicleLayout = Utils.findRequiredViewAsType(source, R.id.rl_vehicle_layout, "field 'vehicleLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment.ItemView target = this.target;
    // Target is nulled before the fields are cleared, so a second unbind call finds null and
    // throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addImageView = null;
    target.vehicleLayout = null;
  }
}
