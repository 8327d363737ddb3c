/*
 * Shows a custom dialog with a bubble seek bar whose section labels are replaced by three text
 * marks, and reports the user's choice through a listener. Callers chain setListener and
 * setNormalIndex before show, because show reads both while it builds the dialog. Each show closes
 * any dialog still open and builds a fresh one, and the dialog field is cleared again once that
 * dialog is dismissed. Both buttons dismiss the dialog first and then call the listener.
 */
package com.lorvirio.cloud.ui.home;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvirio.cloud.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.xw.repo.BubbleSeekBar;

public class SeekBarDialog {

    /**
     * Callback for the two buttons; onAdmin receives the seek bar's progress at the moment of the
     * tap.
     */
    public interface OnSeekBarListener {
        void onCancel();

        void onAdmin(int progress);
    }

    private OnSeekBarListener listener;
    private Activity activity;
    private QMUIDialog dialog;

    public SeekBarDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starting position handed to show; it is shifted down by one before it reaches the seek bar,
     * so a value of 5 puts the thumb at progress 4.
     */
    private int normalIndex = 0;

    public SeekBarDialog setListener(OnSeekBarListener listener) {
        this.listener = listener;
        return this;
    }

    public SeekBarDialog setNormalIndex(int normalIndex) {
        this.normalIndex = normalIndex;
        return this;
    }

    public SeekBarDialog show() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        QMUIDialog.CustomDialogBuilder builder = new QMUIDialog.CustomDialogBuilder(activity);
        builder.setLayout(R.layout.dialog_seek_bar);
        dialog = builder.create(R.style.QMUI_Dialog);
        // Nulling the field on dismissal lets dismiss and the next show skip a dialog that is
        // already gone.
        dialog.setOnDismissListener(di -> this.dialog = null);

        TextView tv_motor_title = dialog.findViewById(R.id.tv_motor_title);
        BubbleSeekBar seekBar = dialog.findViewById(R.id.seekBar);
        seekBar.setProgress(normalIndex - 1);
        //设置进度条文字
        final BubbleSeekBar.CustomSectionTextArray customSectionTextArray = new BubbleSeekBar.CustomSectionTextArray() {
            @NonNull
            @Override
            public SparseArray<String> onCustomize(int sectionCount, @NonNull SparseArray<String> array) {
                array.clear();
                array.put(0,"强");
                array.put(4,"中");
                array.put(9,"弱");
                return array;
            }
        };
        seekBar.setCustomSectionTextArray(customSectionTextArray);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs with the dialog already closed.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.findViewById(R.id.tv_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // Progress is read when the button is tapped, not when the dialog opened.
                    listener.onAdmin(seekBar.getProgress());
                }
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
