/*
 * Connects a ChangeKeyOwnerActivity to its title, list and search field, and routes clicks on
 * R.id.tv_search to the activity's search(). unbind() clears the three fields and removes that
 * click listener.
 */
package com.lorvirio.cloud.ui.home;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.vondear.rxui.view.RxTitle;

public class ChangeKeyOwnerActivity_ViewBinding implements Unbinder {
    private ChangeKeyOwnerActivity target;

    /**
     * Kept so unbind can detach the click listener, which otherwise still holds the activity.
     */
    private View viewTvSearch;

    @UiThread
    public ChangeKeyOwnerActivity_ViewBinding(ChangeKeyOwnerActivity target) {
        // The decor view is searched when no root is given, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangeKeyOwnerActivity_ViewBinding(ChangeKeyOwnerActivity target, View source) {
        this.target = target;

        target.rxTitle = Utils.findRequiredViewAsType(source, R.id.rxTitle, "field 'rxTitle'", RxTitle.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
        target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
        viewTvSearch = Utils.findRequiredView(source, R.id.tv_search, "method 'search'");
        // DebouncingOnClickListener drops clicks that arrive too close together, so a fast double
        // tap starts one search rather than two.
        viewTvSearch.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.search();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeKeyOwnerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rxTitle = null;
        target.recyclerView = null;
        target.et_search = null;

        // The listener is detached before the reference is dropped; the target was cleared above,
        // so another unbind throws.
        viewTvSearch.setOnClickListener(null);
        viewTvSearch = null;
    }
}
