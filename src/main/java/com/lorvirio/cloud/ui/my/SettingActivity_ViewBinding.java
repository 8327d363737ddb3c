/*
 * Finds SettingActivity's title bar, group list and logout button in a view tree by id and assigns
 * them to its fields; unbind clears them again.
 */
package com.lorvirio.cloud.ui.my;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.vondear.rxui.view.RxTitle;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the activity window's decor view as the tree to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class.
    target.rxTitle = Utils.findRequiredViewAsType(source, R.id.rxTitle, "field 'rxTitle'", RxTitle.class);
    target.groupListView = Utils.findRequiredViewAsType(source, R.id.qmui_groupList, "field 'groupListView'", QMUIGroupListView.class);
    target.logoutButton = Utils.findRequiredViewAsType(source, R.id.btn_logout_button, "field 'logoutButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rxTitle = null;
    target.groupListView = null;
    target.logoutButton = null;
  }
}
