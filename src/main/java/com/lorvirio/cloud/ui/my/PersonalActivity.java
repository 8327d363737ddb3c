/*
 * Lets the user view and edit their profile. onCreate binds the views, loads the profile once and
 * wires a throttled click handler to each row. Edits return through onActivityResult or a dialog,
 * write the new value into both the view and the cached personInfo, and then send the whole object
 * with updatePersonInfo. A failed update reloads the server copy. A new avatar is picked or shot,
 * cropped square, previewed locally and uploaded; its URL is then saved into the profile. Until
 * the first load succeeds, personInfo is null and gender edits and activity results are ignored.
 */
package com.lorvirio.cloud.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.lorvirio.cloud.ui.IdentityVerificationActivity;
import com.lorvirio.cloud.ui.base.BaseFragmentActivity;
import com.lorvirio.cloud.ui.region.RegionActivity;
import com.jakewharton.rxbinding3.view.RxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxui.view.RxTitle;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * 个人信息
 */
@SuppressLint("CheckResult")
public class PersonalActivity extends BaseFragmentActivity {


    /**
     * Filled by ButterKnife.bind(this) in onCreate, which runs after setContentView so the ids can
     * be found.
     */
    @BindView(R.id.rxTitle)
    RxTitle rxTitle;
    @BindView(R.id.ll_head_portrait)
    View headPortrait;
    @BindView(R.id.iv_head_portrait)
    ImageView headPortraitImage;
    @BindView(R.id.ll_nick_name)
    View llNickName;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.ll_region)
    View llRegion;
    @BindView(R.id.tv_region_title)
    TextView tvRegionTitle;
    @BindView(R.id.ll_mobile)
    View llMobile;
    @BindView(R.id.tv_mobile_text)
    TextView tvMobileText;
    @BindView(R.id.ll_gender)
    View llGender;
    @BindView(R.id.tv_gender_text)
    TextView tvGenderText;
    @BindView(R.id.ll_address)
    View llAddress;
    @BindView(R.id.tv_address_text)
    TextView tvAddressText;
    @BindView(R.id.ll_authentication)
    View authenticationButton;
    @BindView(R.id.tv_authentication_status_text)
    TextView tvAuthenticationStatusText;

    /**
     * Holds the profile from the last load. Edits change it in place, and updatePersonInfo sends
     * it as a whole. It is null until loadPersonInfo succeeds.
     */
    private PersonInfoResponse.DetailBean personInfo;
    /**
     * The region code last loaded or picked, passed to RegionActivity.skip when the region row is
     * tapped.
     */
    private String regionCode;

    /**
     * These request codes tell results apart in onActivityResult. Because they are final with
     * constant initializers, they can be used as case labels there.
     */
    private final int REQUEST_NAME = 2561;
    private final int REQUEST_REGION = 2562;
    private final int REQUEST_MOBILE = 2563;
    private final int REQUEST_ADDRESS = 2564;
    /**
     * A value of 1 makes the status text show the verified text, and makes the authentication row
     * open CredentialActivity instead of AuthenticationActivity.
     */
    private int realAuth = 0;

    @Override
    protected int getContextViewId() {
        return R.id.activity_personal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before ButterKnife.bind, and binding must finish before
        // loading or wiring events, since both touch bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        ButterKnife.bind(this);

        loadPersonInfo();
        initEvent();
    }


    private void loadPersonInfo() {
        // Results are observed on the main thread because the handler writes to views.
        DaLinkAppApis.getPersonInfo()
                .map(ApiResult::getData)
                .map(PersonInfoResponse::getDetail)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detail -> {
                    personInfo = detail;
                    tvNickName.setText(detail.getRealName());
                    String mobileText = detail.getMobile();
                    if (StrUtil.isNotBlank(mobileText)) {
                        // A mobile that already contains '*' is shown unchanged. Otherwise
                        // "12345678901" becomes "123****8901". A blank mobile leaves the view
                        // untouched.
                        if (!mobileText.contains("*")) {
                            mobileText = StrUtil.format("{}****{}", mobileText.substring(0, 3), mobileText.substring(7));
                        }
                        tvMobileText.setText(mobileText);
                    }
                    regionCode = detail.getRegion();
                    String regionText = detail.getPath();
                    if (StrUtil.isNotBlank(regionText)) {
                        // The first path segment is dropped and the rest are joined with spaces;
                        // for example, "x/Province/City" is shown as "Province City".
                        String[] regionArr = regionText.split("/");
                        String regionString = TextUtils.join(" ", Arrays.asList(regionArr).subList(1, regionArr.length));
                        tvRegionTitle.setText(regionString);
                    }
                    // 认证
                    this.realAuth = detail.getRealAuth();
                    if (this.realAuth == 1) {
                        tvAuthenticationStatusText.setText("认证通过");
                    }


                    tvGenderText.setText(detail.getGender());
                    tvAddressText.setText(detail.getAddress());

                    // The avatar is loaded with a circle crop and no placeholder.
                    Glide.with(PersonalActivity.this)
                            .asBitmap()
                            .load(detail.getHeadImg())
                            .apply(RequestOptions.circleCropTransform())
                            .into(headPortraitImage);
                });
    }

    private void updatePersonInfo() {
        // The view already shows the new value before this request. A successful response only
        // hides the loading dialogs; a failed one reloads the profile the server kept.
        DaLinkAppApis.updatePersonInfo(personInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integResult -> {
                    LoadingDialogManager.hideAllLoading();
                }, throwable -> loadPersonInfo());
    }

    @SuppressLint("CheckResult")
    private void initEvent() {
        // Every row throttles its clicks to the first one per second, so a double tap opens only
        // one screen or dialog.
        RxView.clicks(authenticationButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> {
                    if (this.realAuth == 1) {
                        RxActivityTool.skipActivity(mContext, CredentialActivity.class);
                    } else {
                        RxActivityTool.skipActivity(mContext, AuthenticationActivity.class);
                    }
                });
        RxView.clicks(headPortrait)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> {
                    // The bottom sheet's tag picks the branch. Both branches open PictureSelector
                    // with compression and a 1:1 crop under PictureConfig.CHOOSE_REQUEST, so
                    // onActivityResult handles camera and album results the same way.
                    new QMUIBottomSheet.BottomListSheetBuilder(PersonalActivity.this)
                            .addItem("使用相机拍摄", "camera")
                            .addItem("从相册中选择", "album")
                            .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                                switch (tag) {
                                    case "camera":
                                        PictureSelector.create(PersonalActivity.this)
                                                .openCamera(PictureMimeType.ofImage())
                                                .imageEngine(GlideEngine.createGlideEngine())
                                                .compress(true)
                                                .enableCrop(true)
                                                .withAspectRatio(1, 1)
                                                .forResult(PictureConfig.CHOOSE_REQUEST);
                                        break;
                                    case "album":
                                        // The gallery allows a single selection and shows no
                                        // camera tile.
                                        PictureSelector.create(PersonalActivity.this)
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
                                // The sheet is dismissed after either choice.
                                dialog.dismiss();
                            }).build().show();
                });
        RxView.clicks(llNickName)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> {
                    // The current nickname text is passed as the starting value. The edited text
                    // comes back under REQUEST_NAME.
                    EditActivity.skip("昵称", String.valueOf(tvNickName.getText()), true, REQUEST_NAME);
                });
        RxView.clicks(llRegion)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> {
                    // The region picker opens at the current code, and its result comes back under
                    // REQUEST_REGION.
                    RegionActivity.skip(this.regionCode, REQUEST_REGION);
                });
        RxView.clicks(llMobile)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> {
                    // The mobile row opens IdentityVerificationActivity for a result under
                    // REQUEST_MOBILE.
                    RxActivityTool.skipActivityForResult(this, IdentityVerificationActivity.class, REQUEST_MOBILE);
                });
        RxView.clicks(llGender)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> {
                    // The dialog is not offered before the profile has loaded, because the choice
                    // is written into personInfo.
                    if (personInfo == null) return;
                    String[] genderList = {"男", "女"};
                    QMUIDialog.CheckableDialogBuilder checkableDialogBuilder = new QMUIDialog.CheckableDialogBuilder(PersonalActivity.this)
                            .setTitle("选择性别")
                            .addItems(genderList, (dialog, which) -> {
                                // which indexes genderList, so 0 gives "男" and 1 gives "女". The
                                // view and personInfo are updated before the request is sent.
                                String gender = genderList[which];
                                personInfo.setGender(gender);
                                tvGenderText.setText(gender);
                                dialog.dismiss();
                                updatePersonInfo();
                            });
                    if (StrUtil.isNotBlank(tvGenderText.getText().toString())) {
                        // The current text "男" preselects index 0, and any other non-blank text
                        // preselects 1. Blank text leaves no item checked.
                        checkableDialogBuilder.setCheckedIndex(tvGenderText.getText().toString().equals("男") ? 0 : 1);
                    }
                    checkableDialogBuilder.create(R.style.QMUI_Dialog).show();
                });
        RxView.clicks(llAddress)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> {
                    EditActivity.skip("详细地址", String.valueOf(tvAddressText.getText()), true, REQUEST_ADDRESS);
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and any result before the profile has loaded, are ignored.
        if (resultCode == RESULT_OK && personInfo != null) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // Only the first picked item is used. Its compressed path is preferred and the
                    // crop path is the fallback. The path is mapped on io, then the chain moves to
                    // the main thread for the Glide preview.
                    Flowable.fromIterable(PictureSelector.obtainMultipleResult(data))
                            .firstElement()
                            .observeOn(Schedulers.io())
                            .map(localMedia -> localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getCutPath())
                            .observeOn(AndroidSchedulers.mainThread()).map(s -> {
                        File file = new File(s);
                        // The local file is shown as the avatar preview before the upload
                        // finishes; a failed upload reloads the profile's own avatar.
                        Glide.with(this)
                                .load(file)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(headPortraitImage);
                        return file;
                    }).flatMap(file -> {
                        return OssApis.uploadFile(file)
                                .firstElement();
                    }).map(ApiResult::getData)
                            .map(OssResponse::getUrl)
                            .subscribe(url -> {
                                // The URL is written into personInfo before the whole profile is
                                // sent. The picker's image cache is cleared only on this success
                                // path.
                                personInfo.setHeadImg(url);
                                updatePersonInfo();
                                PictureFileUtils.deleteCacheDirFile(PersonalActivity.this, PictureMimeType.ofImage());
                            }, throwable -> loadPersonInfo());
                    break;
                case REQUEST_NAME:
                    // The edited nickname is set on both the view and personInfo before the update
                    // is sent.
                    String title = EditActivity.obtainResult(data);
                    tvNickName.setText(title);
                    personInfo.setRealName(title);
                    updatePersonInfo();
                    break;
                case REQUEST_REGION:
                    // The picked region's path is reformatted as in loadPersonInfo. Both its code
                    // and its path are stored in personInfo before the update.
                    RegionActivity.obtainResult(data)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(region -> {
                                String[] regionArr = region.path.split("/");
                                String regionString = TextUtils.join(" ", Arrays.asList(regionArr).subList(1, regionArr.length));
                                regionCode = region.code;
                                tvRegionTitle.setText(regionString);
                                personInfo.setRegion(regionCode);
                                personInfo.setPath(region.path);
                                updatePersonInfo();
                            });
                    break;
                case REQUEST_ADDRESS:
                    // The edited address goes to the view and personInfo, then the whole profile
                    // is sent.
                    String content = EditActivity.obtainResult(data);
                    tvAddressText.setText(content);
                    personInfo.setAddress(content);
                    updatePersonInfo();
                    break;
            }
        }
    }
}
