/*
 * Binds the login screen's eight views into LoginActivity's fields by resource id and clears them
 * again on unbind. The single-argument constructor uses the activity window's decor view as the
 * search root. Each field is looked up with findRequiredViewAsType, which fails at bind time if
 * the id is missing from the layout or the view has a different type.
 */
package com.lorvirio.cloud.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.btnRegisterButton = Utils.findRequiredViewAsType(source, R.id.btn_register_button, "field 'btnRegisterButton'", Button.class);
    target.btnLoginButton = Utils.findRequiredViewAsType(source, R.id.btn_login_button, "field 'btnLoginButton'", Button.class);
    target.etSmsLoginMobile = Utils.findRequiredViewAsType(source, R.id.et_sms_login_mobile, "field 'etSmsLoginMobile'", EditText.class);
    target.etSmsLoginCode = Utils.findRequiredViewAsType(source, R.id.et_sms_login_code, "field 'etSmsLoginCode'", EditText.class);
    target.etPwdLoginMobile = Utils.findRequiredViewAsType(source, R.id.et_pwd_login_mobile, "field 'etPwdLoginMobile'", EditText.class);
    target.etPwdLoginPassword = Utils.findRequiredViewAsType(source, R.id.et_pwd_login_password, "field 'etPwdLoginPassword'", EditText.class);
    target.tvSmsLoginGetCode = Utils.findRequiredViewAsType(source, R.id.tv_sms_login_get_code, "field 'tvSmsLoginGetCode'", TextView.class);
    target.rgLoginBtnLayout = Utils.findRequiredViewAsType(source, R.id.rg_login_btn_layout, "field 'rgLoginBtnLayout'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Unbinding is one-shot: target is cleared first, so a second call throws instead of touching
    // the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRegisterButton = null;
    target.btnLoginButton = null;
    target.etSmsLoginMobile = null;
    target.etSmsLoginCode = null;
    target.etPwdLoginMobile = null;
    target.etPwdLoginPassword = null;
    target.tvSmsLoginGetCode = null;
    target.rgLoginBtnLayout = null;
  }
}
