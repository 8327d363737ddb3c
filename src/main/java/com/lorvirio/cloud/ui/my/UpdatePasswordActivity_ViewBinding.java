/*
 * Assigns UpdatePasswordActivity's eight input, toggle and button views from a view tree by id,
 * and clears them in unbind. The one-argument constructor searches the activity window's decor
 * view; the two-argument one searches whichever view it is given.
 */
package com.lorvirio.cloud.ui.my;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;

public class UpdatePasswordActivity_ViewBinding implements Unbinder {
  private UpdatePasswordActivity target;

  @UiThread
  public UpdatePasswordActivity_ViewBinding(UpdatePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePasswordActivity_ViewBinding(UpdatePasswordActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the tree or the view found is not the named
    // class. Construction then stops at the first such field, and the fields after it stay
    // unassigned.
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.etCaptcha = Utils.findRequiredViewAsType(source, R.id.et_captcha, "field 'etCaptcha'", EditText.class);
    target.tvCaptcha = Utils.findRequiredViewAsType(source, R.id.tv_captcha, "field 'tvCaptcha'", TextView.class);
    target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.et_newPassword, "field 'etNewPassword'", EditText.class);
    target.ivNewPasswordEye = Utils.findRequiredViewAsType(source, R.id.iv_newPassword_eye, "field 'ivNewPasswordEye'", ImageView.class);
    target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.et_confirmPassword, "field 'etConfirmPassword'", EditText.class);
    target.ivConfirmPasswordEye = Utils.findRequiredViewAsType(source, R.id.iv_confirmPassword_eye, "field 'ivConfirmPasswordEye'", ImageView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePasswordActivity target = this.target;
    // Reading target into a local before nulling the field lets a second call detect the cleared
    // state and throw, while this call still clears all eight fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMobile = null;
    target.etCaptcha = null;
    target.tvCaptcha = null;
    target.etNewPassword = null;
    target.ivNewPasswordEye = null;
    target.etConfirmPassword = null;
    target.ivConfirmPasswordEye = null;
    target.btnSubmit = null;
  }
}
