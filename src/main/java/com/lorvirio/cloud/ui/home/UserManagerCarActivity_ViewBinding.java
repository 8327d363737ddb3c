/*
 * Binds the top bar and recycler view fields of the key list screen by id, and clears them again
 * on unbind. The one-argument form searches the window's decor view, so the content layout must be
 * set first. Calling unbind twice throws.
 */
package com.lorvirio.cloud.ui.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class UserManagerCarActivity_ViewBinding implements Unbinder {
    private UserManagerCarActivity target;

    @UiThread
    public UserManagerCarActivity_ViewBinding(UserManagerCarActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserManagerCarActivity_ViewBinding(UserManagerCarActivity target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type raises an exception naming the field.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        UserManagerCarActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.recyclerView = null;
        this.target = null;
    }
}
