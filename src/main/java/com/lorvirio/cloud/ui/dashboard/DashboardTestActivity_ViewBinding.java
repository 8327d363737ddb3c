/*
 * Binds the dashboard test activity's view fields to views in a layout tree and clears them again
 * on unbind. The constructor looks up each view by resource id under a root view, casts it to the
 * field's widget type, and writes it directly into the activity's field. unbind nulls the same
 * fields. The only state kept is the activity reference, which also marks whether the binding is
 * still live, so each binding can be unbound once.
 */
package com.lorvirio.cloud.ui.dashboard;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.view.DashboardView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class DashboardTestActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards signals that the bindings were
   * cleared.
   */
  private DashboardTestActivity target;

  @UiThread
  public DashboardTestActivity_ViewBinding(DashboardTestActivity target) {
    // Searches the whole window hierarchy from the decor view, so this must run after the activity
    // has set its content view or the lookups below will not find their ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DashboardTestActivity_ViewBinding(DashboardTestActivity target, View source) {
    // Only the subtree under source is searched for each id.
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent under source or the view is not
    // the requested class; the quoted text names the field in that error message.
    target.btnOpenLock = Utils.findRequiredViewAsType(source, R.id.btnOpenLock, "field 'btnOpenLock'", ImageButton.class);
    target.btnCloseLock = Utils.findRequiredViewAsType(source, R.id.btnCloseLock, "field 'btnCloseLock'", ImageButton.class);
    target.btnSearchVehicle = Utils.findRequiredViewAsType(source, R.id.btnSearchVehicle, "field 'btnSearchVehicle'", ImageButton.class);
    target.btnOpenLamp = Utils.findRequiredViewAsType(source, R.id.btnOpenLamp, "field 'btnOpenLamp'", ImageButton.class);
    target.btnCloseLamp = Utils.findRequiredViewAsType(source, R.id.btnCloseLamp, "field 'btnCloseLamp'", ImageButton.class);
    target.btnOpenFlashLamp = Utils.findRequiredViewAsType(source, R.id.btnOpenFlashLamp, "field 'btnOpenFlashLamp'", ImageButton.class);
    target.btnCloseFlashLamp = Utils.findRequiredViewAsType(source, R.id.btnCloseFlashLamp, "field 'btnCloseFlashLamp'", ImageButton.class);
    target.btnOpenSecurity = Utils.findRequiredViewAsType(source, R.id.btnOpenSecurity, "field 'btnOpenSecurity'", ImageButton.class);
    target.btnOffSecurity = Utils.findRequiredViewAsType(source, R.id.btnOffSecurity, "field 'btnOffSecurity'", ImageButton.class);
    // No type is requested here, so the field only needs to accept a plain View.
    target.btnExit = Utils.findRequiredView(source, R.id.btnExit, "field 'btnExit'");
    target.tvTrip = Utils.findRequiredViewAsType(source, R.id.tvTrip, "field 'tvTrip'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tvTotal, "field 'tvTotal'", TextView.class);
    target.tvMonNumber = Utils.findRequiredViewAsType(source, R.id.tvMonNumber, "field 'tvMonNumber'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.ivGsmStrength = Utils.findRequiredViewAsType(source, R.id.ivGsmStrength, "field 'ivGsmStrength'", ImageView.class);
    // The type passed must match the widget in the layout exactly or a subclass of it, here the
    // QMUI round button.
    target.btn_reset_center = Utils.findRequiredViewAsType(source, R.id.btn_reset_center, "field 'btn_reset_center'", QMUIRoundButton.class);
    target.tvLat = Utils.findRequiredViewAsType(source, R.id.tvLat, "field 'tvLat'", TextView.class);
    target.tvLng = Utils.findRequiredViewAsType(source, R.id.tvLng, "field 'tvLng'", TextView.class);
    target.ivNavPin = Utils.findRequiredViewAsType(source, R.id.ivNavPin, "field 'ivNavPin'", ImageView.class);
    target.tvYsw = Utils.findRequiredViewAsType(source, R.id.tvYsw, "field 'tvYsw'", TextView.class);
    target.tvGpsSpeed = Utils.findRequiredViewAsType(source, R.id.tvGpsSpeed, "field 'tvGpsSpeed'", TextView.class);
    target.batteryProgress = Utils.findRequiredViewAsType(source, R.id.batteryProgress, "field 'batteryProgress'", ProgressBar.class);
    // The AMap MapView is only assigned here; this binding does nothing with its lifecycle.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.rlLeftLayout = Utils.findRequiredViewAsType(source, R.id.rlLeftLayout, "field 'rlLeftLayout'", LinearLayout.class);
    target.rlRightLayout = Utils.findRequiredViewAsType(source, R.id.rlRightLayout, "field 'rlRightLayout'", LinearLayout.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'ivArrow'", ImageView.class);
    target.llMile = Utils.findRequiredViewAsType(source, R.id.llMile, "field 'llMile'", LinearLayout.class);
    // Custom dashboard widget from the app's own view package, bound like the standard widgets
    // above.
    target.vDashboard = Utils.findRequiredViewAsType(source, R.id.vDashboard, "field 'vDashboard'", DashboardView.class);
  }

  /**
   * Subclasses overriding this must call super, as CallSuper enforces, so the fields below still
   * get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    DashboardTestActivity target = this.target;
    // A second unbind fails loudly here instead of silently re-clearing an activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer refers to the activity even if a later
    // step throws.
    this.target = null;

    // Nulls every field the constructor assigned so the activity keeps no view references after
    // unbind; a field added to the constructor must also be cleared here.
    target.btnOpenLock = null;
    target.btnCloseLock = null;
    target.btnSearchVehicle = null;
    target.btnOpenLamp = null;
    target.btnCloseLamp = null;
    target.btnOpenFlashLamp = null;
    target.btnCloseFlashLamp = null;
    target.btnOpenSecurity = null;
    target.btnOffSecurity = null;
    target.btnExit = null;
    target.tvTrip = null;
    target.tvTotal = null;
    target.tvMonNumber = null;
    target.tvTime = null;
    target.ivGsmStrength = null;
    target.btn_reset_center = null;
    target.tvLat = null;
    target.tvLng = null;
    target.ivNavPin = null;
    target.tvYsw = null;
    target.tvGpsSpeed = null;
    target.batteryProgress = null;
    target.mapView = null;
    target.rlLeftLayout = null;
    target.rlRightLayout = null;
    target.ivArrow = null;
    target.llMile = null;
    target.vDashboard = null;
  }
}
