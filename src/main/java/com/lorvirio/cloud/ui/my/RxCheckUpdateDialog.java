/*
 * Update-prompt dialog with a logo, title, version, selectable content text and confirm and cancel
 * buttons. Every constructor inflates the same layout through initView, so the setters and getters
 * work right after construction. init fills all the texts and both click listeners in one call and
 * returns the dialog for chaining. setUpdateType switches between a dismissible mode and a forced
 * mode, and updateSureButton relabels the confirm button from the status of a Bugly download task.
 */
package com.lorvirio.cloud.ui.my;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvirio.cloud.R;
import com.tencent.bugly.beta.download.DownloadTask;
import com.vondear.rxui.view.dialog.RxDialog;

public class RxCheckUpdateDialog extends RxDialog {
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvSure;
    private TextView mTvCancel;
    private ImageView mIvLogo;
    /**
     * Stored as given; only the value 2 changes behaviour.
     */
    private int updateType;
    private TextView mTvVersion;

    /**
     * Any value other than 2 shows the cancel button again and re-enables both back-press and
     * outside-touch dismissal.
     */
    public void setUpdateType(int updateType) {
        this.updateType = updateType;
        // type 2 cannot be dismissed by the user
        if (this.updateType == 2) {
            mTvCancel.setVisibility(View.GONE);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        } else {
            mTvCancel.setVisibility(View.VISIBLE);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Each constructor calls initView after super, so the view fields are set before any setter
     * can run.
     */
    public RxCheckUpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public RxCheckUpdateDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public RxCheckUpdateDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public RxCheckUpdateDialog(@NonNull Activity activity) {
        super(activity);
        initView();
    }

    public RxCheckUpdateDialog(@NonNull Context context, float dimAmount, int alpha) {
        super(context, dimAmount, alpha);
        initView();
    }

    public ImageView getLogoView() {
        return mIvLogo;
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public TextView getTitleView() {
        return mTvTitle;
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    public TextView getContentView() {
        return mTvContent;
    }

    public void setSure(String sure) {
        mTvSure.setText(sure);
    }
    public void setVersion(String version) {
        mTvVersion.setText(version);
    }

    public TextView getVersionView() {
        return mTvVersion;
    }
    public TextView getSureView() {
        return mTvSure;
    }

    public void setCancel(String cancel) {
        mTvCancel.setText(cancel);
    }

    public TextView getCancelView() {
        return mTvCancel;
    }

    public void setSureListener(View.OnClickListener listener) {
        mTvSure.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        mTvCancel.setOnClickListener(listener);
    }

    /**
     * The inflated layout must contain all six ids, because the setters use these fields without
     * null checks.
     */
    private void initView() {
        View mDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_check_update, null);
        mIvLogo = mDialogView.findViewById(R.id.iv_logo);
        mTvSure = mDialogView.findViewById(R.id.tv_sure);
        mTvCancel = mDialogView.findViewById(R.id.tv_cancel);
        mTvContent = mDialogView.findViewById(R.id.tv_content);
        // Makes the content text selectable, so the user can select and copy the update notes.
        mTvContent.setTextIsSelectable(true);
        mTvTitle = mDialogView.findViewById(R.id.tv_title);
        mTvVersion = mDialogView.findViewById(R.id.tv_version);
        setContentView(mDialogView);
    }

    /**
     * Applies every text and both listeners in one call; each argument goes to the setter of the
     * same name, in order.
     */
    public RxCheckUpdateDialog init(String title,
                       String version,
                                    String content,
                       String sure,
                       View.OnClickListener mSureListener, String cancel, View.OnClickListener mCancelListener) {
        setTitle(title);
        setVersion(version);
        setContent(content);
        setSure(sure);
        setSureListener(mSureListener);
        setCancel(cancel);
        setCancelListener(mCancelListener);
        return this;
    }

    /**
     * Reads the status once per call, so it must be called again whenever the task changes to keep
     * the label current; it returns this for chaining.
     */
    public RxCheckUpdateDialog updateSureButton(DownloadTask task) {
        // Maps the download task status to the sure-button label. INIT, DELETED and FAILED offer a
        // fresh update, COMPLETE offers install, DOWNLOADING offers pause, and PAUSED offers resume.
        // Any other status leaves the label as it is.
        switch (task.getStatus()) {
            case DownloadTask.INIT:
            case DownloadTask.DELETED:
            case DownloadTask.FAILED:
                setSure("立即更新");
                break;
            case DownloadTask.COMPLETE:
                setSure("立即安装");
                break;
            case DownloadTask.DOWNLOADING:
                setSure("暂停");
                break;
            case DownloadTask.PAUSED:
                setSure("继续下载");
                break;
        }
        return this;
    }
}
