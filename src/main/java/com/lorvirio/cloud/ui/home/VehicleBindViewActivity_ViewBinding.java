/*
 * Copies each view the activity needs from a root view into its annotated fields, and clears those
 * fields again on unbind. The one-argument constructor uses the activity window's decor view as
 * that root. Lookups go through ButterKnife's Utils, which fails when a required id is absent.
 * Once unbound, an instance cannot be used again.
 */
package com.lorvirio.cloud.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListSectionHeaderFooterView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.vondear.rxui.view.RxTitle;

public class VehicleBindViewActivity_ViewBinding implements Unbinder {
  private VehicleBindViewActivity target;

  @UiThread
  public VehicleBindViewActivity_ViewBinding(VehicleBindViewActivity target) {
    // The decor view is the window's top-level view, so every id in the content layout can be
    // found beneath it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VehicleBindViewActivity_ViewBinding(VehicleBindViewActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not of the given class; the quoted field name
    // only feeds the error message.
    target.rxTitle = Utils.findRequiredViewAsType(source, R.id.rxTitle, "field 'rxTitle'", RxTitle.class);
    target.groupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'groupListView'", QMUIGroupListView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.qmui_emptyView, "field 'emptyView'", QMUIEmptyView.class);
    // Declared as a plain View, so the lookup needs no cast.
    target.svContent = Utils.findRequiredView(source, R.id.sv_content, "field 'svContent'");
    target.sectionTitle = Utils.findRequiredViewAsType(source, R.id.qmui_section_title, "field 'sectionTitle'", QMUIGroupListSectionHeaderFooterView.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.etCaptcha = Utils.findRequiredViewAsType(source, R.id.et_captcha, "field 'etCaptcha'", EditText.class);
    target.tvCaptcha = Utils.findRequiredViewAsType(source, R.id.tv_captcha, "field 'tvCaptcha'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleBindViewActivity target = this.target;
    // The target is cleared before the fields are, so a second unbind call hits this check and
    // throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rxTitle = null;
    target.groupListView = null;
    target.btnSubmit = null;
    target.emptyView = null;
    target.svContent = null;
    target.sectionTitle = null;
    target.etMobile = null;
    target.etCaptcha = null;
    target.tvCaptcha = null;
  }
}
