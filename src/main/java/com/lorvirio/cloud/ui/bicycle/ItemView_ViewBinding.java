/*
 * Fills ItemView's nine view fields by looking up each id under a source view, and sets them to
 * null on unbind. Each lookup fails at once if its view is missing or has another type, and names
 * the field. Clearing target before the fields makes a second unbind throw.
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

public class ItemView_ViewBinding implements Unbinder {
  private ItemView target;

  @UiThread
  public ItemView_ViewBinding(ItemView target) {
    // With one argument the ItemView itself is the root; its views are still found because lookups
    // search descendants, including the child that init adds.
    this(target, target);
  }

  @UiThread
  public ItemView_ViewBinding(ItemView target, View source) {
    this.target = target;

    target.ivBicycle = Utils.findRequiredViewAsType(source, R.id.iv_bicycle, "field 'ivBicycle'", ImageView.class);
    target.tvNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_name_title, "field 'tvNameTitle'", TextView.class);
    target.tvNameValue = Utils.findRequiredViewAsType(source, R.id.tv_name_value, "field 'tvNameValue'", TextView.class);
    target.tvSNTitle = Utils.findRequiredViewAsType(source, R.id.tv_sn_title, "field 'tvSNTitle'", TextView.class);
    target.tvSNValue = Utils.findRequiredViewAsType(source, R.id.tv_sn_value, "field 'tvSNValue'", TextView.class);
    target.tvUserTitle = Utils.findRequiredViewAsType(source, R.id.tv_user_title, "field 'tvUserTitle'", TextView.class);
    target.tvUserValue = Utils.findRequiredViewAsType(source, R.id.tv_user_value, "field 'tvUserValue'", TextView.class);
    target.tvUseTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_use_time_title, "field 'tvUseTimeTitle'", TextView.class);
    target.tvUseTimeValue = Utils.findRequiredViewAsType(source, R.id.tv_use_time_value, "field 'tvUseTimeValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemView target = this.target;
    // Same guard as in the other bindings: a second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBicycle = null;
    target.tvNameTitle = null;
    target.tvNameValue = null;
    target.tvSNTitle = null;
    target.tvSNValue = null;
    target.tvUserTitle = null;
    target.tvUserValue = null;
    target.tvUseTimeTitle = null;
    target.tvUseTimeValue = null;
  }
}
