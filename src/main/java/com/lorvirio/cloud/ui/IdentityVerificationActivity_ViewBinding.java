/*
 * Binds IdentityVerificationActivity's five package-visible view fields: title bar, mobile input,
 * code input, code text view and submit button. The constructor looks each one up by id in a
 * source view and assigns it, and unbind clears all five and then refuses a second call.
 */
package com.lorvirio.cloud.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.vondear.rxui.view.RxTitle;

public class IdentityVerificationActivity_ViewBinding implements Unbinder {
  private IdentityVerificationActivity target;

  @UiThread
  public IdentityVerificationActivity_ViewBinding(IdentityVerificationActivity target) {
    // Defaults the source to the window's decor view, which requires setContentView to have run
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdentityVerificationActivity_ViewBinding(IdentityVerificationActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the source or has a different view type. The
    // quoted field name is used in that error.
    target.rxTitle = Utils.findRequiredViewAsType(source, R.id.rxTitle, "field 'rxTitle'", RxTitle.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.etCaptcha = Utils.findRequiredViewAsType(source, R.id.et_captcha, "field 'etCaptcha'", EditText.class);
    target.tvCaptcha = Utils.findRequiredViewAsType(source, R.id.tv_captcha, "field 'tvCaptcha'", TextView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IdentityVerificationActivity target = this.target;
    // The stored target is the only sign of a live binding, so a null here means unbind already
    // ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the binding drops its activity reference even
    // though it still uses the local copy.
    this.target = null;

    // Nulls every field assigned in the constructor, so the activity keeps no view references
    // after unbinding.
    target.rxTitle = null;
    target.etMobile = null;
    target.etCaptcha = null;
    target.tvCaptcha = null;
    target.btnSubmit = null;
  }
}
