/*
 * Binds the verification screen's title bar and the two ID card tap areas into the activity's
 * fields. The tap areas are looked up as plain views, since only their clicks are used. Unbind
 * nulls all three fields.
 */
package com.lorvirio.cloud.ui.my;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.vondear.rxui.view.RxTitle;

public class AuthenticationActivity_ViewBinding implements Unbinder {
  private AuthenticationActivity target;

  @UiThread
  public AuthenticationActivity_ViewBinding(AuthenticationActivity target) {
    // With no root view given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthenticationActivity_ViewBinding(AuthenticationActivity target, View source) {
    this.target = target;

    target.rxTitle = Utils.findRequiredViewAsType(source, R.id.rxTitle, "field 'rxTitle'", RxTitle.class);
    target.idCardFront = Utils.findRequiredView(source, R.id.rl_idcard_front, "field 'idCardFront'");
    target.idCardBack = Utils.findRequiredView(source, R.id.rl_idcard_back, "field 'idCardBack'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthenticationActivity target = this.target;
    // Throws on a repeated unbind, because the target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rxTitle = null;
    target.idCardFront = null;
    target.idCardBack = null;
  }
}
