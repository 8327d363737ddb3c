/*
 * Connects a BindCarKeyActivity to its title view. Construction looks up R.id.rxTitle in the given
 * root and stores it in the activity's rxTitle field, and unbind() releases it.
 */
package com.lorvirio.cloud.ui.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.vondear.rxui.view.RxTitle;

public class BindCarKeyActivity_ViewBinding implements Unbinder {
    private BindCarKeyActivity target;

    @UiThread
    public BindCarKeyActivity_ViewBinding(BindCarKeyActivity target) {
        // With no root given, the window's decor view is searched, so the content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindCarKeyActivity_ViewBinding(BindCarKeyActivity target, View source) {
        this.target = target;

        target.rxTitle = Utils.findRequiredViewAsType(source, R.id.rxTitle, "field 'rxTitle'", RxTitle.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BindCarKeyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rxTitle = null;
    }
}
