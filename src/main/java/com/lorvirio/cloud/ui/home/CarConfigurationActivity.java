/*
 * Screen with two vehicle actions: refreshing the central control and setting the automatic lock
 * time. The refresh goes over Bluetooth through XBle when it is connected, and otherwise through
 * DeviceApis with the device IMEI. The lock time is always set through DeviceApis, after the user
 * picks a value from a list of 10 to 300 seconds. The class also gives the base Bluetooth activity
 * its service and characteristic UUIDs, a DeviceParser whose password can be reset, and
 * AnalyzingCallback handlers. Its onNotified handler sends RESET_CENTRAL, and a failed write of
 * that command falls back to the network refresh.
 */
package com.lorvirio.cloud.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.util.HexUtil;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lorvirio.bluetooth.XBle;
import com.lorvirio.bluetooth.kit.CommandAction;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DeviceApis;
import com.lorvirio.cloud.apis.response.DeviceInfo;
import com.lorvirio.cloud.apis.response.DeviceParser;
import com.lorvirio.cloud.apis.response.PersonInfoBean;
import com.lorvirio.bluetooth.BleConstant;
import com.lorvirio.cloud.kit.AGCToast;
import com.lorvirio.bluetooth.kit.ConvertUtils;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.ui.base.BaseBluetoothActivity;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.vondear.rxtool.RxActivityTool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 车辆配置管理
 */
public class CarConfigurationActivity extends BaseBluetoothActivity implements BaseBluetoothActivity.AnalyzingCallback {
    public static final String TAG = "DashboardActivity";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView groupListView;
    QMUICommonListItemView resetCenter;
    QMUICommonListItemView resetTime;

    /**
     * Lock time choices in seconds, filled once by initTimeArray; the picker labels and the
     * selected index both follow this order.
     */
    ArrayList<Integer> timeList;

    private QMUITipDialog loadingDialog;
    private static final String FONT_DIGITAL_7 = "Digital-7Mono.TTF";

    enum BleConnectMode {
        NONE,
        CONNECTING,
        SUCCESS,
        FAIL
    }

    /**
     * Connection progress written by connectBLE and the AnalyzingCallback handlers: CONNECTING
     * when a scan starts, SUCCESS on connect, authentication or notification.
     */
    private BleConnectMode bleStatus;
    /**
     * Parser handed to the base class's analyzing step; it is created in onCreate, so
     * resetBluetoothPassword before that does nothing.
     */
    private DeviceParser parser;

    @Override
    protected void resetBluetoothPassword(byte[] password) {
        if(parser != null) {
            parser.setPassword(password);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_configuration);
        ButterKnife.bind(this);
        parser = new DeviceParser();
        bleStatus = BleConnectMode.NONE;

        // initView must run after ButterKnife.bind because it adds its items to the bound
        // groupListView; initData then fills timeList, which the lock-time item reads only when
        // tapped.
        initTopBar();
        initView();
        initData();
    }

    // 初始化TopBar
    private void initTopBar() {
        mTopBar.setTitle("车辆配置管理");
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> RxActivityTool.finishActivity(this));
    }

    private void initData() {
        initTimeArray();
    }

    @SuppressLint("CheckResult")
    private void initView() {
        resetCenter = groupListView.createItemView(null, "刷新中控", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        resetTime = groupListView.createItemView(null, "自动锁车时间", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUIGroupListView.newSection(this)
                .addItemView(resetCenter, v -> {
                    // A live XBle link sends RESET_CENTRAL directly and reports callback code 0 as
                    // success; any other code only shows a failure toast, with no network retry on
                    // this path.
                    if(XBle.getInstance().isConnected()) {
                        XBle.getInstance().command(CommandAction.RESET_CENTRAL,code->{
                            if (code==0) {
                                AGCToast.successTime("操作成功！");
                            } else {
                                AGCToast.error("操作失败！");
                            }
                        });
                    } else {
                        netResetCenter();
                    }
                })
                .addItemView(resetTime, v -> showPickTimeView())
                .addTo(groupListView);
    }

    @SuppressLint("CheckResult")
    private void netResetCenter() {
        // Server-side refresh for the IMEI from getImei(); result code 0 means success, otherwise
        // the server's message is shown.
        DeviceApis.resetCenter(getImei()).subscribe((ApiResult result) -> {
            if (result.getCode()==0) {
                AGCToast.successTime("操作成功！");
            } else {
                AGCToast.error(result.getMsg());
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void showPickTimeView() {
        ArrayList<String> timePickerList = new ArrayList<>();
        for (Integer time : timeList) {
            // Seconds are split into minutes and remainder for the label, e.g. 90 becomes 1分30秒,
            // 60 becomes 1分0秒 and 30 becomes 30秒.
            int minutes = time / 60;
            int seconds = time % 60;
            if (minutes > 0) {
                timePickerList.add(String.format("%d分%d秒", minutes, seconds));
            } else {
                timePickerList.add(String.format("%d秒", seconds));
            }
        }
        OptionsPickerView pickerView = new OptionsPickerBuilder(CarConfigurationActivity.this, new OnOptionsSelectListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Only the first picker column is used; its index maps straight back to timeList
                // because the labels were built in the same order, e.g. index 8 gives 90 seconds.
                Integer time = timeList.get(options1);
                DeviceApis.setLockTime(getImei(), time).subscribe((ApiResult result) -> {
                    if (result.getCode()==0) {
                        AGCToast.successTime("设置锁车时间成功！");
                    } else {
                        AGCToast.error(result.getMsg());
                    }
                });
            }
        }).build();
        pickerView.setPicker(timePickerList);
        pickerView.show();
    }

    // 初始化可选择的自动锁车时间段
    private void initTimeArray() {
        // Builds 30 values, 10 to 300 seconds in steps of 10; a new list replaces any previous
        // one.
        timeList = new ArrayList<>();
        for (int i = 1; i < 31; i++) {
            timeList.add(10 * i);
        }
    }

    @SuppressLint("CheckResult")
    private void connectBLE(OnBleConnectionLinstener linstener) {
        bleStatus = BleConnectMode.CONNECTING;
        // The scan subscribes on an IO thread and delivers results on the main thread, and each
        // result hands the parser and this callback to the base class's analyzing step. If the
        // scan goes five seconds without emitting, a TimeoutException ends the chain.
        super.scan()
                .timeout(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> onSearchStarted())
                .subscribe(
                        data -> super.analyzing(parser, this),
                        error -> {
                            // Any error closes the loading dialog, stops the search and tells the
                            // listener of the failure; only a timeout shows a toast, and other
                            // errors are just printed.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            mClient.stopSearch();
                            linstener.onBleConnectionFail();
                            if(error instanceof TimeoutException) {
                                AGCToast.normal("连接车辆蓝牙超时");
                            } else {
                                error.printStackTrace();
                            }
                        }
                );
    }

    @SuppressLint("CheckResult")
    @Override
    protected void sendBleCommand(CommandAction commandAction) {
        // The packet is the hex-decoded signed command, then the byte 0x08, then the current
        // user's id from longToBytes. For example, a 10-byte command with an 8-byte id gives 19
        // bytes, with 0x08 at index 10 and the id at 11 to 18.
        byte[] signedCommand = HexUtil.decodeHex(commandAction.getSignedCommand().toCharArray());
        long currentUserId = PersonInfoBean.getInstance().getDetailBean().getUserId();
        byte[] userIdBytes = longToBytes(currentUserId);
        byte[] command = new byte[signedCommand.length + userIdBytes.length + 1];
        System.arraycopy(signedCommand, 0, command, 0, signedCommand.length);
        System.arraycopy(new byte[]{0x08}, 0, command, signedCommand.length, 1);
        System.arraycopy(userIdBytes, 0, command, signedCommand.length + 1, userIdBytes.length);
        BluetoothLog.e("command -> " + ConvertUtils.bytes2HexString(command));
        // The packet passes through NBEncrypt and is written without response to the write
        // characteristic. Code 0 stops the search and disconnects, and a failed RESET_CENTRAL
        // falls back to the network refresh.
        mClient.writeNoRsp(mBleDeviceMac, getServiceUUID(), getWriteCharacterUUID(), NBEncrypt(command), code -> {
            if (code == 0) {
                AGCToast.successTime("刷新完成！");
                mClient.stopSearch();
                bluetoothDisconnect();
            } else {
                AGCToast.error("操作失败！");
                // 刷新中控失败 进行请求网络刷新
                if (commandAction.equals(CommandAction.RESET_CENTRAL)) {
                    Log.i("tag", "操作失败 正在调用网络请求");
                    netResetCenter();
                }
            }
        });
    }

    @Override
    protected UUID getServiceUUID() {
        return BleConstant.UUID_SERVICE;
    }

    @Override
    protected UUID getWriteCharacterUUID() {
        return BleConstant.UUID_RX_CHAR;
    }

    @Override
    protected UUID getNotifyCharacterUUID() {
        return BleConstant.UUID_NOTIFICATION_CHAR;
    }

    @Override
    public void onSearchStarted() {
        // Any earlier dialog is dismissed first, so repeated scans leave only one loading dialog
        // on screen.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new QMUITipDialog.Builder(mContext)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("搜索车辆蓝牙...")
                .create();
        loadingDialog.show();
    }

    @Override
    public void onConnected() {
        // Closes the search dialog opened by onSearchStarted once the link is up.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) loadingDialog.dismiss();
        }
        bleStatus = BleConnectMode.SUCCESS;
    }

    @Override
    public void onAuthenticated() {
        bleStatus = BleConnectMode.SUCCESS;
    }

    @Override
    public void onNotified() {
        bleStatus = BleConnectMode.SUCCESS;
        sendBleCommand(CommandAction.RESET_CENTRAL);
    }

    @Override
    public void analyzing(DeviceInfo info) {

    }

    /**
     * Callback for connectBLE; onBleConnectionFail runs on any scan error, including the
     * five-second timeout.
     */
    public interface OnBleConnectionLinstener {
        void onBleConnectionFail();
    }
}
