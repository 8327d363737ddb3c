/*
 * Binds a key to the vehicle passed as "data". A scan button opens VehicleScanerCodeActivity for a
 * result, and bicycleKeysCheck checks the returned code. The checked key's name and icon appear in
 * a confirmation dialog, whose button calls addBicycleKey. On success the screen shows a toast and
 * finishes. Errors from either request are swallowed, leaving the screen as it was.
 */
package com.lorvirio.cloud.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppV2Apis;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.lorvirio.cloud.apis.response.KeyDetailResponse;
import com.lorvirio.cloud.apis.response.ProductResponse;
import com.lorvirio.cloud.kit.AGCToast;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxui.view.RxTitle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * description:绑定钥匙
 * <p>
 * 扫描（或输入）钥匙编码，检测钥匙后确认绑定到当前车辆，成功后返回车辆管理。
 */
public class BindCarKeyActivity extends ActivityAdapterBase {

    // 扫描钥匙
    private static final int REQUEST_SCAN_KEY = 1;

    @BindView(R.id.rxTitle)
    RxTitle rxTitle;

    /**
     * Read from the "data" extra in onCreate; its id is sent with addBicycleKey.
     */
    BicycleResponse currentResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_car_key);
        ButterKnife.bind(this);

        initBackButton(rxTitle, "绑定钥匙");
        //当前车辆
        currentResponse = (BicycleResponse) getIntent().getSerializableExtra("data");
        // The scan result comes back in onActivityResult under REQUEST_SCAN_KEY.
        findViewById(R.id.qrb_scan_key).setOnClickListener(v ->
                RxActivityTool.skipActivityForResult(this, VehicleScanerCodeActivity.class, REQUEST_SCAN_KEY));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled scans and null data are ignored without a message; only
        // an empty code shows the error toast.
        if (requestCode == REQUEST_SCAN_KEY && resultCode == RESULT_OK && data != null) {
            String keyCode = VehicleScanerCodeActivity.getQRCodeResult(data);
            if (TextUtils.isEmpty(keyCode)) {
                AGCToast.error("请扫描钥匙");
                return;
            }
            checkKey(keyCode);
        }
    }

    /**
     * 检测钥匙，可用时确认绑定
     */
    @SuppressLint("CheckResult")
    private void checkKey(String keyCode) {
        DaLinkAppV2Apis.bicycleKeysCheck(keyCode)
                .map(ApiResult::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detail -> {
                    // The dialog takes a ProductResponse, so the name and icon of the key detail
                    // are copied into a new one.
                    ProductResponse product = new ProductResponse();
                    product.setName(detail.getName());
                    product.setIcon(detail.getIcon());
                    // detail is captured, so the confirm button binds the same keyId that was just
                    // checked.
                    new AddBicycleKeyDialog(this)
                            .setOnClickListener(v -> addKey(detail))
                            .show(currentResponse, product);
                }, throwable -> {
                });
    }

    /**
     * 绑定钥匙
     */
    @SuppressLint("CheckResult")
    private void addKey(KeyDetailResponse detail) {
        // The vehicle id comes from currentResponse, and the key id from the checked detail.
        DaLinkAppV2Apis.addBicycleKey(currentResponse.getId(), detail.getKeyId())
                .map(ApiResult::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    AGCToast.success("添加钥匙成功");
                    //返回车辆管理，列表在 onResume 中刷新
                    RxActivityTool.finishActivity(this);
                }, throwable -> {
                });
    }
}
