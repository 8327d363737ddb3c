/*
 * Runs a vehicle dashboard screen that shows live DeviceInfo updates and sends control commands to
 * the vehicle. Updates arrive either from Bluetooth through onNotify, or from a bound
 * WebSocketService whose "deviceInfo:" messages are parsed and passed to the same onNotify. Each
 * control button sends a Bluetooth command when XBle reports a connection and otherwise calls the
 * matching DeviceApis request. onCreate sets up the parser, views, battery receiver, socket
 * binding and Bluetooth scan in that order. The exit button, back key and onDestroy all go through
 * unRegisterSocketAndBroadcast, whose null and flag checks let it run more than once.
 */
package com.lorvirio.cloud.ui.dashboard;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.util.StrUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.lorvirio.bluetooth.OnNotifyListener;
import com.lorvirio.bluetooth.XBle;
import com.lorvirio.bluetooth.convert.DeviceInfo;
import com.lorvirio.bluetooth.convert.DeviceParser;
import com.lorvirio.bluetooth.kit.CommandAction;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.SmartGOApplication;
import com.lorvirio.cloud.apis.DeviceApis;
import com.lorvirio.bluetooth.BleConstant;
import com.lorvirio.cloud.kit.AGCToast;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.receiver.BatteryReceiver;
import com.lorvirio.cloud.socket.WebSocketService;
import com.lorvirio.cloud.ui.base.BaseBluetoothActivity;
import com.lorvirio.cloud.view.DashboardView;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.jakewharton.rxbinding3.view.RxView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.vondear.rxtool.RxActivityTool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Silences lint warnings about discarded subscribe() results, which every Rx chain in this class
 * produces.
 */
@SuppressLint("CheckResult")
public class DashboardTestActivity extends BaseBluetoothActivity implements OnNotifyListener {
    public static final String TAG = "DashboardActivity";
    /**
     * Asset font loaded in initView and applied to the numeric text views.
     */
    private static final String FONT_DIGITAL_7 = "Digital-7Mono.TTF";
    @BindView(R.id.btn_reset_center)
    QMUIRoundButton btn_reset_center;
    @BindView(R.id.ivGsmStrength)
    ImageView ivGsmStrength;
    @BindView(R.id.vDashboard)
    DashboardView vDashboard;
    @BindView(R.id.btnExit)
    View btnExit;
    @BindView(R.id.tvTrip)
    TextView tvTrip;
    @BindView(R.id.tvTotal)
    TextView tvTotal;
    @BindView(R.id.tvMonNumber)
    TextView tvMonNumber;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvYsw)
    TextView tvYsw;
    @BindView(R.id.tvLat)
    TextView tvLat;
    @BindView(R.id.tvLng)
    TextView tvLng;
    @BindView(R.id.btnOpenLock)
    ImageButton btnOpenLock;
    @BindView(R.id.btnCloseLock)
    ImageButton btnCloseLock;
    @BindView(R.id.btnOpenLamp)
    ImageButton btnOpenLamp;
    @BindView(R.id.btnCloseLamp)
    ImageButton btnCloseLamp;
    @BindView(R.id.btnOpenFlashLamp)
    ImageButton btnOpenFlashLamp;
    @BindView(R.id.btnCloseFlashLamp)
    ImageButton btnCloseFlashLamp;
    @BindView(R.id.btnOpenSecurity)
    ImageButton btnOpenSecurity;
    @BindView(R.id.btnOffSecurity)
    ImageButton btnOffSecurity;
    @BindView(R.id.btnSearchVehicle)
    ImageButton btnSearchVehicle;
    @BindView(R.id.tvGpsSpeed)
    TextView tvGpsSpeed;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.ivNavPin)
    ImageView ivNavPin;
    @BindView(R.id.ivArrow)
    ImageView ivArrow;
    @BindView(R.id.llMile)
    LinearLayout llMile;
    @BindView(R.id.rlLeftLayout)
    LinearLayout rlLeftLayout;
    @BindView(R.id.rlRightLayout)
    LinearLayout rlRightLayout;
    @BindView(R.id.batteryProgress)
    ProgressBar batteryProgress;

    /**
     * Set in onNotify to the converted map position, or to null when the reported latitude is out
     * of range.
     */
    private LatLng carLatLng;
    /**
     * 汽车当前标记
     */
    private Marker carMarker;

    /**
     * 锁车状态
     */
    private boolean lockStatus = true;

    private QMUITipDialog loadingDialog;
    /**
     * Shared result handler for every DeviceApis fallback call: code 0 counts as success, and any
     * other code shows the server's message.
     */
    private Consumer<ApiResult> responseConsumer = result -> {
        if (result.getCode() == 0) {
            AGCToast.successTime("操作成功！");
        } else {
            AGCToast.error(result.getMsg());
        }
    };

    /**
     * Shared callback for every Bluetooth command: write code 0 counts as success, and anything
     * else shows a generic failure toast.
     */
    private BleWriteResponse writeResponse = code -> {
        if (code == 0) {
            AGCToast.successTime("操作成功！");
        } else {
            AGCToast.error("操作失败！");
        }
    };

    /**
     * Holds what bindService returned, so unbindService is only called after a bind was accepted,
     * and only once.
     */
    private boolean isConnected;
    /**
     * Loading dialog shown by connectNET and dismissed when the socket service connects or
     * disconnects.
     */
    QMUITipDialog connectNetDialog;

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; the teardown code checks
     * it before shutting the socket down.
     */
    WebSocketService mWebSocketService;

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

    /**
     * parser stays null until onCreate assigns it, so a password arriving earlier is dropped
     * instead of throwing.
     */
    @Override
    protected void resetBluetoothPassword(byte[] password) {
        if (parser != null) {
            parser.setPassword(password);
        }
    }

    /**
     * Nulled after unregistering, so a second teardown does not unregister the receiver again.
     */
    private BatteryReceiver batteryReceiver;
    private ServiceConnection wsConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Log.e(TAG, "Service connected.");
            AGCToast.successTime("网络模式启用成功！");
            if (connectNetDialog != null && connectNetDialog.isShowing()) {
                connectNetDialog.dismiss();
            }
            mWebSocketService = ((WebSocketService.ServiceBinder) binder).getService();
            /*
             * 注册监听器，实现处理函数
             */
            mWebSocketService.registerListener("string_message", message -> {
                if (message.startsWith("deviceInfo:")) {
                    if (XBle.getInstance().isConnected()) {
                        return;
                    }
                    String info = message.substring("deviceInfo:".length());
                    Log.e(TAG, info);
                    // observeOn moves delivery to the main thread, because onNotify updates views
                    // and the map.
                    parser.analyzingFromNet(info).observeOn(AndroidSchedulers.mainThread()).subscribe(deviceInfo -> onNotify(deviceInfo));
                } else {
                    Log.e(TAG, message);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "Service disconnected.");
            AGCToast.error("车辆网络模式断开！！！");
            if (connectNetDialog != null && connectNetDialog.isShowing()) {
                connectNetDialog.dismiss();
            }
            mWebSocketService = null;
        }
    };
    DeviceParser parser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before connectNET, so the socket listener always finds a parser.
        parser = new DeviceParser();
        setContentView(R.layout.activity_main);

        // Views must be bound before BatteryReceiver gets batteryProgress and before initView uses
        // any bound field.
        ButterKnife.bind(mContext);
        batteryReceiver = new BatteryReceiver(batteryProgress);
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        initView(savedInstanceState);

        // connectNET calls bluetoothDisconnect, so it runs before startScanAndConnect, not after
        // it.
        connectNET();

        XBle.getInstance().startScanAndConnect(getImei());
        // From here onNotify receives Bluetooth updates; onDestroy unregisters this listener.
        XBle.getInstance().registerNotify(this);
    }

    private void initView(Bundle savedInstanceState) {
        final Typeface typeface = Typeface.createFromAsset(getAssets(), FONT_DIGITAL_7);
        tvTrip.setTypeface(typeface);
        tvTotal.setTypeface(typeface);
        tvMonNumber.setTypeface(typeface);
        tvTime.setTypeface(typeface);
        tvLat.setTypeface(typeface);
        tvLng.setTypeface(typeface);
        tvGpsSpeed.setTypeface(typeface);

        // lockStatus starts as true, so the open-lock button shows until the first update reports
        // the real state.
        initLockButton(lockStatus);

        //开锁
        RxView.clicks(btnOpenLock).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> {
            if (XBle.getInstance().isConnected()) {
                XBle.getInstance().command(CommandAction.LOCK_OFF, writeResponse);
            } else {
                DeviceApis.openLock(getImei()).subscribe(responseConsumer);
            }
        });
        //锁车
        RxView.clicks(btnCloseLock).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> {
            if (XBle.getInstance().isConnected()) {
                XBle.getInstance().command(CommandAction.LOCK_ON, writeResponse);
            } else {
                DeviceApis.closeLock(getImei()).subscribe(responseConsumer);
            }
        });
        //打开车灯
        RxView.clicks(btnOpenLamp).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> {
            if (XBle.getInstance().isConnected()) {
                XBle.getInstance().command(CommandAction.LAMP_ON, writeResponse);
            } else {
                DeviceApis.openLamp(getImei()).subscribe(responseConsumer);
            }
        });
        //关闭车灯
        RxView.clicks(btnCloseLamp).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> {
            if (XBle.getInstance().isConnected()) {
                XBle.getInstance().command(CommandAction.LAMP_OFF, writeResponse);
            } else {
                DeviceApis.closeLamp(getImei()).subscribe(responseConsumer);
            }
        });
        //闪灯开
        RxView.clicks(btnOpenFlashLamp).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> {
            if (XBle.getInstance().isConnected()) {
                XBle.getInstance().command(CommandAction.FLASH_LAMP_ON, writeResponse);
            } else {
                DeviceApis.duangOn(getImei()).subscribe(responseConsumer);
            }
        });
        //闪灯关
        RxView.clicks(btnCloseFlashLamp).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> {
            if (XBle.getInstance().isConnected()) {
                XBle.getInstance().command(CommandAction.FLASH_LAMP_OFF, writeResponse);
            } else {
                DeviceApis.duangOff(getImei()).subscribe(responseConsumer);
            }
        });
        //关闭防盗
        RxView.clicks(btnOffSecurity).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> {
            if (XBle.getInstance().isConnected()) {
                XBle.getInstance().command(CommandAction.SECURITY_OFF, writeResponse);
            } else {
                DeviceApis.offSecurity(getImei()).subscribe(responseConsumer);
            }
        });
        //寻找爱车
        RxView.clicks(btnSearchVehicle).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> {
            if (XBle.getInstance().isConnected()) {
                XBle.getInstance().command(CommandAction.FOUND, writeResponse);
            } else {
                DeviceApis.foundVehicle(getImei()).subscribe(responseConsumer);
            }
        });
        //关闭页面
        RxView.clicks(btnExit).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> {
            // Same teardown as onBackPressed: release socket and receiver, drop Bluetooth, then
            // finish.
            unRegisterSocketAndBroadcast();
            bluetoothDisconnect();
            RxActivityTool.finishActivity(mContext);
        });
        //navi
        RxView.clicks(rlRightLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> {
            changeWeight(true);
        });

        // MapView needs its lifecycle onCreate before getMap is used.
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NIGHT);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(19));
        aMap.animateCamera(CameraUpdateFactory.changeTilt(45));
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        // With gestures off, the camera moves only through the onNotify updates.
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setLogoBottomMargin(-100);

        aMap.setOnMapClickListener(v -> changeWeight(false));
        // A centre anchor keeps the icon centred on the position, and a flat marker turns with the
        // map when setRotateAngle is applied.
        carMarker = aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_mao_logo)))
                .anchor(0.5f, 0.5f).setFlat(true));
    }

    /**
     * A width of 0 with a weight lets the weights split the row. true gives left:right weights 1:2
     * (a third and two thirds), dashboard scale 1, a right arrow and a horizontal mileage row.
     * false gives 7:3, scale 0.7, a left arrow and a vertical mileage row.
     */
    private void changeWeight(boolean isLeft) {
        rlLeftLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, isLeft ? 1 : 7));
        rlRightLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, isLeft ? 2 : 3));
        vDashboard.setScaleX(isLeft ? 1 : 0.7f);
        vDashboard.setScaleY(isLeft ? 1 : 0.7f);
        ivArrow.setImageResource(isLeft ? R.drawable.icon_map_arrow_right : R.drawable.icon_map_arrow_left);
        llMile.setOrientation(isLeft ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    /**
     * Compares the calling thread with the main looper's thread.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    private void unRegisterSocketAndBroadcast() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        if (mWebSocketService != null) {
            // prepareShutDown is called on the service before it is unbound.
            mWebSocketService.prepareShutDown();
            //socket断开
            if (isConnected) {
                unbindService(wsConnection);
                isConnected = false;
            }
        }
    }

    private void connectNET() {
        bluetoothDisconnect();
        //Progress
        if (connectNetDialog != null && connectNetDialog.isShowing()) {
            connectNetDialog.dismiss();
        }
        connectNetDialog = new QMUITipDialog.Builder(mContext)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("搜索车辆蓝牙...")
                .create();
        connectNetDialog.show();
        String url = StrUtil.format("wss://{}/iot/socket/{}", SmartGOApplication.apiHost, getImei());
        isConnected = bindService(WebSocketService.createIntent(mContext, url), wsConnection, BIND_AUTO_CREATE);
    }

    //行驶方向
    private void renderCourse(int cource) {
        List<String> courses = Arrays.asList("北", "东北", "东", "东南", "南", "西南", "西", "西北", "北");
        // Rounds course/45 half-up to the nearest of eight compass sectors. For example 100/45 =
        // 2.22 gives 2, which is "东". 350/45 = 7.78 gives 8, the second "北", which is why the list
        // has nine entries.
        int ysw = new BigDecimal(cource).divide(new BigDecimal(45), 0, BigDecimal.ROUND_HALF_UP).intValue();
        tvYsw.setText(courses.get(ysw % 9));
        // The pin is rotated by the negative course.
        ivNavPin.setRotation(-cource);
    }

    /**
     * 设置锁车/开车按钮
     *
     * @param lockStatus 是否锁车
     */
    private void initLockButton(boolean lockStatus) {
        this.lockStatus = lockStatus;
        btnOpenLock.setVisibility(lockStatus ? View.VISIBLE : View.GONE);
        btnCloseLock.setVisibility(!lockStatus ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        unRegisterSocketAndBroadcast();
        bluetoothDisconnect();
        RxActivityTool.finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Calling unRegisterSocketAndBroadcast again after an exit or back press is harmless,
        // because its guards skip work already done.
        super.onDestroy();
        XBle.getInstance().unRegisterNotify(this);
        unRegisterSocketAndBroadcast();
        mapView.onDestroy();
    }

    @Override
    public void onNotify(DeviceInfo info) {
        vDashboard.setGPSMoonNumber(info.moonNumber);
        // The space flag reserves a sign column, so 31.2 prints as "LAT:  31.200000".
        tvLat.setText(String.format("LAT: % 2.6f", info.lat));
        tvLng.setText(String.format("LNG: % 2.6f", info.lng));

        // Only latitude is range-checked. An invalid one leaves the marker and camera where they
        // were.
        if (info.lat < -90.0 || info.lat > 90.0) {
            BluetoothLog.e(String.format("非法坐标值, Lat:%.6f, Lng:%.6f", info.lat, info.lng));
            carLatLng = null;
        } else {
            AMap aMap = mapView.getMap();
            // Converts raw GPS coordinates into the coordinate system AMap uses before placing the
            // marker.
            CoordinateConverter converter = new CoordinateConverter(mContext);
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(new LatLng(info.lat, info.lng));
            carLatLng = converter.convert();
            carMarker.setPosition(carLatLng);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(carLatLng));
        }

        // Percentage to a fraction, for example 85 becomes 0.85.
        vDashboard.setSoc(info.batteryLevel / 100f);

        // electricity × voltage / 100, rounded to two places, then / 700, rounded again. For
        // example 35 and 4800 give 168000 / 100 = 1680.00, then 1680 / 700 = 2.40.
        vDashboard.setPower(new BigDecimal(info.electricity).multiply(new BigDecimal(info.voltage)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).divide(new BigDecimal(700), 2, BigDecimal.ROUND_HALF_UP).floatValue());

        // Values below 1,000,000 are shown in metres; larger ones are divided by 1000 and
        // truncated, so 1,234,567 shows as 1234 KM. "% 7d" pads to seven characters.
        if (info.trip < 1000000f) {
            tvTrip.setText(String.format("TRIP : % 7d  M", (long) (info.trip)));
        } else {
            tvTrip.setText(String.format("TRIP : % 7d KM", (long) (info.trip / 1000f)));
        }

        if (info.total < 1000000f) {
            tvTotal.setText(String.format("TOTAL: % 7d  M", (long) (info.total)));
        } else {
            tvTotal.setText(String.format("TOTAL: % 7d KM", (long) (info.total / 1000f)));
        }
        vDashboard.setGSMStrength(info.gsmStrength);
        vDashboard.setSpeed(info.speed);
        initLockButton(info.lockStatus);
        renderCourse(info.gpsCourse);

        // The marker angle is the inverse of the camera bearing: a course of 90 gives a marker
        // angle of 270 and a bearing of 90.
        carMarker.setRotateAngle(360 - info.gpsCourse);
        mapView.getMap().moveCamera(CameraUpdateFactory.changeBearing(info.gpsCourse));

        // "%02d" pads to two digits, so 5 prints as "05".
        tvGpsSpeed.setText(String.format("GPS SPEED: %02d KM/H", info.gpsSpeed));

        // Exactly one of each open/close pair is visible: the one that would change the current
        // state.
        btnOpenLamp.setVisibility(info.lampOpen ? View.GONE : View.VISIBLE);
        btnCloseLamp.setVisibility(info.lampOpen ? View.VISIBLE : View.GONE);

        btnOpenFlashLamp.setVisibility(info.flashLampOpen ? View.GONE : View.VISIBLE);
        btnCloseFlashLamp.setVisibility(info.flashLampOpen ? View.VISIBLE : View.GONE);

        btnOpenSecurity.setVisibility(info.security ? View.GONE : View.VISIBLE);
        btnOffSecurity.setVisibility(info.security ? View.VISIBLE : View.GONE);
    }
}
