/*
 * Connects TransferOwnerAuthInfoFragment's view fields to the inflated layout. The constructor
 * looks up each of the nine views by id and assigns it to the target, and unbind clears them
 * again.
 */
package com.lorvirio.cloud.ui.my.transfer;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class TransferOwnerAuthInfoFragment_ViewBinding implements Unbinder {
  private TransferOwnerAuthInfoFragment target;

  @UiThread
  public TransferOwnerAuthInfoFragment_ViewBinding(TransferOwnerAuthInfoFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from the layout or the view has another
    // type, naming the field in the message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.et_mobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'et_mobile'", EditText.class);
    target.et_captcha = Utils.findRequiredViewAsType(source, R.id.et_captcha, "field 'et_captcha'", EditText.class);
    target.tv_captcha = Utils.findRequiredViewAsType(source, R.id.tv_captcha, "field 'tv_captcha'", Button.class);
    target.et_user_mobile = Utils.findRequiredViewAsType(source, R.id.et_user_mobile, "field 'et_user_mobile'", EditText.class);
    target.et_user_captcha = Utils.findRequiredViewAsType(source, R.id.et_user_captcha, "field 'et_user_captcha'", EditText.class);
    target.tv_user_captcha = Utils.findRequiredViewAsType(source, R.id.tv_user_captcha, "field 'tv_user_captcha'", Button.class);
    target.btn_admin = Utils.findRequiredViewAsType(source, R.id.btn_admin, "field 'btn_admin'", QMUIRoundButton.class);
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", QMUIRoundButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferOwnerAuthInfoFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the fragment instance lives on.
    target.mTopBar = null;
    target.et_mobile = null;
    target.et_captcha = null;
    target.tv_captcha = null;
    target.et_user_mobile = null;
    target.et_user_captcha = null;
    target.tv_user_captcha = null;
    target.btn_admin = null;
    target.btn_cancel = null;
  }
}
