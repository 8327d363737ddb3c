/*
 * Binds the top bar, list and search field of TransferOwnerUserFragment and wires tv_search to its
 * search method. unbind undoes both.
 */
package com.lorvirio.cloud.ui.my.transfer;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class TransferOwnerUserFragment_ViewBinding implements Unbinder {
    private TransferOwnerUserFragment target;

    /**
     * Kept so that unbind can remove the click listener it set.
     */
    private View view7f090359;

    @UiThread
    public TransferOwnerUserFragment_ViewBinding(final TransferOwnerUserFragment target,
                                                 View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
        target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
        View view;
        // tv_search must exist in the layout. It is looked up without a type because only its
        // click is needed.
        view = Utils.findRequiredView(source, R.id.tv_search, "method 'search'");
        view7f090359 = view;
        // DebouncingOnClickListener drops a repeat click that arrives while a previous click is
        // still pending, so a quick double tap starts one search.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.search();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TransferOwnerUserFragment target = this.target;
        // A second unbind throws, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.recyclerView = null;
        target.et_search = null;

        // Removing the listener stops the view from keeping a reference to the fragment through
        // it.
        view7f090359.setOnClickListener(null);
        view7f090359 = null;
    }
}
