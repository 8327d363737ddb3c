/*
 * Shows one motor controller's product details and lets the user change each of four gears' top
 * speed and acceleration. The MotorResponse from the intent supplies the id used to fetch per-gear
 * MotorDetailResponse records and the bicycle id and business code sent with every update.
 * onCreate binds views, builds the list rows, then fetches. updateView keeps the fetched records
 * in the speedNResponse fields, and the row handlers send changes from those records. Each
 * successful update calls getNetView again, so the rows always show what the server last returned.
 */
package com.lorvirio.cloud.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppV2Apis;
import com.lorvirio.cloud.apis.response.MotorDetailResponse;
import com.lorvirio.cloud.apis.response.MotorResponse;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.vondear.rxtool.RxActivityTool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ManagerMotorActivity extends ActivityAdapterBase {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView groupListView;

    /**
     * Read-only rows showing the product code, business code and name from the intent's
     * MotorResponse.
     */
    private QMUICommonListItemView prodcutTypeView, prodcutCodeView, prodcutNameView;

    /**
     * Per-gear rows: the Speed rows show the top speed from updateView, and the Du rows open the
     * acceleration dialog.
     */
    private QMUICommonListItemView shift1SpeedView, shift1DuView, shift2SpeedView,shift2DuView,
            shift3SpeedView, shift3DuView, shift4SpeedView, shift4DuView;
    /**
     * Kept as fields so updateView can remove both gear sections when the server returns no gears.
     */
    QMUIGroupListView.Section speedSection, shiftSection;

    /**
     * Per-gear records from the last detail fetch; a gear stays null until the server returns it,
     * and tapping its row before then changes nothing.
     */
    MotorDetailResponse speed1Response, speed2Response, speed3Response, speed4Response;

    /**
     * Top speed choices in percent, in the order the bottom sheet lists them, so a sheet position
     * is an index here; position 11, for example, sends 110.
     */
    private int[] speedArray = new int[]{50, 55, 60, 65, 70, 75, 80, 85, 90, 95, 100, 110, 120, 130, 140, 150};

    private int shift1Speed = 0;
    private int shift2Speed = 0;
    private int shift3Speed = 0;
    private int shift4Speed = 0;

    /**
     * Motor summary passed in as the "data" extra; every method here dereferences it, so the extra
     * must be present.
     */
    private MotorResponse response;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_motor);
        // Binding must come before initView, which creates rows through groupListView.
        ButterKnife.bind(this);
        response = (MotorResponse) getIntent().getSerializableExtra("data");
        initTopBar();
        // initView must run before initData, because updateView writes into rows and sections that
        // initView creates.
        initView();
        initData();
    }

    @SuppressLint("CheckResult")
    private void initData() {
        getNetView();
    }

    @SuppressLint("CheckResult")
    private void getNetView() {
        // Loads the per-gear records for this motor on an io thread and delivers them on the main
        // thread, where updateView changes views.
        DaLinkAppV2Apis.motorDetail(response.getId())
                .map(ApiResult::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> {})
                .subscribe(this::updateView);
    }

    @SuppressLint("DefaultLocale")
    private void updateView(List<MotorDetailResponse> list) {
        // With no gears returned, both gear sections are removed, leaving only the product rows.
        if (list.size() == 0) {
            speedSection.removeFrom(groupListView);
            shiftSection.removeFrom(groupListView);
        } else {
            // Gears other than 1 to 4 are ignored, and a repeated gear number keeps its last
            // record; a gear left out keeps a null record and its "100%" placeholder.
            for (MotorDetailResponse response : list) {
                if (response.getGear() == 1) {
                    speed1Response = response;
                    // Shows the speed value as a percent, so 85 is shown as "85%".
                    shift1SpeedView.setDetailText(String.format("%d%%", response.getSpeedValue()));
                } else if (response.getGear() == 2) {
                    speed2Response = response;
                    shift2SpeedView.setDetailText(String.format("%d%%", response.getSpeedValue()));
                } else if (response.getGear() == 3) {
                    speed3Response = response;
                    shift3SpeedView.setDetailText(String.format("%d%%", response.getSpeedValue()));
                } else if (response.getGear() == 4) {
                    speed4Response = response;
                    shift4SpeedView.setDetailText(String.format("%d%%", response.getSpeedValue()));
                }
            }
        }

    }

    private void initTopBar() {
        mTopBar.setTitle("管理电机控制器");
        // The back button closes this activity.
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> RxActivityTool.finishActivity(this));
    }

    private void initView() {
        prodcutTypeView = groupListView.createItemView(null, "产品类型", response.getProductCode(), QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        prodcutCodeView = groupListView.createItemView(null, "序列号", response.getBusinessCode(), QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        prodcutNameView = groupListView.createItemView(null, "类型名称", response.getName(), QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        // Product rows have no chevron and empty click handlers, so tapping them does nothing.
        QMUIGroupListView.newSection(this)
                .setUseTitleViewForSectionSpace(false)
                .addItemView(prodcutTypeView, view -> {

                })
                .addItemView(prodcutCodeView, view -> {
                })
                .addItemView(prodcutNameView, v -> {

                })
                .addTo(groupListView);

        // "100%" is only a placeholder until updateView fills in the server value.
        shift1SpeedView = groupListView.createItemView(null, "一档最高速度", "100%", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        shift2SpeedView = groupListView.createItemView(null, "二档最高速度", "100%", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        shift3SpeedView = groupListView.createItemView(null, "三档最高速度", "100%", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        shift4SpeedView = groupListView.createItemView(null, "四档最高速度", "100%", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Each row opens the same speed sheet; its listener closes the sheet and sends the value
        // at the tapped position for that row's gear.
        speedSection = QMUIGroupListView.newSection(this)
                .setTitle("档位最高速度设置")
                .addItemView(shift1SpeedView, view -> showShiftSpeed((dialog, itemView, position, tag) -> {
                    dialog.dismiss();
                    setSpeed(speed1Response, speedArray[position]);
                }))
                .addItemView(shift2SpeedView, view -> showShiftSpeed((dialog, itemView, position, tag) -> {
                    dialog.dismiss();
                    setSpeed(speed2Response, speedArray[position]);
                }))
                .addItemView(shift3SpeedView, view -> showShiftSpeed((dialog, itemView, position, tag) -> {
                    dialog.dismiss();
                    setSpeed(speed3Response, speedArray[position]);
                }))
                .addItemView(shift4SpeedView, view -> showShiftSpeed((dialog, itemView, position, tag) -> {
                    dialog.dismiss();
                    setSpeed(speed4Response, speedArray[position]);
                }));
        speedSection.addTo(groupListView);


        // Acceleration rows start with empty detail text, and updateView never sets it.
        shift1DuView = groupListView.createItemView(null, "一档加速度", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        shift2DuView = groupListView.createItemView(null, "二档加速度", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        shift3DuView = groupListView.createItemView(null, "三档加速度", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        shift4DuView = groupListView.createItemView(null, "四档加速度", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        shiftSection = QMUIGroupListView.newSection(this)
                .setTitle("档位加速度调节")
                .addItemView(shift1DuView, view -> {
                    // A gear that has not been loaded opens no dialog.
                    if (speed1Response == null) return;
                    // The dialog opens at the gear's stored shiftDu value.
                    SeekBarDialog seekBarDialog = new SeekBarDialog(this).setNormalIndex(speed1Response.getShiftDu()).show();
                    seekBarDialog.setListener(new SeekBarDialog.OnSeekBarListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onAdmin(int index) {
                            Log.i("tag", "index = " + index);
                            // The chosen index is sent as index + 1, so index 0 stores 1.
                            setShift(speed1Response, index + 1);
                        }
                    });
                })
                .addItemView(shift2DuView, view -> {
                    if (speed2Response == null) return;
                    SeekBarDialog seekBarDialog = new SeekBarDialog(this).setNormalIndex(speed2Response.getShiftDu()).show();
                    seekBarDialog.setListener(new SeekBarDialog.OnSeekBarListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onAdmin(int index) {
                            Log.i("tag", "index = " + index);
                            setShift(speed2Response, index + 1);
                        }
                    });
                })
                .addItemView(shift3DuView, view -> {
                    if (speed3Response == null) return;
                    SeekBarDialog seekBarDialog = new SeekBarDialog(this).setNormalIndex(speed3Response.getShiftDu()).show();
                    seekBarDialog.setListener(new SeekBarDialog.OnSeekBarListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onAdmin(int index) {
                            Log.i("tag", "index = " + index);
                            setShift(speed3Response, index + 1);
                        }
                    });
                })
                .addItemView(shift4DuView, view -> {
                    if (speed4Response == null) return;
                    SeekBarDialog seekBarDialog = new SeekBarDialog(this).setNormalIndex(speed4Response.getShiftDu()).show();
                    seekBarDialog.setListener(new SeekBarDialog.OnSeekBarListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onAdmin(int index) {
                            Log.i("tag", "index = " + index);
                            setShift(speed4Response, index + 1);
                        }
                    });
                });
        shiftSection.addTo(groupListView);
    }

    /**
     * 修改档位速度值
     */
    @SuppressLint("CheckResult")
    private void setSpeed(MotorDetailResponse response, int value) {
        // Does nothing for a gear that has not been loaded yet.
        if (response == null) return;
        // The record is changed before the request and the old value is put back if it fails; the
        // row text changes only after a successful update refetches the list.
        int oldValue = response.getSpeedValue();
        response.setSpeedValue(value);
        // The bicycle id and business code come from the intent's MotorResponse, not from the gear
        // record.
        DaLinkAppV2Apis.updateMotorDetail(response, this.response.getBicycleId(), this.response.getBusinessCode())
                .map(ApiResult::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> {})
                .subscribe(this::updateSuccess, e -> response.setSpeedValue(oldValue));
    }

    @SuppressLint("CheckResult")
    final void setShift(MotorDetailResponse response, int value) {
        // Sends a deep copy made by a JSON round trip, so the held record keeps its old shiftDu
        // until the refetch replaces it; callers check for null before calling.
        MotorDetailResponse copy = JSON.parseObject(JSON.toJSONString(response),
                new TypeReference<MotorDetailResponse>() {});
        copy.setShiftDu(value);
        DaLinkAppV2Apis.updateMotorDetail(copy, this.response.getBicycleId(), this.response.getBusinessCode())
                .map(ApiResult::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> {})
                .subscribe(this::updateSuccess);
    }

    /**
     * Ignores the returned payload and reloads every gear, so the rows and records show the
     * server's state.
     */
    private void updateSuccess(Object o) {
        getNetView();
    }

    /**
     * Builds a fresh bottom sheet on each tap, with one "N%" item per speedArray entry in array
     * order, so the listener's position matches the array index.
     */
    private void showShiftSpeed(QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener listener) {
        QMUIBottomSheet.BottomListSheetBuilder sheetBuilder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        for (int j : speedArray) {
            sheetBuilder.addItem(j + "%");
        }
        sheetBuilder.setOnSheetItemClickListener(listener)
                .build().show();
    }
}
