/*
 * ButterKnife binding for AMapActivity: construction looks up the map view and stores it in the
 * activity's mapView field, and unbind clears that field again.
 */
package com.lorvirio.cloud.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.lorvirio.cloud.R;

public class AMapActivity_ViewBinding implements Unbinder {
  private AMapActivity target;

  @UiThread
  public AMapActivity_ViewBinding(AMapActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AMapActivity_ViewBinding(AMapActivity target, View source) {
    this.target = target;

    // Throws if no view with id map exists or it is not a MapView; the quoted text names the field
    // in that error.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AMapActivity target = this.target;
    // A second unbind call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
  }
}
