/*
 * Finds the set-password button under a root view and stores it in the activity's field; unbind
 * nulls that field and releases the activity, and a second unbind throws. The one-argument form
 * roots the lookup at the window's decor view, so the content view must be set first.
 */
package com.lorvirio.cloud.ui.login;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;

public class SetPasswordActivity_ViewBinding implements Unbinder {
  private SetPasswordActivity target;

  @UiThread
  public SetPasswordActivity_ViewBinding(SetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPasswordActivity_ViewBinding(SetPasswordActivity target, View source) {
    this.target = target;

    target.setPasswordButton = Utils.findRequiredViewAsType(source, R.id.btn_set_password, "field 'setPasswordButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setPasswordButton = null;
  }
}
