/*
 * Shows a confirm dialog for a motor controller and a bicycle, filled with the motor's business
 * code and name and the bicycle's code and name. The type argument only selects the title text.
 * Setters return this so listeners can be chained before show, and each show builds a new dialog
 * and closes the previous one. Confirm and cancel both close the dialog first and then call their
 * listener.
 */
package com.lorvirio.cloud.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.lorvirio.cloud.apis.response.MotorResponse;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public class MotorDialog {
    private Activity activity;
    private View.OnClickListener onClickListener;
    private View.OnClickListener onCancelListener;
    private QMUIDialog dialog;

    /**
     * Only MOTORADD is tested in show; MOTORDELETE or any other value gets the second title.
     */
    static final int MOTORADD = 1;
    static final int MOTORDELETE = 2;
    private BicycleResponse bicycleResponse;
    private MotorResponse motorResponse;

    public MotorDialog(Activity activity) {
        this.activity = activity;
    }

    public MotorDialog setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public MotorDialog setCancelListener(View.OnClickListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public MotorDialog show(int type, BicycleResponse bicycleResponse, MotorResponse motorResponse) {
        // Closes a dialog still open from an earlier show, so one instance never has two dialogs
        // on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        QMUIDialog.CustomDialogBuilder builder = new QMUIDialog.CustomDialogBuilder(activity);
        builder.setLayout(R.layout.dialog_motor_add_delete);
        dialog = builder.create(R.style.QMUI_Dialog);
        // Clears the reference when this dialog is dismissed, unless a repeated show() has already
        // replaced it, so dismiss() and a repeated show() never touch a closed dialog.
        dialog.setOnDismissListener(dialogInterface -> {
            if (dialog == dialogInterface) dialog = null;
        });
        TextView tv_motor_title = dialog.findViewById(R.id.tv_motor_title);
        if (type == MOTORADD) {
            tv_motor_title.setText("新增电机控制器授权");
        } else {
            tv_motor_title.setText("取消电机控制器授权");
        }
        TextView tv_motor_code = dialog.findViewById(R.id.tv_motor_code);
        TextView tv_motor_name = dialog.findViewById(R.id.tv_motor_name);
        tv_motor_code.setText(motorResponse.getBusinessCode());
        tv_motor_name.setText(motorResponse.getName());

        TextView tv_item_code = dialog.findViewById(R.id.tv_item_code);
        TextView tv_item_name = dialog.findViewById(R.id.tv_item_name);
        tv_item_code.setText(bicycleResponse.getCode());
        tv_item_name.setText(bicycleResponse.getName());
        // The cancel listener is optional and receives the cancel view, not the clicked view.
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onCancelListener != null) {
                    onCancelListener.onClick(dialog.findViewById(R.id.tv_cancel));
                }
            }
        });
        // The confirm listener has no null check, so it must be set before the confirm button can
        // be tapped.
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
     * Does nothing when no dialog exists or it is already hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
