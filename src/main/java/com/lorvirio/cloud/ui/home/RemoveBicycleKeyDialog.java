/*
 * Shows a confirm dialog for a bicycle key, filled with the key's name and icon, its holder's
 * avatar, name, masked mobile number and creation time, and the bicycle's icon, name and code.
 * Listeners are set through chained setters before show. Each show builds a new dialog from the
 * layout and closes any dialog still open. Confirm and cancel both close the dialog and then call
 * their listener.
 */
package com.lorvirio.cloud.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.response.BicycleKeyResponse;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public class RemoveBicycleKeyDialog {
    private Activity activity;
    private View.OnClickListener onClickListener;
    private View.OnClickListener onCancelListener;
    private QMUIDialog dialog;

    private BicycleResponse bicycleResponse;

    public RemoveBicycleKeyDialog(Activity activity) {
        this.activity = activity;
    }

    public RemoveBicycleKeyDialog setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public RemoveBicycleKeyDialog setCancelListener(View.OnClickListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public RemoveBicycleKeyDialog show(BicycleResponse bicycleResponse, BicycleKeyResponse response) {
        // The bicycle is stored on each call, so it always refers to the last dialog shown.
        this.bicycleResponse = bicycleResponse;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        QMUIDialog.CustomDialogBuilder builder = new QMUIDialog.CustomDialogBuilder(activity);
        builder.setLayout(R.layout.dialog_remove_bicycle_key);
        dialog = builder.create(R.style.QMUI_Dialog);
        // Resetting the field on dismiss lets a later show() or dismiss() check for null instead
        // of a stale dialog; a dialog that a repeated show() replaced leaves the new one in place.
        dialog.setOnDismissListener(dialogInterface -> {
            if (dialog == dialogInterface) dialog = null;
        });
        // Placeholder, fallback and error all use the same icon, so a missing, loading or failing
        // key icon looks the same.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.icon_nfc)
                .fallback(R.mipmap.icon_nfc)
                .error(R.mipmap.icon_nfc);
        TextView tv_key_name = dialog.findViewById(R.id.tv_key_name);
        tv_key_name.setText(response.getName());
        TextView tv_owner_name = dialog.findViewById(R.id.tv_owner_name);
        tv_owner_name.setText(response.getHolderName());
        Glide.with(activity).load(response.getIcon()).apply(requestOptions).into((ImageView) dialog.findViewById(R.id.iv_key_icon));

        // The bicycle icon is loaded without options, so it has no placeholder while it loads.
        Glide.with(activity).load(bicycleResponse.getIcon()).into((ImageView) dialog.findViewById(R.id.iv_item_icon));
        TextView tvName = dialog.findViewById(R.id.tv_item_name);
        tvName.setText(bicycleResponse.getName());
        TextView tvCode = dialog.findViewById(R.id.tv_item_code);
        tvCode.setText(bicycleResponse.getCode());

        ImageView iv_manager_icon = dialog.findViewById(R.id.iv_manager_icon);
        TextView tv_userName = dialog.findViewById(R.id.tv_userName);
        TextView tv_mobile = dialog.findViewById(R.id.tv_mobile);
        TextView tv_createTime = dialog.findViewById(R.id.tv_createTime);
        // Crops the holder's avatar to a circle and falls back to a generic image when it is null
        // or fails to load.
        RequestOptions options = RequestOptions.circleCropTransform()
                .placeholder(R.drawable.ic_p_image)
                .fallback(R.drawable.ic_p_image)
                .error(R.drawable.ic_p_image);

        Glide.with(activity).load(response.getHolderIcon())
                .apply(options).into(iv_manager_icon);
        tv_userName.setText(response.getHolderName());

        // Mask the middle digits of an 11-digit mobile number
        if (StrUtil.length(response.getHolderMobile()) == 11) {
            tv_mobile.setText(StrUtil.format("{}****{}",
                    response.getHolderMobile().substring(0, 3), response.getHolderMobile().substring(7)));
        }
        // The creation time is shown as the server sends it, with no formatting.
        tv_createTime.setText(response.getHolderCreateTime());
        // The cancel listener is optional and is called with the cancel view after the dialog
        // closes.
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onCancelListener != null) {
                    onCancelListener.onClick(dialog.findViewById(R.id.tv_cancel));
                }
            }
        });
        // The confirm listener is called without a null check, so it must be set before show.
        dialog.findViewById(R.id.tv_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onClickListener.onClick(view);
            }
        });
        dialog.show();
        return this;
    }

    /**
     * Does nothing when there is no dialog or it is already hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
