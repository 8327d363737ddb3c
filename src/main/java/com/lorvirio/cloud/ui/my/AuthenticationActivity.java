/*
 * Runs identity verification from photos of both sides of an ID card. Tapping either card area
 * opens the OCR camera, and the photo comes back through onActivityResult. recIDCard then
 * recognizes the saved photo, uploads it, and gathers that side's fields and image URL in the
 * shared requestForm. Only when every front and back field is filled does requestIdentification
 * submit the form and close the screen. The native camera helper is set up in onCreate and
 * released in onDestroy.
 */
package com.lorvirio.cloud.ui.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.util.StrUtil;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.bumptech.glide.Glide;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppApis;
import com.lorvirio.cloud.apis.LoadingDialogManager;
import com.lorvirio.cloud.apis.OssApis;
import com.lorvirio.cloud.apis.request.IdentificationRequest;
import com.lorvirio.cloud.kit.AGCToast;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.jakewharton.rxbinding3.view.RxView;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxui.view.RxTitle;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * description: 实名认证
 */
@SuppressLint("CheckResult")
public class AuthenticationActivity extends ActivityAdapterBase {

    @BindView(R.id.rxTitle)
    RxTitle rxTitle;

    @BindView(R.id.rl_idcard_front)
    View idCardFront;
    @BindView(R.id.rl_idcard_back)
    View idCardBack;

    private ArrayList<String> mImagePaths;
    /**
     * Both capture buttons use this code; the content type returned by the camera tells the two
     * sides apart.
     */
    private static final int REQUEST_CODE_CAMERA = 102;

    /**
     * Created lazily by the first successful upload and filled one side at a time, so the front
     * data stays while the back is captured.
     */
    IdentificationRequest requestForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        ButterKnife.bind(this);
        initBackButton(rxTitle, "实名认证");

        // Prepares the camera's native quality control with the OCR license. Failures are only
        // logged, so they do not stop the screen from opening.
        CameraNativeHelper.init(this, OCR.getInstance(this).getLicense(),
                (errorCode, e) -> {
                    String msg;
                    switch (errorCode) {
                        case 10:
                            msg = "加载so失败，请确保apk中存在ui部分的so";
                            break;
                        case 11:
                            msg = "授权本地质量控制token获取失败";
                            break;
                        case 12:
                            msg = "本地质量控制";
                            break;
                        // Codes other than the three handled above are logged as their bare
                        // number.
                        default:
                            msg = String.valueOf(errorCode);
                    }
                    RxLogTool.e("CameraNativeHelper", msg);
                });
        initEvent();


    }

    /**
     * Photos go to fixed names in the app's private files directory. A new capture of the same
     * side overwrites the old one, and the result handler can rebuild the path from the side
     * alone.
     */
    private File getSaveFile(String fileName) {
        return new File(getFilesDir(), fileName);
    }

    private void initEvent() {

        // throttleFirst keeps the first tap and drops any others within one second, so a double
        // tap cannot open two cameras.
        RxView.clicks(idCardFront).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aVoid -> {
                    Intent intent = new Intent(this, CameraActivity.class);
                    intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                            getSaveFile("id_card_front.jpg").getAbsolutePath());
                    // Turns on native quality control in manual capture mode. The content type
                    // tells the camera which side to frame, and it is read back from the result.
                    intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE, true);
                    intent.putExtra(CameraActivity.KEY_NATIVE_MANUAL, true);
                    intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                            CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                });

        RxView.clicks(idCardBack).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aVoid -> {
                    Intent intent = new Intent(this, CameraActivity.class);
                    intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, getSaveFile("id_card_back.jpg").getAbsolutePath());
                    intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE, true);
                    intent.putExtra(CameraActivity.KEY_NATIVE_MANUAL, true);
                    intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled captures, other request codes and results without data are ignored.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE_CAMERA && data != null) {
            String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
            // Any non-empty type other than the front one is treated as the back; a missing type
            // leaves the capture unprocessed.
            if (!TextUtils.isEmpty(contentType)) {
                if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                    recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, getSaveFile("id_card_front.jpg").getAbsolutePath());
                } else {
                    recIDCard(IDCardParams.ID_CARD_SIDE_BACK, getSaveFile("id_card_back.jpg").getAbsolutePath());
                }
            }
        }

    }

    /**
     * Recognizes one side's photo asynchronously and hides the loading dialog on either outcome.
     * It then uploads the same file, records that side's URL and text fields in requestForm, and
     * checks whether the form is complete.
     */
    private void recIDCard(String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像参数压缩质量
        param.setImageQuality(20);

        // The request id pairs this loading dialog with its hide call on either answer.
        String requestId = LoadingDialogManager.createRequestId();
        LoadingDialogManager.showLoading(requestId);
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                LoadingDialogManager.hideLoading(requestId);
                // A null result records nothing for this side.
                if (result != null) {

                    RxLogTool.i("OCR", result.toString());

                    // The upload's ApiResult is unwrapped to its data, and that data's URL becomes
                    // the stored image reference for this side.
                    OssApis.uploadFile(new File(filePath))
                            .map(ApiResult::getData)
                            .subscribe(response -> {
                                // 上传成功
                                if (requestForm == null) requestForm = new IdentificationRequest();
                                // The front supplies its image URL plus name, gender, ethnicity,
                                // address and ID number. Its placeholder layout is hidden so the
                                // image view shows.
                                if (IDCardParams.ID_CARD_SIDE_FRONT.equals(idCardSide)) {
                                    requestForm.frontNumber = response.getUrl();
                                    requestForm.name = result.getName().getWords();
                                    requestForm.gender = result.getGender().getWords();
                                    requestForm.nationality = result.getEthnic().getWords();
                                    requestForm.address = result.getAddress().getWords();
                                    requestForm.idNumber = result.getIdNumber().getWords();
                                    Glide.with(AuthenticationActivity.this)
                                            .asBitmap()
                                            .load(response.getUrl())
                                            .into((ImageView) findViewById(R.id.iv_idcard_front));
                                    findViewById(R.id.ll_idcard_front).setVisibility(View.GONE);
                                } else {
                                    // The back supplies its own URL plus the issuing authority and
                                    // the expiry date.
                                    requestForm.conNumber = response.getUrl();
                                    requestForm.issuingOrgan = result.getIssueAuthority().getWords();
                                    requestForm.effectiveDate = result.getExpiryDate().getWords();
                                    Glide.with(AuthenticationActivity.this)
                                            .asBitmap()
                                            .load(response.getUrl())
                                            .into((ImageView) findViewById(R.id.iv_idcard_back));
                                    findViewById(R.id.ll_idcard_back).setVisibility(View.GONE);
                                }
                                // hasBlank is true if any value is null or blank. For example,
                                // capturing the front first leaves conNumber, issuingOrgan and
                                // effectiveDate null, so this returns; the later back upload fills
                                // all nine and triggers submission. Retaking a side after that
                                // submits again.
                                if (StrUtil.hasBlank(
                                        requestForm.frontNumber,
                                        requestForm.name,
                                        requestForm.gender,
                                        requestForm.nationality,
                                        requestForm.address,
                                        requestForm.idNumber,
                                        requestForm.conNumber,
                                        requestForm.issuingOrgan,
                                        requestForm.effectiveDate)

                                ) {
                                    return;
                                }
                                // 开始请求实名认证
                                requestIdentification();
                            });
                }
            }

            // Hides the dialog with the same request id, then shows and logs the OCR message.
            // requestForm is left unchanged.
            @Override
            public void onError(OCRError error) {
                LoadingDialogManager.hideLoading(requestId);
                AGCToast.error(error.getMessage());
                RxLogTool.i("OCR", error.getMessage());

            }
        });
    }

    /**
     * Sends the form and, on the main thread, confirms with a toast and closes this screen.
     * recIDCard calls it only once all nine fields are non-blank.
     */
    final void requestIdentification() {
        DaLinkAppApis.requestIdentification(requestForm)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    AGCToast.success("实名认证信息上传成功！");
                    RxActivityTool.finishActivity(this);
                });
    }

    @Override
    protected void onDestroy() {
        // Releases the native camera helper set up in onCreate before the activity is torn down.
        CameraNativeHelper.release();
        super.onDestroy();
    }


}
