/*
 * Shows a confirmation dialog with a bicycle's business code and two actions: cancel only closes
 * it, while the admin button closes it and then forwards the click to the listener given through
 * setOnClickListener. A call to show first dismisses any dialog still visible and builds a fresh
 * one, and the dismiss listener clears the dialog field so dismiss does nothing when no dialog is
 * open.
 */
package com.lorvirio.cloud.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public class ActivateBicycleDialog {

    private Activity activity;
    private QMUIDialog dialog;
    private BicycleResponse bicycleResponse;
    private View.OnClickListener onClickListener;

    public ActivateBicycleDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns this so it can be chained before show.
     */
    public ActivateBicycleDialog setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public ActivateBicycleDialog show(BicycleResponse bicycleResponse) {
        this.bicycleResponse = bicycleResponse;
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
        QMUIDialog.CustomDialogBuilder builder = new QMUIDialog.CustomDialogBuilder(activity);
        builder.setLayout(R.layout.dialog_activate_bicycle);
        dialog = builder.create(R.style.QMUI_Dialog);
        // Resetting the field on dismiss lets later show and dismiss calls see that no dialog is
        // open.
        dialog.setOnDismissListener((dialog) -> this.dialog = null);
        TextView tvItemName = dialog.findViewById(R.id.tv_item_name);
        tvItemName.setText(bicycleResponse.getBusinessCode());
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        dialog.findViewById(R.id.tv_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Needs setOnClickListener to have been called first; the listener receives the
                // admin button view.
                onClickListener.onClick(view);
            }
        });
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
