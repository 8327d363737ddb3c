/*
 * Connects a CarConfigurationActivity to its top bar and group list. Construction looks up
 * R.id.topbar and R.id.groupListView in the given root and stores them in mTopBar and
 * groupListView, and unbind() releases both.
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

public class CarConfigurationActivity_ViewBinding implements Unbinder {
    private CarConfigurationActivity target;

    @UiThread
    public CarConfigurationActivity_ViewBinding(CarConfigurationActivity target) {
        // Without a root, the window's decor view is searched, so setContentView must already have
        // run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CarConfigurationActivity_ViewBinding(CarConfigurationActivity target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.groupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'groupListView'", QMUIGroupListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CarConfigurationActivity target = this.target;
        // A second unbind fails here because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.groupListView = null;
    }
}
