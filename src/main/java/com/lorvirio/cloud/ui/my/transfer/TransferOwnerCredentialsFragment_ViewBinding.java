/*
 * Binds the four views of TransferOwnerCredentialsFragment from its inflated layout, and clears
 * them again on unbind.
 */
package com.lorvirio.cloud.ui.my.transfer;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class TransferOwnerCredentialsFragment_ViewBinding implements Unbinder {
    private TransferOwnerCredentialsFragment target;

    @UiThread
    public TransferOwnerCredentialsFragment_ViewBinding(TransferOwnerCredentialsFragment target,
                                                        View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the view is missing or has another
        // type, so the layout and these fields must stay in step.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.btn_admin = Utils.findRequiredViewAsType(source, R.id.btn_admin, "field 'btn_admin'", QMUIRoundButton.class);
        target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", QMUIRoundButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TransferOwnerCredentialsFragment target = this.target;
        // unbind works once per binding. A second call throws, because target was already cleared
        // by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the views after unbinding.
        target.recyclerView = null;
        target.mTopBar = null;
        target.btn_admin = null;
        target.btn_cancel = null;
    }
}
