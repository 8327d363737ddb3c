/*
 * Finds the top bar and group list under a root view and stores them in the activity's fields;
 * unbind clears both fields and the held activity. The one-argument constructor uses the window's
 * decor view as the root, so the content view must already be set. A required view that is missing
 * from the layout throws at binding time.
 */
package com.lorvirio.cloud.ui.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class ManagerKeyPermissionActivity_ViewBinding implements Unbinder {
    private ManagerKeyPermissionActivity target;

    @UiThread
    public ManagerKeyPermissionActivity_ViewBinding(ManagerKeyPermissionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ManagerKeyPermissionActivity_ViewBinding(ManagerKeyPermissionActivity target, View source) {
        this.target = target;

        target.mTopbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopbar'", QMUITopBarLayout.class);
        target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ManagerKeyPermissionActivity target = this.target;
        // A second unbind finds target already null and throws instead of returning quietly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopbar = null;
        target.mGroupListView = null;
    }
}
