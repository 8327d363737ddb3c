/*
 * Connects a CarFragment to the seventeen views of its layout. Construction finds each required
 * view by id in the given root and stores it in the matching fragment field, and unbind() sets
 * every one of those fields back to null.
 */
package com.lorvirio.cloud.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.lorvirio.cloud.R;
import com.vondear.rxui.view.RxTitle;

public class CarFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; it is null after unbind, which is how a second unbind is detected.
   */
  private CarFragment target;

  @UiThread
  public CarFragment_ViewBinding(CarFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type stops the binding with an
    // exception naming the field, so layout ids and field types must change together.
    target.rxTitle = Utils.findRequiredViewAsType(source, R.id.rxTitle, "field 'rxTitle'", RxTitle.class);
    target.tv_user_status = Utils.findRequiredViewAsType(source, R.id.tv_user_status, "field 'tv_user_status'", TextView.class);
    target.iv_bicycle_status = Utils.findRequiredViewAsType(source, R.id.iv_bicycle_status, "field 'iv_bicycle_status'", ImageView.class);
    target.iv_bicycleImg = Utils.findRequiredViewAsType(source, R.id.iv_bicycleImg, "field 'iv_bicycleImg'", ImageView.class);
    target.tv_bicycle_count = Utils.findRequiredViewAsType(source, R.id.tv_bicycle_count, "field 'tv_bicycle_count'", TextView.class);
    target.tv_electricity = Utils.findRequiredViewAsType(source, R.id.tv_electricity, "field 'tv_electricity'", TextView.class);
    target.iv_bat = Utils.findRequiredViewAsType(source, R.id.iv_bat, "field 'iv_bat'", ImageView.class);
    target.tv_noactivition = Utils.findRequiredViewAsType(source, R.id.tv_noactivition, "field 'tv_noactivition'", TextView.class);
    target.ll_lock = Utils.findRequiredViewAsType(source, R.id.ll_lock, "field 'll_lock'", LinearLayout.class);
    target.ll_found = Utils.findRequiredViewAsType(source, R.id.ll_found, "field 'll_found'", LinearLayout.class);
    target.ll_lamp = Utils.findRequiredViewAsType(source, R.id.ll_lamp, "field 'll_lamp'", LinearLayout.class);
    target.ll_security = Utils.findRequiredViewAsType(source, R.id.ll_security, "field 'll_security'", LinearLayout.class);
    target.iv_emptyView = Utils.findRequiredViewAsType(source, R.id.iv_emptyView, "field 'iv_emptyView'", ImageView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.bluetoothButton = Utils.findRequiredViewAsType(source, R.id.bluetoothButton, "field 'bluetoothButton'", ImageView.class);
    // The map view is only stored here like the other views; its lifecycle calls are not made by
    // this class.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw, even though the fields below are still
    // being released.
    this.target = null;

    // Nulling the fields drops the fragment's references to the old views.
    target.rxTitle = null;
    target.tv_user_status = null;
    target.iv_bicycle_status = null;
    target.iv_bicycleImg = null;
    target.tv_bicycle_count = null;
    target.tv_electricity = null;
    target.iv_bat = null;
    target.tv_noactivition = null;
    target.ll_lock = null;
    target.ll_found = null;
    target.ll_lamp = null;
    target.ll_security = null;
    target.iv_emptyView = null;
    target.mRefreshLayout = null;
    target.scrollView = null;
    target.bluetoothButton = null;
    target.mapView = null;
  }
}
