/*
 * Collects two scanned codes, a frame code and a central-control code, and submits them together
 * to register a bicycle. Each list row opens the scanner activity with its own request code;
 * onActivityResult routes the result back by that code, lowercases it, shows it on the row and
 * stores it in carNum or centralNum. The submit button requires both values, then calls
 * bicycleOwnScan on an IO thread and finishes the activity on the main thread when the call
 * succeeds.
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

public class AddBicycleActivity extends BaseFragmentActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopbar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    // 请求码
    private static final int REQUEST_CAR_NUM = 1;
    /**
     * The two request codes must differ, since onActivityResult tells the scans apart only by
     * them.
     */
    private static final int REQUEST_CENTRAL = 2;

    /**
     * Null until a scan returns RESULT_OK with data; the submit handler reads both.
     */
    String centralNum;
    String carNum;
    private QMUICommonListItemView carNumView;
    private QMUICommonListItemView centralView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bicycle);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        mTopbar.setTitle("添加车辆");
        mTopbar.addLeftBackImageButton().setOnClickListener(view -> RxActivityTool.finishActivity(AddBicycleActivity.this));
        findViewById(R.id.qrb_admin).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty treats null (never scanned) and an empty scan the same way, so
                // both block submission.
                if (TextUtils.isEmpty(carNum)) {
                    AGCToast.error("请扫描车架码");
                    return;
                }
                if (TextUtils.isEmpty(centralNum)) {
                    AGCToast.error("请扫描中控吗");
                    return;
                }
                // The request runs on Schedulers.io and its result is observed on the main thread,
                // because finishing the activity must happen on the UI thread.
                DaLinkAppV2Apis.bicycleOwnScan(carNum, centralNum)
                    .map(ApiResult::getData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(e -> { })
                    .subscribe(o -> {
                        RxActivityTool.finishActivity(AddBicycleActivity.this);
                    });
            }
        });
    }

    private void initData() {
        // A 53 dp row height in pixels, for example about 159 px on a screen with density 3.0.
        int dp2px = QMUIDisplayHelper.dp2px(this, 53);
        // Detail text starts empty and is filled in by onActivityResult after a scan.
        carNumView = mGroupListView.createItemView(null, "扫描车架号", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, dp2px);
        centralView = mGroupListView.createItemView(null, "扫描中控码", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, dp2px);
        QMUIGroupListView.newSection(this).addItemView(carNumView, view -> goScan(REQUEST_CAR_NUM))
                .addItemView(centralView, view -> goScan(REQUEST_CENTRAL))
                .addTo(mGroupListView);
    }

    private void goScan(int requestCode) {
        // Opens the scanner for a result; requestCode comes back unchanged in onActivityResult.
        RxActivityTool.skipActivityForResult(this, VehicleScanerCodeActivity.class, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored, and a cancelled scan or missing data leaves the
        // previous value and row text unchanged.
        switch (requestCode) {
            case REQUEST_CAR_NUM:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Lowercased before display and storage, so a scan of "AB12" is shown and
                        // submitted as "ab12".
                        String result = VehicleScanerCodeActivity.getQRCodeResult(data).toLowerCase();
                        carNumView.setDetailText(result);
                        carNum = result;
                    }
                }
                break;
            case REQUEST_CENTRAL:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String result = VehicleScanerCodeActivity.getQRCodeResult(data).toLowerCase();
                        centralView.setDetailText(result);
                        centralNum = result;
                    }
                }
                break;
        }
    }

    @Override
    protected int getContextViewId() {
        // Root view id of activity_add_bicycle, handed to the base activity.
        return R.id.activity_add_bicycle;
    }
}
