/*
 * Shows a dialog for adding a key item to a bicycle: the item's name and icon, next to the
 * bicycle's icon, name and code, with cancel and confirm buttons. Both buttons close the dialog
 * first; confirm then calls the click listener, and cancel calls the cancel listener if one was
 * set. A call to show dismisses any dialog still visible before building a new one, and the
 * dismiss listener clears the field so dismiss does nothing once the dialog has closed.
 */
package com.lorvirio.cloud.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.lorvirio.cloud.apis.response.ProductResponse;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public class AddBicycleKeyDialog {

    private Activity activity;
    private QMUIDialog dialog;
    private BicycleResponse bicycleResponse;
    private View.OnClickListener onClickListener;

    /**
     * Optional; it is checked for null before use, unlike onClickListener.
     */
    private View.OnClickListener onCancelListener;

    public AddBicycleKeyDialog(Activity activity) {
        this.activity = activity;
    }

    public AddBicycleKeyDialog setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public AddBicycleKeyDialog setCancelListener(View.OnClickListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public AddBicycleKeyDialog show(BicycleResponse bicycleResponse, ProductResponse item) {
        this.bicycleResponse = bicycleResponse;
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
        QMUIDialog.CustomDialogBuilder builder = new QMUIDialog.CustomDialogBuilder(activity);
        builder.setLayout(R.layout.dialog_add_bicycle_key);

        dialog = builder.create(R.style.QMUI_Dialog);
        // Clearing the field on dismiss makes a later show or dismiss see that no dialog is open.
        dialog.setOnDismissListener((dialog) -> this.dialog = null);
        // Glide shows the NFC icon while the item icon loads, when its source is null, and when
        // loading fails.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.icon_nfc).fallback(R.mipmap.icon_nfc)
            .error(R.mipmap.icon_nfc);
        TextView tvKeyName = dialog.findViewById(R.id.tv_key_name);
        tvKeyName.setText(item.getName());
        ImageView keyIcon = dialog.findViewById(R.id.iv_key_icon);
        Glide.with(activity).load(item.getIcon()).apply(options).into(keyIcon);

        ImageView ivItemIcon = dialog.findViewById(R.id.iv_item_icon);
        // No placeholder or error image is set for the bicycle icon, so the view shows only the
        // layout's default until the load succeeds.
        Glide.with(activity).load(bicycleResponse.getIcon()).into(ivItemIcon);

        TextView tvItemName = dialog.findViewById(R.id.tv_item_name);
        tvItemName.setText(bicycleResponse.getName());

        TextView tvItemCode = dialog.findViewById(R.id.tv_item_code);
        tvItemCode.setText(bicycleResponse.getCode());

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onCancelListener != null) {
                    // The cancel listener receives the cancel button view.
                    onCancelListener.onClick(dialog.findViewById(R.id.tv_cancel));
                }
            }
        });
        dialog.findViewById(R.id.tv_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Needs setOnClickListener to have been called first; the listener receives the
                // confirm button view.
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
