/*
 * Connects the activity's annotated view fields to the views with the matching ids, and releases
 * them again. The one-argument constructor looks the views up from the window's decor view, so it
 * must run after setContentView. unbind nulls every field and the stored target, and a second call
 * throws.
 */
package com.lorvirio.cloud.ui.home;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.vondear.rxui.view.RxTitle;

public class UserKeyWatchActivity_ViewBinding implements Unbinder {
    private UserKeyWatchActivity target;

    @UiThread
    public UserKeyWatchActivity_ViewBinding(UserKeyWatchActivity target) {
        // Uses the whole window as the lookup root, so any view id in the content layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserKeyWatchActivity_ViewBinding(UserKeyWatchActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the id is absent or the
        // view has another type, instead of leaving the field null.
        target.rxTitle = Utils.findRequiredViewAsType(source, R.id.rxTitle, "field 'rxTitle'", RxTitle.class);
        target.tv_key_type = Utils.findRequiredViewAsType(source, R.id.tv_key_type, "field 'tv_key_type'", TextView.class);
        target.tv_key_name = Utils.findRequiredViewAsType(source, R.id.tv_key_name, "field 'tv_key_name'", TextView.class);
        target.tv_key_owner = Utils.findRequiredViewAsType(source, R.id.tv_key_owner, "field 'tv_key_owner'", TextView.class);
        target.tv_has_time = Utils.findRequiredViewAsType(source, R.id.tv_has_time, "field 'tv_has_time'", TextView.class);
        target.tv_beginTime = Utils.findRequiredViewAsType(source, R.id.tv_beginTime, "field 'tv_beginTime'", TextView.class);
        target.tv_endTime = Utils.findRequiredViewAsType(source, R.id.tv_endTime, "field 'tv_endTime'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        UserKeyWatchActivity target = this.target;
        // A cleared target marks the binding as spent, so calling unbind twice is an error rather
        // than a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rxTitle = null;
        target.tv_key_type = null;
        target.tv_key_name = null;
        target.tv_key_owner = null;
        target.tv_has_time = null;
        target.tv_beginTime = null;
        target.tv_endTime = null;
        this.target = null;
    }
}
