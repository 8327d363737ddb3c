/*
 * Attaches a motor controller to an existing bicycle, which the launching intent supplies under
 * the key "data". Two list rows open the scanner for a product code and a serial number;
 * onActivityResult stores each result unchanged and shows it on its row. Submitting requires both
 * values, then calls motorOwnScan with the bicycle's id on an IO thread. On failure the error
 * message is shown as a toast; on success a toast confirms and the activity finishes on the main
 * thread.
 */
package com.lorvirio.cloud.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppV2Apis;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.lorvirio.cloud.kit.AGCToast;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.ui.base.BaseFragmentActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.vondear.rxtool.RxActivityTool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AddMotorActivity extends BaseFragmentActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopbar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    // 请求码
    private static final int REQUEST_PRODUCT_CODE = 1;
    /**
     * The two request codes must differ, since onActivityResult tells the scans apart only by
     * them.
     */
    private static final int REQUEST_SERIAL_NUMBER = 2;

    /**
     * Null until the matching scan returns RESULT_OK with data.
     */
    String serialNumber;
    String productCode;
    /**
     * Must be a serialized BicycleResponse under "data"; submission reads its id, so callers have
     * to put it in the intent.
     */
    BicycleResponse currentResponse;

    private QMUICommonListItemView productCodeView;
    private QMUICommonListItemView serialNumberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_motor);
        ButterKnife.bind(this);
        // The extra is cast directly, so any other Serializable stored under "data" throws
        // ClassCastException here.
        currentResponse = (BicycleResponse) getIntent().getSerializableExtra("data");
        initView();
        initData();
    }

    private void initView() {
        mTopbar.setTitle("新增电机控制器");
        mTopbar.addLeftBackImageButton().setOnClickListener(view -> RxActivityTool.finishActivity(AddMotorActivity.this));
        findViewById(R.id.qrb_admin).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View view) {
                // productCode and serialNumber must both be set before submitting.
                if (TextUtils.isEmpty(productCode)) {
                    AGCToast.error("请扫描产品类型");
                    return;
                }
                if (TextUtils.isEmpty(serialNumber)) {
                    AGCToast.error("请扫描序列号");
                    return;
                }
                // Argument order is bicycle id, serial number, then product code, which differs
                // from the order the checks above use.
                DaLinkAppV2Apis.motorOwnScan(currentResponse.getId(), serialNumber, productCode)
                        .map(ApiResult::getData)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(e -> {
                            AGCToast.error(e.getMessage());
                        })
                        .subscribe(o -> {
                            // Runs on the main thread because of observeOn, so showing the toast
                            // and finishing the activity here is allowed.
                            AGCToast.success("添加电机成功");
                            RxActivityTool.finishActivity(AddMotorActivity.this);
                        });
            }
        });
    }

    private void initData() {
        // A 53 dp row height in pixels, for example about 159 px on a screen with density 3.0.
        int dp2px = QMUIDisplayHelper.dp2px(this, 53);
        productCodeView = mGroupListView.createItemView(null, "扫描产品类型", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, dp2px);
        serialNumberView = mGroupListView.createItemView(null, "扫描序列号", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, dp2px);
        QMUIGroupListView.newSection(this).addItemView(productCodeView, view -> goScan(REQUEST_PRODUCT_CODE))
                .addItemView(serialNumberView, view -> goScan(REQUEST_SERIAL_NUMBER))
                .addTo(mGroupListView);
    }

    private void goScan(int requestCode) {
        // Opens the scanner for a result; requestCode comes back unchanged in onActivityResult.
        RxActivityTool.skipActivityForResult(this, VehicleScanerCodeActivity.class, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored, and a cancelled scan or missing data keeps the earlier
        // value.
        switch (requestCode) {
            case REQUEST_PRODUCT_CODE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Kept exactly as scanned, with no case change, because this value is
                        // submitted as is.
                        String result = VehicleScanerCodeActivity.getQRCodeResult(data);
                        productCodeView.setDetailText(result);
                        productCode = result;
                    }
                }
                break;
            case REQUEST_SERIAL_NUMBER:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String result = VehicleScanerCodeActivity.getQRCodeResult(data);
                        serialNumberView.setDetailText(result);
                        serialNumber = result;
                    }
                }
                break;
        }
    }

    @Override
    protected int getContextViewId() {
        // Root view id of activity_add_motor, handed to the base activity.
        return R.id.activity_add_motor;
    }
}
