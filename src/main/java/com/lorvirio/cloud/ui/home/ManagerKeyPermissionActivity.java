/*
 * Shows one bicycle key, received as the serialized "data" extra, and lets the user edit its
 * picture, name, holder and validity period in a grouped list. initData builds the rows and their
 * click handlers, and updateView copies the shared bicycleKeyResponse model into those rows. Name,
 * period switch and time edits send the whole model through changeKeyMsg, and the server's reply
 * replaces the model. Holder and picture changes go through child screens whose results arrive in
 * onActivityResult, keyed by REQUEST_CHANGE_OWNER or PictureConfig.CHOOSE_REQUEST, and patch only
 * the fields that changed.
 */
package com.lorvirio.cloud.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.date.DateUtil;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppV2Apis;
import com.lorvirio.cloud.apis.LoadingDialogManager;
import com.lorvirio.cloud.apis.OssApis;
import com.lorvirio.cloud.apis.response.BicycleKeyResponse;
import com.lorvirio.cloud.apis.response.BicycleKeyUserResponse;
import com.lorvirio.cloud.apis.response.OssResponse;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.ui.base.BaseFragmentActivity;
import com.lorvirio.cloud.ui.imagepicker.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.vondear.rxtool.RxActivityTool;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Keeps the key being edited in bicycleKeyResponse for the life of the screen; click handlers and
 * every Rx result handler here run on the main thread and read or write that one field.
 */
public class ManagerKeyPermissionActivity extends BaseFragmentActivity {
    /**
     * Request code for the holder picker; onActivityResult tests it before
     * PictureConfig.CHOOSE_REQUEST, so the two codes must differ for the picture branch to be
     * reached.
     */
    public static final int REQUEST_CHANGE_OWNER = 1;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopbar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * Row for the key picture; initData replaces its accessory with a thumbnail followed by a
     * chevron.
     */
    private QMUICommonListItemView iconView;
    /**
     * Thumbnail inside iconView's accessory: a bundled placeholder at first, then the key's icon
     * URL from updateView, or the local preview while an upload runs.
     */
    private ImageView headPortraitImage;
    private QMUICommonListItemView keyNameView;
    private QMUICommonListItemView ownerView;
    private QMUICommonListItemView keyTypeView;
    /**
     * Switch row mirroring the model's isPeriod; its listener ignores a checked state the model
     * already holds.
     */
    private QMUICommonListItemView periodSwitchView;
    /**
     * The start and end rows are visible only while isPeriod is "1", compared case-insensitively.
     */
    QMUICommonListItemView periodStartTimeView;
    QMUICommonListItemView periodEndTimeView;

    /**
     * Key being edited: set from the intent, replaced whole by changeSuccess, and patched field by
     * field by the holder and icon paths.
     */
    BicycleKeyResponse bicycleKeyResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_key_permission);
        // Binding has to come before initView and initData, which use mTopbar and mGroupListView.
        ButterKnife.bind(this);
        // Must be read before initData, which dereferences the model while building the switch; a
        // launch without a BicycleKeyResponse under "data" leaves it null.
        bicycleKeyResponse = (BicycleKeyResponse) getIntent().getSerializableExtra("data");
        initView();
        initData();
    }

    private void initView() {
        mTopbar.setTitle("管理钥匙授权");
        mTopbar.addLeftBackImageButton().setOnClickListener(v -> RxActivityTool.finishActivity(this));
    }

    private void initData() {
        // Row height of 53dp converted to pixels and shared by all the rows below.
        int size = QMUIDisplayHelper.dp2px(this, 53);
        keyTypeView = mGroupListView.createItemView(null, "钥匙类型", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE, size);
        iconView = mGroupListView.createItemView(null, "钥匙图片", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM, size);
        // The accessory container is cleared so that only the layout built below sits in it.
        iconView.getAccessoryContainerView().removeAllViews();
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(getAccessoryLayoutParams());
        linearLayout.setGravity(Gravity.CENTER);
        headPortraitImage = new ImageView(this);
        int iconSize = QMUIDisplayHelper.dp2px(this, 40);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                iconSize,
                iconSize
        );
        // The right margin uses the theme's accessory margin, which spaces the thumbnail from the
        // chevron the way list accessories are spaced.
        layoutParams.setMargins(0, 0, QMUIResHelper.getAttrDimen(this, R.attr.qmui_common_list_item_accessory_margin_left), 0);
        headPortraitImage.setLayoutParams(layoutParams);
        // Placeholder only; updateView, called at the end of initData, loads the key's own icon
        // over it.
        Glide.with(this).asBitmap().load(R.mipmap.icon_nfc).apply(RequestOptions.circleCropTransform()).into(headPortraitImage);
        linearLayout.addView(headPortraitImage);
        ImageView accessoryImageView = getAccessoryImageView();
        accessoryImageView.setImageDrawable(QMUIResHelper.getAttrDrawable(this, R.attr.qmui_common_list_item_chevron));
        linearLayout.addView(accessoryImageView);
        iconView.addAccessoryCustomView(linearLayout);
        keyNameView = mGroupListView.createItemView(null, "名称", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, size);
        ownerView = mGroupListView.createItemView(null, "持有人", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, size);
        periodSwitchView = mGroupListView.createItemView(null, "是否有有效期", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_SWITCH, size);
        // Set before the listener is attached, so the initial state sends no request.
        periodSwitchView.getSwitch().setChecked("1".equalsIgnoreCase(bicycleKeyResponse.getIsPeriod()));
        periodSwitchView.getSwitch().setOnCheckedChangeListener((buttonView, isChecked) -> {
            // updateView calls setChecked to sync the switch with a server reply; the model
            // already holds that state then, so this returns and syncing sends no further request.
            if ("1".equals(bicycleKeyResponse.getIsPeriod()) == isChecked) {
                return;
            }
            bicycleKeyResponse.setIsPeriod(isChecked ? "1" : "0");
            // Turning the period on with a missing start or end fills both: start is now and end
            // is one calendar month later, so 09:30 on the 15th ends at 09:30 on the 15th of the
            // next month, and Calendar clamps a start on the 31st to the last day of a shorter
            // month. Turning it off keeps the stored times.
            if (isChecked && (TextUtils.isEmpty(bicycleKeyResponse.getPeriodStartTime()) || TextUtils.isEmpty(bicycleKeyResponse.getPeriodEndTime()))) {
                bicycleKeyResponse.setPeriodStartTime(DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, 1);
                Date date = calendar.getTime();
                bicycleKeyResponse.setPeriodEndTime(DateUtil.format(date, "yyyy-MM-dd HH:mm:ss"));
            }
            // The time rows appear or disappear only when changeKeyMsg's reply reaches updateView.
            changeKeyMsg();
        });
        periodStartTimeView = mGroupListView.createItemView(null, "开始时间", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM, size);
        periodStartTimeView.addAccessoryCustomView(getKeyTimeImage());
        periodEndTimeView = mGroupListView.createItemView(null, "结束时间", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM, size);
        periodEndTimeView.addAccessoryCustomView(getKeyTimeImage());

        QMUIGroupListView.newSection(this)
                .addItemView(iconView, v -> new QMUIBottomSheet.BottomListSheetBuilder(this)
                        .addItem("使用相机拍摄", "camera")
                        .addItem("从相册中选择", "album")
                        .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                            // Both choices crop to a square, compress and use CHOOSE_REQUEST, so
                            // onActivityResult treats them alike; the album allows a single image
                            // and hides its own camera entry.
                            switch (tag) {
                                case "camera":
                                    PictureSelector.create(this)
                                            .openCamera(PictureMimeType.ofImage())
                                            .imageEngine(GlideEngine.createGlideEngine())
                                            .compress(true)
                                            .enableCrop(true)
                                            .withAspectRatio(1, 1)
                                            .forResult(PictureConfig.CHOOSE_REQUEST);
                                    break;
                                case "album":

                                    PictureSelector.create(this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .imageEngine(GlideEngine.createGlideEngine())
                                            .selectionMode(PictureConfig.SINGLE)
                                            .compress(true)
                                            .isCamera(false)
                                            .enableCrop(true)
                                            .withAspectRatio(1, 1)
                                            .forResult(PictureConfig.CHOOSE_REQUEST);
                                    break;
                            }

                            // Runs for either tag, so an unknown tag just closes the sheet.
                            dialog.dismiss();
                        })
                        .build()
                        .show())
                .addItemView(keyNameView, v -> {
                    final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
                    builder.setTitle("修改钥匙名称")
                            .setDefaultText(keyNameView.getDetailText())
                            .setPlaceholder("在此输入您的钥匙名称")
                            .setInputType(InputType.TYPE_CLASS_TEXT)
                            .addAction("取消", (dialog, index) -> dialog.dismiss())
                            .addAction("确定", (dialog, index) -> {
                                // The row text and the model's name change before the request is
                                // sent, so the new name shows before the reply; an empty entry is
                                // sent as an empty name.
                                CharSequence text = builder.getEditText().getText();
                                keyNameView.setDetailText(text);
                                bicycleKeyResponse.setName(text.toString());
                                changeKeyMsg();
                                dialog.dismiss();
                            })
                            .create(R.style.QMUI_Dialog).show();
                })
                .addItemView(ownerView, v -> {
                    // Only the bicycle id goes to the picker; the chosen user comes back under
                    // "data" in onActivityResult.
                    Bundle bundle = new Bundle();
                    bundle.putString("bicycleId", bicycleKeyResponse.getBicycleId());
                    RxActivityTool.skipActivityForResult(this, ChangeKeyOwnerActivity.class, bundle, REQUEST_CHANGE_OWNER);
                })
                .addItemView(periodSwitchView, null)
                .addItemView(periodStartTimeView, v -> new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        String stime = DateUtil.format(date, "yyyy-MM-dd HH:mm");//此处的"yyyy-MM-dd HH:mm"是设置日期的格式
                        periodStartTimeView.setDetailText(stime);
                        // The row shows minutes only, while the model gets
                        // DateUtil.formatDateTime's full date-time with seconds; updateView later
                        // overwrites the row with the string the server returns.
                        bicycleKeyResponse.setPeriodStartTime(DateUtil.formatDateTime(date));
                        changeKeyMsg();
                    }
                }).setType(new boolean[]{true, true, true, true, true, false}).build().show())
                .addItemView(periodEndTimeView, v -> new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        String stime = DateUtil.format(date, "yyyy-MM-dd HH:mm");//此处的"yyyy-MM-dd HH:mm"是设置日期的格式
                        periodEndTimeView.setDetailText(stime);
                        // Same flow as the start row: minute text shown now, full date-time stored
                        // and sent through changeKeyMsg.
                        bicycleKeyResponse.setPeriodEndTime(DateUtil.formatDateTime(date));
                        changeKeyMsg();
                    }
                }).setType(new boolean[]{true, true, true, true, true, false}).build().show())
                .addTo(mGroupListView);

        // Fills every row from the model; it must run after all rows exist, because updateView
        // touches each of them.
        updateView();

    }

    /**
     * Called after each successful change and after a failed picture upload, so it reads only the
     * model and never the rows' current text.
     */
    private void updateView() {
        Glide.with(this).asBitmap().load(bicycleKeyResponse.getIcon()).apply(RequestOptions.circleCropTransform()).into(headPortraitImage);
        keyNameView.setDetailText(bicycleKeyResponse.getName());
        ownerView.setDetailText(bicycleKeyResponse.getHolderName());
        // This can fire the switch listener, which returns early because the model already matches
        // the new state.
        periodSwitchView.getSwitch().setChecked("1".equalsIgnoreCase(bicycleKeyResponse.getIsPeriod()));
        if ("1".equalsIgnoreCase(bicycleKeyResponse.getIsPeriod())) {
            periodStartTimeView.setVisibility(View.VISIBLE);
            periodEndTimeView.setVisibility(View.VISIBLE);
        } else {
            periodStartTimeView.setVisibility(View.GONE);
            periodEndTimeView.setVisibility(View.GONE);
        }
        // Times are shown as the raw stored strings, with seconds, unlike the minute format the
        // pickers write.
        periodStartTimeView.setDetailText(bicycleKeyResponse.getPeriodStartTime());
        periodEndTimeView.setDetailText(bicycleKeyResponse.getPeriodEndTime());
    }


    /**
     * A fresh params object on each call, since every view needs its own LayoutParams instance.
     */
    private ViewGroup.LayoutParams getAccessoryLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private ImageView getAccessoryImageView() {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(getAccessoryLayoutParams());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        return imageView;
    }

    /**
     * Builds a new view on each call because a View can have only one parent, and the start and
     * end rows each need their own calendar icon.
     */
    private View getKeyTimeImage() {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(getAccessoryLayoutParams());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.key_date));
        return imageView;
    }


    @SuppressLint("CheckResult")
    final void changeKeyMsg() {
        DaLinkAppV2Apis.changeCarMsg(bicycleKeyResponse)
                .map(ApiResult::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    changeSuccess(value);
                });
    }

    private void changeSuccess(BicycleKeyResponse value) {
        // Replaces the model rather than merging, so whatever the server returns overrides local
        // edits, including the time strings.
        bicycleKeyResponse = value;
        updateView();
    }

    @SuppressLint("CheckResult")
    private void changeKeyIcon(String url) {
        DaLinkAppV2Apis.updateKeyIcon(bicycleKeyResponse.getId(), url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    LoadingDialogManager.hideAllLoading();
                    bicycleKeyResponse.setIcon(url);
                    updateView();
                }, throwable -> {
                    // The upload's loading dialog is still up, and the saved icon replaces the
                    // picked one.
                    LoadingDialogManager.hideAllLoading();
                    updateView();
                });
    }





    /**
     * Launches the holder picker in the same way as the holder row's click handler.
     */
    protected void changeOwer() {
        Bundle bundle = new Bundle();
        bundle.putString("bicycleId", bicycleKeyResponse.getBicycleId());
        RxActivityTool.skipActivityForResult(this, ChangeKeyOwnerActivity.class, bundle, REQUEST_CHANGE_OWNER);
    }

    @SuppressLint({"NewApi", "CheckResult"})
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as a cancelled picker, are ignored and leave the
        // model unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CHANGE_OWNER) {
                // ChangeKeyOwnerActivity returns the chosen user under "data"; only its userId is
                // sent, together with the key's bicycle id, id, key id and name.
                BicycleKeyUserResponse bicycleKeyUserResponse = (BicycleKeyUserResponse) data.getSerializableExtra("data");
                DaLinkAppV2Apis.changeKeyOwer(bicycleKeyResponse.getBicycleId(), bicycleKeyResponse.getId(), bicycleKeyResponse.getKeyId(), bicycleKeyResponse.getName(), bicycleKeyUserResponse.getUserId())
                        .map(ApiResult::getData)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> {

                        })
                        .subscribe(value -> changeBindUserSuccess(value));
            } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // Only the first selected item is used; an empty result completes without
                // uploading and without calling either handler.
                Flowable.fromIterable(PictureSelector.obtainMultipleResult(data))
                        .firstElement()
                        .observeOn(Schedulers.io())
                        .map(localMedia -> {
                            // Prefers the compressed file and otherwise uses the path of the
                            // cropped output.
                            return localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getCutPath();
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(value -> {
                            // The preview is drawn on the main thread before the upload, so the
                            // chosen image shows at once; updateView restores the saved icon if
                            // any later step fails.
                            File file = new File(value);
                            Glide.with(this).load(file).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(headPortraitImage);
                            return file;
                        })
                        .flatMap(file -> OssApis.uploadFile(file).firstElement())
                        .map(ApiResult::getData)
                        .map(OssResponse::getUrl)
                        .subscribe(url -> {
                            changeKeyIcon(url);
                            // The picture library's image cache is cleared once the URL is known,
                            // without waiting for changeKeyIcon's reply.
                            PictureFileUtils.deleteCacheDirFile(this, PictureMimeType.ofImage());
                        }, throwable -> {
                            // Any failure in reading the selection, uploading or extracting the
                            // URL ends here.
                            LoadingDialogManager.hideAllLoading();
                            updateView();
                        });
            }
        }
    }

    private void changeBindUserSuccess(BicycleKeyResponse value) {
        // Copies just the user id, holder name and holder mobile from the reply into the current
        // model, leaving name, icon and period as they are.
        bicycleKeyResponse.setUserId(value.getUserId());
        bicycleKeyResponse.setHolderName(value.getHolderName());
        bicycleKeyResponse.setHolderMobile(value.getHolderMobile());
        updateView();
    }


    public static final String TIMEPICKER_TAG = "timepicker";
    public static final String DATEPICKER_TAG = "datepicker";

    @Override
    protected int getContextViewId() {
        // Gives the base activity the view id declared for this screen.
        return R.id.activity_manager_key_permission;
    }
}
