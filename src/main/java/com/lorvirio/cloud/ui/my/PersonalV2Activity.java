/*
 * Profile screen that shows the avatar, nickname, gender, mobile number, region and address as
 * rows of a grouped list. onCreate binds the views, sets up the top bar and builds the rows, then
 * loadPersonInfo fetches the profile into personInfo and fills each row's detail text. Changes
 * come from in-screen dialogs (gender, avatar source) or from other screens whose results arrive
 * in onActivityResult. Each handled change updates both the row and the shared personInfo, then
 * calls updatePersonInfo, which sends the whole object. personInfo stays null until the first load
 * succeeds, and edits that write to it are ignored until then.
 */
package com.lorvirio.cloud.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppApis;
import com.lorvirio.cloud.apis.LoadingDialogManager;
import com.lorvirio.cloud.apis.OssApis;
import com.lorvirio.cloud.apis.response.OssResponse;
import com.lorvirio.cloud.apis.response.PersonInfoResponse;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.ui.EditActivity;
import com.lorvirio.cloud.ui.imagepicker.GlideEngine;
import com.lorvirio.cloud.ui.base.BaseFragmentActivity;
import com.lorvirio.cloud.ui.region.RegionActivity;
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
import java.util.Arrays;

@SuppressLint("CheckResult")
public class PersonalV2Activity extends BaseFragmentActivity {

    /**
     * Filled by ButterKnife.bind in onCreate, together with mGroupListView.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopbar;

    /**
     * Request codes passed to the edit and region screens and matched in onActivityResult to
     * decide which field a result updates.
     */
    private final static int REQUEST_NAME = 0x0A01;

    private final static int REQUEST_REGION = 0x0A02;

    private final static int REQUEST_MOBILE = 0x0A03;

    private final static int REQUEST_ADDRESS = 0x0A04;

    /**
     * Copied from the loaded profile; only the value 1 changes what is shown.
     */
    private int realAuth;

    /**
     * Avatar image inside the first row's custom accessory; it is reloaded with the placeholder,
     * the server image or a freshly picked local file.
     */
    private ImageView headPortraitImage;

    /**
     * The detail texts of these rows are read back as current values, for example the nickname and
     * address passed to EditActivity and the gender used to preselect the dialog.
     */
    private QMUICommonListItemView mobileTextView, nickNameView, genderTextView, regionTextView, addressTextView, authenticationStatusTextView, headPortraitImageView;

    /**
     * Shared profile state: null until loadPersonInfo succeeds, then changed in place by each edit
     * and sent whole to the server.
     */
    private PersonInfoResponse.DetailBean personInfo;

    /**
     * Current region code from the profile, passed to RegionActivity as the starting choice and
     * replaced by a picked region.
     */
    private String regionCode;

    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_v2);
        // Must run after setContentView and before the init calls, because both of them use the
        // bound mTopbar and mGroupListView.
        ButterKnife.bind(this);

        initTopBar();
        initGroupList();
    }

    private ViewGroup.LayoutParams getAccessoryLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds a wrap-content icon view, used here for the chevron placed next to the avatar.
     */
    private ImageView getAccessoryImageView() {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(getAccessoryLayoutParams());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        return imageView;
    }

    /**
     * Row with an empty detail text, a chevron accessory and a height of 52dp; the detail text is
     * filled later from the profile.
     */
    private QMUICommonListItemView createItemView(CharSequence text) {
        return mGroupListView.createItemView(null, text, "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, QMUIDisplayHelper.dp2px(this, 52));
    }

    @SuppressLint("CheckResult")
    private void initGroupList() {
        QMUIGroupListView.Section headerSection = QMUIGroupListView.newSection(this);
        headPortraitImageView = mGroupListView.createItemView(null
                , "头像"
                , ""
                , QMUICommonListItemView.HORIZONTAL
                , QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM
                , QMUIDisplayHelper.dp2px(this, 64));
        // Clears the default accessory children so only the custom avatar-plus-chevron container
        // added below is shown.
        headPortraitImageView.getAccessoryContainerView().removeAllViews();//移除Accessory层的所有子

        LinearLayout accessoryPortraitImageContainerView = new LinearLayout(this);
        accessoryPortraitImageContainerView.setOrientation(LinearLayout.HORIZONTAL);
        accessoryPortraitImageContainerView.setLayoutParams(getAccessoryLayoutParams());
        accessoryPortraitImageContainerView.setGravity(Gravity.CENTER);

        headPortraitImage = new ImageView(this);
        // 40dp converted to pixels, for example 120px at density 3.
        int portraitSizePx = QMUIDisplayHelper.dp2px(this, 40);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(portraitSizePx, portraitSizePx);
        // A right margin equal to the theme's accessory margin keeps the avatar apart from the
        // chevron that follows it.
        layoutParams.setMargins(0, 0, QMUIResHelper.getAttrDimen(this, R.attr.qmui_common_list_item_accessory_margin_left), 0);
        headPortraitImage.setLayoutParams(layoutParams);

        // Shows a circle-cropped placeholder until loadPersonInfo replaces it with the profile
        // image.
        Glide.with(this).asBitmap()
                .load(R.drawable.ic_p_image)
                .apply(RequestOptions.circleCropTransform())
                .into(headPortraitImage);

        accessoryPortraitImageContainerView.addView(headPortraitImage);

        ImageView arrowIcon = getAccessoryImageView();
        arrowIcon.setImageDrawable(QMUIResHelper.getAttrDrawable(this, R.attr.qmui_common_list_item_chevron));
        accessoryPortraitImageContainerView.addView(arrowIcon);

        headPortraitImageView.addAccessoryCustomView(accessoryPortraitImageContainerView);

        nickNameView = createItemView("昵称");
        genderTextView = createItemView("性别");
        mobileTextView = createItemView("手机号码");
        regionTextView = createItemView("所在地");
        addressTextView = createItemView("详细地址");
        authenticationStatusTextView = createItemView("实名认证");

        // Tapping the avatar row opens a bottom sheet; both options launch the picker with
        // CHOOSE_REQUEST, so the chosen image is handled in onActivityResult.
        headerSection.addItemView(headPortraitImageView, view -> {
            QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
            builder.addItem("使用相机拍摄", "camera")
                    .addItem("从相册中选择", "album")
                    .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                        // Selects the option by the tag given to addItem, not by its position; any
                        // other tag only dismisses the sheet.
                        switch (tag) {
                            case "camera":
                                PictureSelector.create(PersonalV2Activity.this)
                                        .openCamera(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                        .imageEngine(GlideEngine.createGlideEngine())
                                        .compress(true)
                                        .enableCrop(true)
                                        .withAspectRatio(1, 1)
                                        .forResult(PictureConfig.CHOOSE_REQUEST);
                                break;
                            case "album":
                                // The gallery allows a single image without a camera tile; like
                                // the camera path, it compresses the image and crops it to a 1:1
                                // square.
                                PictureSelector.create(PersonalV2Activity.this)
                                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                        .imageEngine(GlideEngine.createGlideEngine())
                                        .selectionMode(PictureConfig.SINGLE)
                                        .compress(true)
                                        .isCamera(false)
                                        .enableCrop(true)
                                        .withAspectRatio(1, 1)
                                        .forResult(PictureConfig.CHOOSE_REQUEST);
                                break;
                        }
                        dialog.dismiss();
                    })
                    .build()
                    .show();
        }).addItemView(nickNameView, view -> EditActivity.skip("昵称", String.valueOf(nickNameView.getDetailText()), true, REQUEST_NAME))
                .addItemView(genderTextView, view -> {
                    // Does nothing before the profile has loaded, because the selection is written
                    // into personInfo.
                    if (personInfo == null) return;
                    String[] genderArray = {"男", "女"};
                    QMUIDialog.CheckableDialogBuilder mDialogBuilder = new QMUIDialog.CheckableDialogBuilder(this)
                            .setTitle("选择性别")
                            .addItems(genderArray, (dialog, which) -> {
                                String selectedItem = genderArray[which];
                                genderTextView.setDetailText(selectedItem);
                                // Converts the shown label to the code sent to the server: "男"
                                // becomes "M" and any other choice becomes "F".
                                String apiGender = selectedItem.equals("男") ? "M" : "F";
                                personInfo.setGender(apiGender);
                                dialog.dismiss();
                                updatePersonInfo();
                            });
                    // Preselects the current gender: "男" checks index 0 and any other non-blank
                    // text checks index 1.
                    if (StrUtil.isNotBlank(genderTextView.getDetailText().toString())) {
                        mDialogBuilder.setCheckedIndex(genderTextView.getDetailText().toString().equals("男") ? 0 : 1);
                    }
                    mDialogBuilder.create(R.style.QMUI_Dialog).show();
                })
                .addItemView(regionTextView, view -> RegionActivity.skip(regionCode, REQUEST_REGION))
                .addItemView(addressTextView, view -> EditActivity.skip("详细地址", String.valueOf(addressTextView.getDetailText()), true, REQUEST_ADDRESS))
                .addTo(mGroupListView);

        // Runs after every row exists, because the load callback writes into all of them.
        loadPersonInfo();
    }

    /**
     * Sends the whole personInfo object, so every field changed locally goes to the server in one
     * request; a failed request reloads the profile the server kept.
     */
    private void updatePersonInfo() {
        DaLinkAppApis.updatePersonInfo(personInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // On success only the loading dialogs are hidden; the rows were already
                    // updated before the request was sent.
                    LoadingDialogManager.hideAllLoading();
                }, throwable -> loadPersonInfo());
    }

    private void initTopBar() {
        mTopbar.setTitle("个人信息");
        // The back button finishes this activity.
        mTopbar.addLeftBackImageButton().setOnClickListener(v -> RxActivityTool.finishActivity(this));
    }

    @SuppressLint("CheckResult")
    private void loadPersonInfo() {
        // Unwraps the response to its detail bean and switches to the main thread, because the
        // callback updates views and personInfo.
        DaLinkAppApis.getPersonInfo()
                .map(ApiResult::getData)
                .map(PersonInfoResponse::getDetail)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(personInfo -> {
                    this.personInfo = personInfo;

                    Glide.with(this).asBitmap()
                            .load(personInfo.getHeadImg())
                            .apply(RequestOptions.circleCropTransform())
                            .into(headPortraitImage);

                    // The nickname row shows the profile's realName field, which the name edit
                    // also writes back.
                    nickNameView.setDetailText(personInfo.getRealName());

                    String mobile = personInfo.getMobile();

                    // A blank number leaves the row empty. An unmasked number must have at least
                    // seven characters; for example, 13812345678 becomes "138" + "****" + "5678".
                    // A value that already contains '*' is shown as it is.
                    if (StrUtil.isNotBlank(mobile)) {
                        if (!mobile.contains("*")) {
                            mobile = StrUtil.format("{}****{}", mobile.substring(0, 3), mobile.substring(7));
                        }
                        mobileTextView.setDetailText(mobile);
                    }
                    String gender = personInfo.getGender();
                    // The server may send "男", "M" or "1" for male; any other value, including
                    // "F" and null, shows as female.
                    gender = ("男".equals(gender) || "M".equals(gender) || "1".equals(gender)) ? "男" : "女";
                    genderTextView.setDetailText(gender);
                    regionCode = personInfo.getRegion();
                    String path = personInfo.getPath();
                    if (StrUtil.isNotBlank(path)) {
                        // The first path segment is dropped and the rest are joined with spaces,
                        // so "/a/b/c" shows as "a b c" and "x/y" shows as "y".
                        String[] addresses = path.split("/");
                        String regionText = TextUtils.join(" ", Arrays.asList(addresses).subList(1, addresses.length));
                        regionTextView.setDetailText(regionText);
                    }
                    addressTextView.setDetailText(personInfo.getAddress());
                    realAuth = personInfo.getRealAuth();
                    // Only 1 sets the passed text; any other value leaves the row's detail text
                    // unchanged.
                    if (realAuth == 1) {
                        authenticationStatusTextView.setDetailText("认证通过");
                    }
                });
    }

    @Override
    protected int getContextViewId() {
        // Root view id of this screen's layout, supplied to BaseFragmentActivity.
        return R.id.activity_personal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results, and any result before the profile has loaded, are ignored,
        // so nothing is changed or sent.
        if (resultCode == RESULT_OK && personInfo != null) {
            String keyResult;
            switch (requestCode) {
                case REQUEST_ADDRESS:
                    // The edited address replaces the row text and the profile field, then the
                    // whole profile is saved.
                    keyResult = EditActivity.obtainResult(data);
                    addressTextView.setDetailText(keyResult);
                    personInfo.setAddress(keyResult);
                    updatePersonInfo();
                    break;
                case REQUEST_MOBILE:
                    // A mobile result is accepted but changes nothing.
                    break;
                case REQUEST_REGION:
                    // The picked region arrives as a stream; its path is trimmed the same way as
                    // in loadPersonInfo, and both the code and the full path are stored before
                    // saving.
                    RegionActivity.obtainResult(data).observeOn(AndroidSchedulers.mainThread()).subscribe(region -> {
                        String[] addresses = region.path.split("/");
                        String currentRegion = TextUtils.join(" ", Arrays.asList(addresses).subList(1, addresses.length));
                        regionCode = region.code;
                        regionTextView.setDetailText(currentRegion);
                        personInfo.setRegion(regionCode);
                        personInfo.setPath(region.path);
                        updatePersonInfo();
                    });
                    break;
                case REQUEST_NAME:
                    // The edited text is stored as realName, the same field the nickname row
                    // reads.
                    keyResult = EditActivity.obtainResult(data);
                    nickNameView.setDetailText(keyResult);
                    personInfo.setRealName(keyResult);
                    updatePersonInfo();
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    // Uses only the first picked item; if the list is empty, firstElement
                    // completes without a value and nothing happens. The compressed path is
                    // preferred, otherwise the crop path.
                    Flowable.fromIterable(PictureSelector.obtainMultipleResult(data))
                            .firstElement()
                            .observeOn(Schedulers.io())
                            .map(media -> media.isCompressed() ? media.getCompressPath() : media.getCutPath())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(path -> {
                                File file = new File(path);
                                Glide.with(PersonalV2Activity.this).load(file)
                                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                        .into(headPortraitImage);
                                return file;
                            }).flatMap(file -> OssApis.uploadFile(file).firstElement())
                            .map(ApiResult::getData)
                            .map(OssResponse::getUrl)
                            .subscribe(url -> {
                                personInfo.setHeadImg(url);
                                updatePersonInfo();
                                // The picker's cache is cleared only after a successful upload; a
                                // failed one reloads the profile's own avatar.
                                PictureFileUtils.deleteCacheDirFile(PersonalV2Activity.this, PictureMimeType.ofImage());
                            }, throwable -> loadPersonInfo());
                    break;
            }
        }
    }
}
