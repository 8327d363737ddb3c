/*
 * Binds the certificate screen's title bar and group list into the activity's fields by view id,
 * and clears them on unbind. Both lookups are required, so a missing id fails during binding
 * rather than later.
 */
package com.lorvirio.cloud.ui.my;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.vondear.rxui.view.RxTitle;

public class CredentialActivity_ViewBinding implements Unbinder {
  private CredentialActivity target;

  @UiThread
  public CredentialActivity_ViewBinding(CredentialActivity target) {
    // With no root view given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CredentialActivity_ViewBinding(CredentialActivity target, View source) {
    this.target = target;

    target.rxTitle = Utils.findRequiredViewAsType(source, R.id.rxTitle, "field 'rxTitle'", RxTitle.class);
    target.groupListView = Utils.findRequiredViewAsType(source, R.id.qmui_groupList, "field 'groupListView'", QMUIGroupListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CredentialActivity target = this.target;
    // A second unbind throws, since the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rxTitle = null;
    target.groupListView = null;
  }
}
