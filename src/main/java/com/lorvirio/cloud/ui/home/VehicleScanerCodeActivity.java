/*
 * Reads a QR or matrix code and returns its text to the calling screen as a result extra, which
 * callers read through getQRCodeResult. The code can come from the live camera through ZBarView,
 * from a photo picked in the gallery, or from manual entry in EditSnActivity. The camera starts in
 * onStart, stops in onStop and is released in onDestroy. A picked photo is compressed off the main
 * thread, decoded to a bitmap and handed back to ZBarView, so its result also arrives through
 * onScanQRCodeSuccess. Manual entries are copied straight into the same extra.
 */
package com.lorvirio.cloud.ui.home;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;
import cn.hutool.core.util.StrUtil;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.activity.EditSnActivity;
import com.lorvirio.cloud.kit.AGCToast;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxui.activity.ActivityBase;
import com.vondear.rxui.view.RxTitle;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import top.zibin.luban.Luban;

public class VehicleScanerCodeActivity extends ActivityBase implements QRCodeView.Delegate {

    private static final String TAG = VehicleScanerCodeActivity.class.getSimpleName();

    /**
     * Request codes keep each returning screen apart in onActivityResult; they span 2561 to 2564.
     */
    public static final int GET_IMAGE_BY_CAMERA = 2561;
    public static final int GET_IMAGE_FROM_PHONE = 2562;
    public static final int GET_RECORD_BY_INPUT = 2563;
    private static final int REQUEST_BINDING = 2564;

    private ZBarView mZBarView;

    private RxTitle rxTitle;
    /**
     * Shared by the camera, photo and manual-entry paths, so one helper reads the result whichever
     * way it was produced.
     */
    private static final String EXTRA_QRCODE_RSULT = "EXTRA_QRCODE_RSULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scaner_code_zbar);

        rxTitle = findViewById(R.id.rxTitle);
        // Finishes whichever activity RxActivityTool reports as current, rather than referring to
        // this instance directly.
        rxTitle.setLeftIconOnClickListener(v -> {
            RxActivityTool.finishActivity(RxActivityTool.currentActivity());
        });
        rxTitle.setTitle("扫描二维码");

        mZBarView = findViewById(R.id.zbarview);
        // Registering the delegate routes decode results and camera errors to the callbacks below.
        mZBarView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarted on every onStart, so scanning resumes after returning from the photo picker or
        // the manual-entry screen.
        mZBarView.startCamera();
        mZBarView.changeToScanQRCodeStyle();
        mZBarView.setType(BarcodeType.HIGH_FREQUENCY, null); // 只识别高频率格式，包括QR_CODE、MATRIX_CODE、DATA_MATRIX

        mZBarView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStop() {
        mZBarView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZBarView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        // Null or empty text is ignored, and the screen stays open for another attempt.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_QRCODE_RSULT, result);
        setResult(RESULT_OK, intent);
        RxActivityTool.finishActivity(this);
    }

    /**
     * getStringExtra returns null when the extra is absent, for example on a result that carries
     * no data.
     */
    public static String getQRCodeResult(Intent intent) {
        return intent.getStringExtra(EXTRA_QRCODE_RSULT);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    /**
     * The clicked view's id picks the path; any other id does nothing.
     */
    public void btn(View view) {
        if (view.getId() == R.id.rlImageButton) {
            // The picker allows a single photo, with no preselected photos and no camera
            // directory.
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this).cameraFileDir(null)
                    .maxChooseCount(1)
                    .selectedPhotos(null)
                    .pauseOnScroll(false)
                    .build();
            startActivityForResult(photoPickerIntent, GET_IMAGE_FROM_PHONE);
        } else if (view.getId() == R.id.rlSnButton) {
            RxActivityTool.skipActivityForResult(mContext, EditSnActivity.class, GET_RECORD_BY_INPUT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RxLogTool.i(this.getClass().getSimpleName(), StrUtil.format("requestCode -> {},resultCode -> {}", requestCode, resultCode));
        // Only OK results are handled; a cancelled picker or entry screen leaves the scanner open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GET_IMAGE_FROM_PHONE:
                    // Takes the first selected path, compresses it with Luban on the io scheduler,
                    // then decodes the first compressed file on the main thread and passes the
                    // bitmap to ZBarView; any error from these steps is shown as a toast.
                    Flowable.just(BGAPhotoPickerActivity.getSelectedPhotos(data).get(0))
                            .observeOn(Schedulers.io())
                            .map(photoPath -> {
                                return Luban.with(mContext).load(photoPath).get();
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(files -> {
                                mZBarView.decodeQRCode(BitmapFactory.decodeFile(files.get(0).getPath()));
                            }, e -> AGCToast.error(e.getMessage()));
                    break;
                case GET_RECORD_BY_INPUT:
                    // Unlike the camera path, the typed value is forwarded without an empty check.
                    String qrCodeResult = EditSnActivity.getQRCodeResult(data);

                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_QRCODE_RSULT, qrCodeResult);
                    setResult(RESULT_OK, intent);
                    RxActivityTool.finishActivity(this);
                    break;
                // Passes OK back with no data attached.
                case REQUEST_BINDING:
                    setResult(RESULT_OK);
                    RxActivityTool.finishActivity(this);
                    break;
                default:
                    break;
            }
        }
    }
}
