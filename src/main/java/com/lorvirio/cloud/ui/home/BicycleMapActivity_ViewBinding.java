/*
 * Assigns the title bar, map view and time label of a BicycleMapActivity from its view tree, and
 * unbind sets those fields back to null.
 */
package com.lorvirio.cloud.ui.home;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.lorvirio.cloud.R;
import com.vondear.rxui.view.RxTitle;

public class BicycleMapActivity_ViewBinding implements Unbinder {
  private BicycleMapActivity target;

  @UiThread
  public BicycleMapActivity_ViewBinding(BicycleMapActivity target) {
    // With no source view given, the window's decor view is searched, so the layout must be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BicycleMapActivity_ViewBinding(BicycleMapActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or has the wrong type, and the quoted text
    // names the field in that error.
    target.rxTitle = Utils.findRequiredViewAsType(source, R.id.rxTitle, "field 'rxTitle'", RxTitle.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.tvDeviceTime = Utils.findRequiredViewAsType(source, R.id.tv_device_time, "field 'tvDeviceTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BicycleMapActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rxTitle = null;
    target.mapView = null;
    target.tvDeviceTime = null;
  }
}
