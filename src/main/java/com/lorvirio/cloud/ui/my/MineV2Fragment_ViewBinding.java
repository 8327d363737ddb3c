/*
 * Binds MineV2Fragment's top bar, group list and personal layout from its inflated root view, and
 * nulls them again on unbind. The first two are found and cast to their QMUI types; personalLayout
 * is only required to exist, without any cast.
 */
package com.lorvirio.cloud.ui.my;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class MineV2Fragment_ViewBinding implements Unbinder {
  private MineV2Fragment target;

  @UiThread
  public MineV2Fragment_ViewBinding(MineV2Fragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    target.personalLayout = Utils.findRequiredView(source, R.id.ll_personal_layout, "field 'personalLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MineV2Fragment target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mGroupListView = null;
    target.personalLayout = null;
  }
}
