/*
 * Shows a confirmation dialog about a bicycle and a user, and runs a caller's listener when the
 * user confirms. The wording fits removing access, granting access or transferring ownership. The
 * caller builds it with both records, sets the listener and calls show with one of the three
 * constants. show builds a fresh dialog from dialog_user_permission each time and fills in bicycle
 * and user details, with images loaded through Glide. The dialog field tracks the dialog currently
 * on screen, so that dismiss and a repeat show can close it.
 */
package com.lorvirio.cloud.ui.my.transfer;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.response.BicycleKeyUserResponse;
import com.lorvirio.cloud.apis.response.TransferBicycleResponse;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public class TransferOwnerSubmitDialog {
    /**
     * Values for show's permission argument. They choose only the title and the tip text.
     */
    public final static int USERPERMISSIONDELETE = 0;
    public final static int USERPERMISSIONADD = 1;
    public final static int TRANSFEROWNERUSER = 2;

    private QMUIDialog dialog;
    private Activity activity;
    private TransferBicycleResponse bicycleResponse;
    private BicycleKeyUserResponse userResponse;
    /**
     * The listener is read when the confirm button is tapped, not when show runs, so setting it
     * after show still takes effect.
     */
    private View.OnClickListener onClickListener;

    public TransferOwnerSubmitDialog(Activity activity,
                                     TransferBicycleResponse bicycleResponse,
                                     BicycleKeyUserResponse userResponse) {
        this.activity = activity;
        this.bicycleResponse = bicycleResponse;
        this.userResponse = userResponse;
    }

    public TransferOwnerSubmitDialog setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public TransferOwnerSubmitDialog show(int permission) {
        // A second show on the same instance closes the earlier dialog first, so only one is on
        // screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        QMUIDialog.CustomDialogBuilder builder = new QMUIDialog.CustomDialogBuilder(activity);
        builder.setLayout(R.layout.dialog_user_permission);
        dialog = builder.create(R.style.QMUI_Dialog);
        TextView title = dialog.findViewById(R.id.tv_dialog_title);

        ImageView item_icon = dialog.findViewById(R.id.iv_item_icon);
        TextView item_name = dialog.findViewById(R.id.tv_item_name);
        TextView item_type = dialog.findViewById(R.id.tv_bicycle_type);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_v_image_000)
                .fallback(R.drawable.ic_v_image_000)
                .error(R.drawable.ic_v_image_000);
        // The bicycle icon shows the same placeholder while loading, when the URL is null and when
        // loading fails.
        Glide.with(activity).load(bicycleResponse.getIcon()).apply(options).into(item_icon);
        item_name.setText(bicycleResponse.getCode());
        item_type.setText(bicycleResponse.getName());

        ImageView user_icon = dialog.findViewById(R.id.iv_manager_icon);
        TextView userName = dialog.findViewById(R.id.tv_userName);
        TextView mobile = dialog.findViewById(R.id.tv_mobile);
        TextView createTime = dialog.findViewById(R.id.tv_createTime);
        // The user avatar is cropped to a circle and has its own placeholder for the same three
        // cases.
        RequestOptions headOptions = RequestOptions.circleCropTransform()
                .placeholder(R.drawable.ic_p_image)
                .fallback(R.drawable.ic_p_image)
                .error(R.drawable.ic_p_image);
        Glide.with(activity).load(userResponse.getIcon()).apply(headOptions).into(user_icon);
        userName.setText(userResponse.getName());
        mobile.setText(userResponse.getMobile());
        createTime.setText(userResponse.getCreateTime());


        TextView tip = dialog.findViewById(R.id.tv_tip);
        // Any other permission value leaves the title and tip as the layout defines them.
        if (permission == USERPERMISSIONDELETE) {
            title.setText("取消用户授权");
            tip.setText("取消用户授权，该用户将不能使用你的爱车。你想收回授权吗？");
        } else if (permission == USERPERMISSIONADD) {
            title.setText("添加用户授权");
            tip.setText("你想授权该用户使用你的爱车吗？");
        } else if (permission == TRANSFEROWNERUSER) {
            title.setText("车主转让");
            tip.setText("你想转让你的爱车给该用户吗？");
        }

        // The field is cleared however the dialog is dismissed, so dismiss and the next show never
        // act on a closed dialog.
        dialog.setOnDismissListener(dialogInterface -> this.dialog = null);

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog.findViewById(R.id.tv_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, so the listener runs with it already gone.
                dismiss();
                onClickListener.onClick(v);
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
