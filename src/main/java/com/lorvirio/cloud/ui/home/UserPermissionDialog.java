/*
 * Shows a confirmation dialog about a user's access to a bicycle, filled with the bicycle's icon,
 * code and name and the user's icon, name, mobile number and creation time. show takes one of the
 * three type constants, which chooses the title and prompt text. The confirm button dismisses the
 * dialog and then hands the click to the listener set through setOnClickListener, while cancel
 * only dismisses. Each call to show closes any dialog still open and builds a new one, and the
 * dialog field is cleared when that dialog is dismissed.
 */
package com.lorvirio.cloud.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.response.BicycleKeyUserResponse;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public class UserPermissionDialog {
    /**
     * Type values for show: 0 revokes a user's permission, 1 grants it and 2 transfers ownership.
     */
    public static final int USERPERMISSIONDELETE = 0;
    public static final int USERPERMISSIONADD = 1;
    public static final int TRANSFEROWNERUSER = 2;

    private Activity activity;
    private QMUIDialog dialog;

    private BicycleResponse bicycleResponse;
    private BicycleKeyUserResponse userResponse;
    private View.OnClickListener onClickListener;


    public UserPermissionDialog(Activity activity, BicycleResponse bicycleResponse, BicycleKeyUserResponse userResponse) {
        this.activity = activity;
        this.bicycleResponse = bicycleResponse;
        this.userResponse = userResponse;
    }

    public UserPermissionDialog setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    /**
     * The confirm button calls the listener from setOnClickListener directly, so that listener has
     * to be set before the user can tap confirm.
     */
    public UserPermissionDialog show(int type) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        QMUIDialog.CustomDialogBuilder builder = new QMUIDialog.CustomDialogBuilder(activity);
        builder.setLayout(R.layout.dialog_user_permission);
        dialog = builder.create(R.style.QMUI_Dialog);

        TextView tv_dialog_title = dialog.findViewById(R.id.tv_dialog_title);
        ImageView iv_item_icon = dialog.findViewById(R.id.iv_item_icon);
        TextView tv_item_name = dialog.findViewById(R.id.tv_item_name);
        TextView tv_bicycle_type = dialog.findViewById(R.id.tv_bicycle_type);
        // Glide loads both icons asynchronously, bound to the activity's lifecycle.
        Glide.with(activity).load(bicycleResponse.getIcon()).into(iv_item_icon);
        tv_item_name.setText(bicycleResponse.getCode());
        tv_bicycle_type.setText(bicycleResponse.getName());
        ImageView iv_manager_icon = dialog.findViewById(R.id.iv_manager_icon);
        TextView tv_userName = dialog.findViewById(R.id.tv_userName);
        TextView tv_mobile = dialog.findViewById(R.id.tv_mobile);
        TextView tv_createTime = dialog.findViewById(R.id.tv_createTime);
        Glide.with(activity).load(userResponse.getIcon()).into(iv_manager_icon);
        tv_userName.setText(userResponse.getName());
        tv_mobile.setText(userResponse.getMobile());
        tv_createTime.setText(userResponse.getCreateTime());
        TextView tv_tip = dialog.findViewById(R.id.tv_tip);
        // A type outside the three constants leaves the title and prompt with their layout text.
        if (type == USERPERMISSIONDELETE) {
            tv_dialog_title.setText("取消用户授权");
            tv_tip.setText("取消用户授权，该用户将不能使用你的爱车。你想收回授权吗？");
        } else if (type == USERPERMISSIONADD) {
            tv_dialog_title.setText("添加用户授权");
            tv_tip.setText("你想授权该用户使用你的爱车吗？");
        } else if (type == TRANSFEROWNERUSER) {
            tv_dialog_title.setText("车主转让");
            tv_tip.setText("你想转让你的爱车给该用户吗？");
        }

        // Clearing the field lets dismiss and the next show skip a dialog that is already gone.
        dialog.setOnDismissListener(di -> this.dialog = null);

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.findViewById(R.id.tv_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener receives the confirm button view that was clicked, not the dialog.
                onClickListener.onClick(v);
            }
        });
        dialog.show();
        return this;
    }

    /**
     * Does nothing when no dialog exists or it is no longer showing.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
