/*
 * Fills the holder's four view fields by id from a source view and sets them to null on unbind.
 * Each lookup fails at once if its view is missing or has another type, and names the field.
 * Because target is cleared first, a second unbind throws instead of doing nothing.
 */
package com.lorvirio.cloud.ui.bicycle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;

public class BicycleKeyViewHolder_ViewBinding implements Unbinder {
  private BicycleKeyViewHolder target;

  @UiThread
  public BicycleKeyViewHolder_ViewBinding(BicycleKeyViewHolder target, View source) {
    this.target = target;

    target.ivBicycle = Utils.findRequiredViewAsType(source, R.id.iv_bicycle, "field 'ivBicycle'", ImageView.class);
    target.tvNameValue = Utils.findRequiredViewAsType(source, R.id.tv_name_value, "field 'tvNameValue'", TextView.class);
    target.tvStatusValue = Utils.findRequiredViewAsType(source, R.id.tv_status_value, "field 'tvStatusValue'", TextView.class);
    target.tvBindTimeValue = Utils.findRequiredViewAsType(source, R.id.tv_bind_time_value, "field 'tvBindTimeValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BicycleKeyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBicycle = null;
    target.tvNameValue = null;
    target.tvStatusValue = null;
    target.tvBindTimeValue = null;
  }
}
