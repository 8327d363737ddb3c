/*
 * Shows the user's current vehicle on the home tab and lets them control it. A vehicle is chosen
 * from one of three sources: JSON cached in shared preferences, the server's home list, or a
 * result returned by a picker screen. The vehicle is rendered through updateView, which also
 * starts a status fetch. Live status arrives either from a server call or from Bluetooth
 * notifications in onNotify, and both go through updateBicycleStatus to refresh battery, mileage,
 * lock, lamp, security and the map marker. The lock, lamp, find and security buttons send
 * Bluetooth commands when XBle is connected and server calls otherwise. They share
 * currentResponse, spBicycleBean and the isLocked/isLampOn/isSecurity flags.
 */
package com.lorvirio.cloud.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceOverlay;
import com.bumptech.glide.Glide;
import com.lorvirio.bluetooth.OnNotifyListener;
import com.lorvirio.bluetooth.XBle;
import com.lorvirio.bluetooth.callback.ScanListener;
import com.lorvirio.bluetooth.convert.DeviceInfo;
import com.lorvirio.bluetooth.kit.CommandAction;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.SmartGOApplication;
import com.lorvirio.cloud.apis.DaLinkAppV2Apis;
import com.lorvirio.cloud.apis.DeviceApis;
import com.lorvirio.cloud.apis.LoadingDialogManager;
import com.lorvirio.cloud.apis.response.BicycleInfoResponse;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.lorvirio.cloud.kit.AGCToast;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.room.database.AppDatabase;
import com.lorvirio.cloud.room.entity.MessageTransferBicycle;
import com.lorvirio.cloud.room.entity.SPBicycleBean;
import com.lorvirio.cloud.room.entity.SharedPrefsUtil;
import com.lorvirio.cloud.ui.base.BaseFragment;
import com.lorvirio.cloud.ui.dashboard.DashboardTestActivity;
import com.inuker.bluetooth.library.BluetoothClient;
import com.jakewharton.rxbinding3.view.RxView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.view.RxToast;
import com.vondear.rxui.view.RxTitle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

public class CarFragment extends BaseFragment implements ScanListener, OnNotifyListener {

    /**
     * Shared-preferences key for the current vehicle's SPBicycleBean, stored as JSON. initData
     * reads it, and getMineBicycle and getMyLastBicycle overwrite it whenever a vehicle is chosen.
     */
    public static String bicycleKey = "bicycleKey";

    @BindView(R.id.rxTitle)
    RxTitle rxTitle;

    private AppDatabase appDatabase;
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.mapView)
    MapView mapView;

    @BindView(R.id.iv_bat)
    ImageView iv_bat;

    @BindView(R.id.tv_user_status)
    TextView tv_user_status;

    @BindView(R.id.tv_electricity)
    TextView tv_electricity;

    @BindView(R.id.tv_bicycle_count)
    TextView tv_bicycle_count;

    @BindView(R.id.iv_bicycleImg)
    ImageView iv_bicycleImg;

    @BindView(R.id.tv_noactivition)
    TextView tv_noactivition;

    @BindView(R.id.iv_bicycle_status)
    ImageView iv_bicycle_status;

    @BindView(R.id.ll_lock)
    LinearLayout ll_lock;
    @BindView(R.id.ll_lamp)
    LinearLayout ll_lamp;
    @BindView(R.id.ll_found)
    LinearLayout ll_found;
    @BindView(R.id.ll_security)
    LinearLayout ll_security;

    @BindView(R.id.iv_emptyView)
    ImageView iv_emptyView;

    @BindView(R.id.mRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.bluetoothButton)
    ImageView bluetoothButton;

    private TraceOverlay traceOverlay;

    /**
     * Cached copy of the saved vehicle. When it is non-null, updateBicycleStatus writes each
     * accepted status back into it through setDeviceInfoAndSave.
     */
    private SPBicycleBean spBicycleBean;

    /**
     * Text view inside the left title item built by createLeftView. initTitle puts the vehicle
     * code in it.
     */
    private TextView tv_leftBicycleId;

    /**
     * Built lazily by onScanStart and then reused. onDisconnected changes the icon only when this
     * exists and is not running.
     */
    private AnimationDrawable animationDrawable;

    DeviceInfo deviceInfo;

    public AMapLocationClient mLocationClient = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appDatabase = AppDatabase.getInstance(getActivity());
        // Kept so that initMap, which runs later from onCreateView, can pass the same bundle to
        // mapView.onCreate.
        this.savedInstanceState = savedInstanceState;
        mClient = SmartGOApplication.getBluetoothClient();

        // The listeners are registered here and removed in onDestroy, so scan, connection and
        // notify callbacks keep reaching this fragment across pause and resume.
        XBle.getInstance().addScanListener(this);
        XBle.getInstance().registerNotify(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XBle.getInstance().removeScanListener(this);
        XBle.getInstance().unRegisterNotify(this);
        EventBus.getDefault().unregister(this);
        // The MapView needs each lifecycle step forwarded to it: onCreate in initMap, then
        // onResume, onPause, onSaveInstanceState and this onDestroy.
        mapView.onDestroy();
    }


    private Bundle savedInstanceState;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Last vehicle position after conversion into the map's coordinate system, as set by
     * updateBicycleStatus.
     */
    private LatLng carLatLng;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fr_car_home, null);
        // Binding must come before initView, because every @BindView field is null until this
        // call.
        ButterKnife.bind(this, view);

        rxTitle.setLeftIconVisibility(false);
        rxTitle.setTitleVisibility(false);
        // The left item must exist before initData runs, because initTitle and showEmpty write
        // into itemView and tv_leftBicycleId.
        rxTitle.getLlLeft().addView(createLeftView());
        isEmpty = false;
        initView();
        // Runs after initView because initMap creates carMarker, and updateBicycleStatus moves
        // that marker as soon as cached data is shown.
        initData();
        return view;
    }


    private AMap aMap;

    @SuppressLint("CheckResult")

    private void initView() {
        //初始化地图
        initMap();
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With a vehicle already shown, a pull reloads just that vehicle by id; otherwise
                // it reloads the whole list. The spinner is stopped by updateBicycleStatus on an
                // accepted status, or by the error handlers.
                if (currentResponse != null && !TextUtils.isEmpty(currentResponse.getId())) {
                    getLastBicycleMsg(currentResponse.getId());
                } else {
                    loadHomeList();
                }
            }
        });
        // throttleFirst passes the first click and drops any further clicks within the next 100
        // ms, so a double tap sends only one command.
        RxView.clicks(ll_lock).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(o -> {
                    if (currentResponse == null) {
                        return;
                    }
                    Consumer<ApiResult> responseConsumer = apiResult -> {
                        // Runs only on the server path. It toggles the lock flag and the labels,
                        // toasts the result, then refetches status. The refetch overwrites the
                        // flags with the values the device reports.
                        isLocked = !isLocked;
                        //设置图标与文字
                        ((ImageView) ll_lock.findViewWithTag("image")).setImageDrawable(getResources().getDrawable(isLocked ? R.drawable.lock_on : R.drawable.lock_off));
                        // A server lock toggle also sets the security flag to match, so locking
                        // arms security and unlocking shows it as disarmed.
                        isSecurity = isLocked;
                        ((ImageView) ll_security.findViewWithTag("image")).setImageDrawable(getResources().getDrawable(isSecurity ? R.drawable.icon_security_open : R.drawable.icon_security));
                        ((TextView) ll_lock.findViewWithTag("text")).setText(isLocked ? "开锁" : "关锁");
                        ((TextView) ll_security.findViewWithTag("text")).setText(isSecurity ? "撤防" : "防盗已解除");
                        //提示操作结果
                        responseConsumer(apiResult);
                        //请求网络数据
                        getNetBicycleStatus();
                    };
                    if (XBle.getInstance().isConnected()) {
                        // On Bluetooth, LOCK_OFF is sent while locked and LOCK_ON while unlocked.
                        // No flag changes here; the UI updates when onNotify delivers the new
                        // state, and setTimer forces a reconnect if no notification arrives within
                        // 3 s.
                        XBle.getInstance().command(isLocked ? CommandAction.LOCK_OFF : CommandAction.LOCK_ON, code -> {
                            if (code == 0) {
                                //成功
                                AGCToast.successTime("操作成功！");
                            } else {
                                //失败
                                AGCToast.error("操作失败！");
                            }
                        });
                        //设置服务超时
                        setTimer();
                    } else {
                        // Server path: while isLocked is true it calls openLock, otherwise
                        // closeLock, both keyed by the vehicle's CCU code.
                        if (isLocked) {
                            DeviceApis.openLock(currentResponse.getCcuCode()).subscribe(responseConsumer);
                        } else {
                            DeviceApis.closeLock(currentResponse.getCcuCode()).subscribe(responseConsumer);
                        }
                    }
                }

        );

        // Find-vehicle uses the same two paths as lock. The server result here is only toasted and
        // changes no flag.
        RxView.clicks(ll_found).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(o -> {
                    if (currentResponse == null) {
                        return;
                    }
                    if (XBle.getInstance().isConnected()) {
                        XBle.getInstance().command(CommandAction.FOUND, code -> {
                            if (code == 0) {
                                //成功
                                AGCToast.successTime("操作成功！");
                            } else {
                                //失败
                                AGCToast.error("操作失败！");
                            }
                        });
                        //设置服务超时
                        setTimer();
                    } else {
                        // On a server result, responseConsumer shows a success toast for code 0,
                        // or otherwise shows the server's message.
                        DeviceApis.foundVehicle(currentResponse.getCcuCode()).subscribe(apiResult -> {
                            responseConsumer(apiResult);
                        });
                    }
                }
        );

        RxView.clicks(ll_lamp).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(o -> {

            // Toggles the lamp flag and its label only after the server replies. The Bluetooth
            // path leaves the flag to be refreshed from onNotify.
            Consumer<ApiResult> responseConsumer = apiResult -> {
                isLampOn = !isLampOn;
                ((ImageView) ll_lamp.findViewWithTag("image")).setImageDrawable(getResources().getDrawable(isLampOn ? R.drawable.lamp_on : R.drawable.lamp_off));
                ((TextView) ll_lamp.findViewWithTag("text")).setText(isLampOn ? "关灯" : "开灯");
                responseConsumer(apiResult);
            };
            // Lamp commands are sent only while the vehicle is unlocked. While it is locked, a tap
            // does nothing.
            if (!isLocked) {
                if (XBle.getInstance().isConnected()) {
                    XBle.getInstance().command(isLampOn ? CommandAction.LAMP_OFF : CommandAction.LAMP_ON, code -> {
                        if (code == 0) {
                            //成功
                            AGCToast.successTime("操作成功！");
                        } else {
                            //失败
                            AGCToast.error("操作失败！");
                        }
                    });
                    //设置服务超时
                    setTimer();
                } else {
                    if (isLampOn) {
                        DeviceApis.closeLamp(currentResponse.getCcuCode()).subscribe(responseConsumer);
                    } else {
                        DeviceApis.openLamp(currentResponse.getCcuCode()).subscribe(responseConsumer);
                    }
                }
            }
        });


        RxView.clicks(ll_security).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(o -> {
            Consumer<ApiResult> responseConsumer = apiResult -> {
                isSecurity = !isSecurity;
                ((ImageView) ll_security.findViewWithTag("image")).setImageDrawable(getResources().getDrawable(isSecurity ? R.drawable.icon_security_open : R.drawable.icon_security));
                ((TextView) ll_security.findViewWithTag("text")).setText(isSecurity ? "撤防" : "防盗已解除");
                responseConsumer(apiResult);
            };
            // This button can only turn security off: it acts when security is on and a vehicle is
            // loaded, and it ignores taps otherwise.
            if (isSecurity && currentResponse != null) {
                if (XBle.getInstance().isConnected()) {
                    XBle.getInstance().command(CommandAction.SECURITY_OFF, code -> {
                        if (code == 0) {
                            //成功
                            AGCToast.successTime("操作成功！");
                        } else {
                            //失败
                            AGCToast.error("操作失败！");
                        }
                    });
                    //设置服务超时
                    setTimer();
                } else {
                    DeviceApis.offSecurity(currentResponse.getCcuCode()).subscribe(responseConsumer);
                }
            }
        });


        // Opens DashboardTestActivity, passing the CCU code under "CCUID". Nothing happens before
        // a vehicle is loaded.
        iv_bicycleImg.setOnClickListener(v -> {
            if (currentResponse != null) {
                Bundle bundle = new Bundle();
                bundle.putString("CCUID", currentResponse.getCcuCode());
                RxActivityTool.skipActivity(getActivity(), DashboardTestActivity.class, bundle);
            }
        });
    }

    /**
     * With a cached vehicle, the screen is drawn straight from the cache (the response and the
     * last device info), then refreshed from the server by id. With no cache, the whole list is
     * loaded instead.
     */
    private void initData() {
        String oldString = SharedPrefsUtil.getString(getContext(), bicycleKey, "");
        if (!TextUtils.isEmpty(oldString)) {
            SPBicycleBean spBicycleBean = JSON.parseObject(oldString, new TypeReference<SPBicycleBean>() {
            });
            this.spBicycleBean = spBicycleBean;
            updateView(spBicycleBean.toResponse());
            updateBicycleStatus(spBicycleBean.toDeviceInfo());
            getLastBicycleMsg(spBicycleBean.getId());
        } else {
            loadHomeList();
        }
    }


    private void initMap() {
        //initMapView
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NIGHT);
        // Opens at zoom level 19 with a 45-degree tilt; no fit-to-bounds is applied later, only
        // re-centring on the car.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(19));
        aMap.animateCamera(CameraUpdateFactory.changeTilt(45));
        UiSettings uiSettings = aMap.getUiSettings();
        //隐藏logo， 放大缩小按钮
        uiSettings.setZoomControlsEnabled(false);
        // With every gesture off, the map only displays the car. Taps are still delivered to the
        // click listener set in updateBicycleStatus.
        uiSettings.setAllGesturesEnabled(false);
        // The negative bottom margin pushes the map logo below the visible area.
        uiSettings.setLogoBottomMargin(-100);

        // One flat marker centred on its anchor point stands for the car. updateBicycleStatus only
        // moves it, so there is never more than one.
        carMarker = aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.icon_mao_logo)))
                .anchor(0.5f, 0.5f)
                .setFlat(true));

        //地图控制
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // While a finger is down or moving on the map, the ScrollView is told not to
                // intercept touches. Lifting the finger (ACTION_UP) hands scrolling back to it.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
            }
        });
    }

    Disposable disposable;


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        //刷新列表
        if (isEmpty) {
            loadHomeList();
        } else {
            if (currentResponse == null) {
                return;
            }
            // The shown vehicle is reloaded on resume unless it is owned (owned 1) and not yet
            // activated (enable 0). For example, enable 0 with owned 1 skips the reload, while
            // enable 1 reloads.
            if (currentResponse.getEnable() != 0
                    || currentResponse.getOwned() != 1) {
                getLastBicycleMsg(currentResponse.getId());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @SuppressLint("CheckResult")
    final void getLastBicycleMsg(String carId) {
        // Fetches one vehicle by id and renders it via getMyLastBicycle. Any error falls back to
        // loadHomeList, which then shows the first vehicle or the empty view.
        DaLinkAppV2Apis.loadBicycleWithId(carId)
                .map(apiResult -> apiResult.getData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> getMyLastBicycle(s), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadHomeList();
                    }
                });
    }

    //网络数据请求
    @SuppressLint("CheckResult")
    private void getNetBicycleStatus() {
        // Starts empty so that, when the CCU code is null, the blank check below skips the server
        // request as well as the Bluetooth connect.
        String deviceId = "";
        if (currentResponse.getCcuCode() != null) {
            deviceId = currentResponse.getCcuCode();
            //连接蓝牙
            XBle.getInstance().startScanAndConnect(deviceId);
        }

        if (StrUtil.isNotBlank(deviceId)) {
            DeviceApis.getBicycleInfo(deviceId)
                    .map(apiResult -> apiResult.getData())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(throwable -> mRefreshLayout.setRefreshing(false))
                    .subscribe(response -> {
                        updateBicycleStatus(response);
                    });
        }
    }

    private void updateBicycleStatus(BicycleInfoResponse response) {
        // A blank status returns before anything is drawn, including the map. "success" in any
        // letter case, or exactly "ok", updates the widgets. Any other status skips the widgets
        // but still updates the position.
        if (TextUtils.isEmpty(response.getStatus())) {
            return;
        } else if (response.getStatus().toLowerCase().equals("success") || response.getStatus().equals("ok")) {
            mRefreshLayout.setRefreshing(false);
            if (spBicycleBean != null) {
                spBicycleBean.setDeviceInfoAndSave(response, getContext());
            }
            tv_electricity.setText(response.getBatteryLevel() + "%");
            // The battery icon step is the level divided by 20 with integer division, and 0 for
            // zero or negative levels. For example, 57 gives step 2 (icon_bat_40), 100 gives 5
            // (icon_bat_100), and 19 gives 0. A level of 120 or more gives 6 or higher, matches no
            // case, and leaves the icon unchanged.
            int level = response.getBatteryLevel() > 0 ? (response.getBatteryLevel() / 20) : 0;
            switch (level) {
                case 0:
                    iv_bat.setImageDrawable(getResources().getDrawable(R.drawable.icon_bat_0));
                    break;
                case 1:
                    iv_bat.setImageDrawable(getResources().getDrawable(R.drawable.icon_bat_20));
                    break;

                case 2:
                    iv_bat.setImageDrawable(getResources().getDrawable(R.drawable.icon_bat_40));
                    break;
                case 3:
                    iv_bat.setImageDrawable(getResources().getDrawable(R.drawable.icon_bat_60));
                    break;
                case 4:
                    iv_bat.setImageDrawable(getResources().getDrawable(R.drawable.icon_bat_80));
                    break;
                case 5:
                    iv_bat.setImageDrawable(getResources().getDrawable(R.drawable.icon_bat_100));
                    break;
            }
            double totalKm = 0;
            if (response.getMileTotal() != null) {
                // The mileage string is parsed and divided by 1000. For example, "12345" becomes
                // 12.345, which displays as "12.35". A null value shows "0.00".
                totalKm = Double.parseDouble(response.getMileTotal()) / 1000;
            }
            tv_bicycle_count.setText(String.format("%.2f", totalKm));

            // These values replace any flags toggled optimistically by the click handlers, so the
            // last reported state always wins.
            isLocked = response.isLockStatus();
            isLampOn = response.isLampOpenStatus();
            isSecurity = response.isSecurityStatus();
            //设置图标与文字
            ((ImageView) ll_lock.findViewWithTag("image")).setImageDrawable(getResources().getDrawable(isLocked ? R.drawable.lock_on : R.drawable.lock_off));
            ((ImageView) ll_security.findViewWithTag("image")).setImageDrawable(getResources().getDrawable(isSecurity ? R.drawable.icon_security_open : R.drawable.icon_security));
            ((TextView) ll_lock.findViewWithTag("text")).setText(isLocked ? "开锁" : "关锁");
            ((TextView) ll_security.findViewWithTag("text")).setText(isSecurity ? "撤防" : "防盗已解除");
            //设置灯光状态

            ((ImageView) ll_lamp.findViewWithTag("image")).setImageDrawable(getResources().getDrawable(isLampOn ? R.drawable.lamp_on : R.drawable.lamp_off));
            ((TextView) ll_lamp.findViewWithTag("text")).setText(isLampOn ? "关灯" : "开灯");

        }
        // Missing coordinates are treated as "0", and the check below then skips the map update.
        // An exact zero latitude or longitude is also ignored.
        double lon = Double.parseDouble(response.getLongitude() == null ? "0" : response.getLongitude());
        double lat = Double.parseDouble(response.getLatitude() == null ? "0" : response.getLatitude());
        if (lon < -90 || lat > 90 || lat == 0 || lon == 0) {
            return;
        }
        AMap aMap = mapView.getMap();
        // Converts the raw GPS coordinates into the map's own coordinate system before placing the
        // marker, so the marker lines up with the map tiles.
        CoordinateConverter converter = new CoordinateConverter(getActivity());
        // CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
        // sourceLatLng待转换坐标点 LatLng类型
        converter.coord(new LatLng(lat, lon));
        // 执行转换操作
        carLatLng = converter.convert();
        carMarker.setPosition(carLatLng);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(carLatLng));

        // The click listener is replaced on every accepted position. The new map screen gets the
        // unconverted lon and lat plus the device time.
        aMap.setOnMapClickListener(latLng -> {
            Bundle bundle = new Bundle();
            bundle.putDouble("lon", lon);
            bundle.putDouble("lat", lat);
            bundle.putString("deviceTime", response.getDeviceTime());
            RxActivityTool.skipActivity(getActivity(), BicycleMapActivity.class, bundle);
        });
    }

    //标题
    private void initTitle(BicycleResponse response) {
        int type;
        if (response.getOwned() == 0) {
            type = 2;
        } else {
            if (response.getEnable() == 0 || response.getOwned() != 1) {
                type = 0;
            } else {
                type = 1;
            }
        }
        tv_leftBicycleId.setText(response.getCode());
        rxTitle.setRightTextVisibility(true);
        if (type == 0) {
            rxTitle.setRightText("激活");
            rxTitle.setRightIconVisibility(false);
            rxTitle.setRightTextVisibility(true);
            rxTitle.getTvRight().setTextSize(COMPLEX_UNIT_SP, 16);
            // The left item shows the business code when it is non-blank, and falls back to the
            // plain vehicle code otherwise.
            itemView.setText(StrUtil.isNotBlank(response.getBusinessCode()) ? response.getBusinessCode() : response.getCode());
            rxTitle.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ActivateBicycleDialog(getActivity())
                            .show(currentResponse)
                            .setOnClickListener(new View.OnClickListener() {
                                @SuppressLint("CheckResult")
                                @Override
                                public void onClick(View view) {
                                    // After confirming in the dialog, the vehicle is enabled on
                                    // the server and then reloaded by id, so the title and status
                                    // icons are rebuilt from fresh data.
                                    DaLinkAppV2Apis.bicycleEnable(response.getId())
                                            .map(res -> res.getData())
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(res -> {
                                                getLastBicycleMsg(response.getId());
                                            });
                                }
                            });
                }
            });
        } else if (type == 1) {
            rxTitle.setRightIcon(R.drawable.icon_setting);
            rxTitle.setRightIconVisibility(true);
            rxTitle.setRightTextVisibility(false);
            rxTitle.getTvRight().setTextSize(COMPLEX_UNIT_SP, 16);
            itemView.setText(StrUtil.isNotBlank(response.getBusinessCode()) ? response.getBusinessCode() : response.getCode());
            rxTitle.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", currentResponse);
                    // The picked or edited vehicle comes back under REQUEST_CHOOSECAR, which
                    // onActivityResult handles.
                    RxActivityTool.skipActivityForResult(getActivity(), ManagerCarActivity.class, bundle, REQUEST_CHOOSECAR);
                }
            });
        } else if (type == 2) {
            rxTitle.setRightIcon(R.drawable.ic_home_watch);
            rxTitle.setRightIconVisibility(true);
            rxTitle.setRightTextVisibility(false);
            rxTitle.getTvRight().setTextSize(COMPLEX_UNIT_SP, 16);
            itemView.setText(StrUtil.isNotBlank(response.getBusinessCode()) ? response.getBusinessCode() : response.getCode());
            rxTitle.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", currentResponse);
                    // Non-owners get a read-only path: this screen is opened without a request
                    // code, so it returns no result here.
                    RxActivityTool.skipActivity(getActivity(), UserManagerCarActivity.class, bundle);
                }
            });
        }
    }


    @SuppressLint("CheckResult")
    //获取我的爱车
    private void loadHomeList() {
        // Only the first element of the returned list is used. An error shows a network toast and
        // stops the spinner.
        DaLinkAppV2Apis.loadHomeList("1", "1", "1", "")
                .map(apiResult -> apiResult.getData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    RxToast.error("网络异常，请检查网络");
                    mRefreshLayout.setRefreshing(false);
                })
                .subscribe(list -> {
                    getMineBicycle(list);
                });
    }

    //如果为空处理
    private boolean isEmpty;

    private void getMineBicycle(List<BicycleResponse> responses) {
        // An empty list sets isEmpty, so onResume reloads the list again, for example after a
        // vehicle has been added; a non-empty list clears it, so the chosen vehicle stays.
        if (responses.size() == 0) {
            //显示空界面
            showEmpty();
            return;
        }
        // Restores the views that showEmpty hid, for when a vehicle appears after an empty list.
        isEmpty = false;
        itemView.setVisibility(View.VISIBLE);
        iv_emptyView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.VISIBLE);
        //获取首辆车
        BicycleResponse firstResponse = responses.get(0);

        //保存当前车子
        SPBicycleBean spBicycleBean = SPBicycleBean.getInstance(firstResponse);
        //保存到sharedpreference里
        SharedPrefsUtil.putString(getContext(), bicycleKey, JSON.toJSONString(spBicycleBean));
        //显示当前车子
        this.spBicycleBean = spBicycleBean;
        updateView(firstResponse);
        getNetBicycleStatus();
    }

    /**
     * Hides the vehicle content and turns the title's right button into an add button. Setting
     * isEmpty makes onResume reload the list after the user returns.
     */
    private void showEmpty() {
        isEmpty = true;
        iv_emptyView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        rxTitle.setRightIcon(R.drawable.ic_add);
        rxTitle.setRightIconVisibility(true);
        rxTitle.setRightTextVisibility(false);
        rxTitle.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RxActivityTool.skipActivity(getActivity(), AddBicycleActivity.class);
            }
        });
        itemView.setVisibility(View.GONE);
    }

    private void getMyLastBicycle(BicycleResponse response) {
        // A response without an id falls back to loading the list. Otherwise the vehicle is saved
        // as the cached one before it is shown, so the next start draws it straight away.
        if (TextUtils.isEmpty(response.getId())) {
            loadHomeList();
        } else {
            if (!TextUtils.isEmpty(response.getId())) {
                //保存当前车子
                SPBicycleBean spBicycleBean = SPBicycleBean.getInstance(response);
                //保存到sharedpreference里
                SharedPrefsUtil.putString(getContext(), bicycleKey, JSON.toJSONString(spBicycleBean));
                this.spBicycleBean = spBicycleBean;
            }
            updateView(response);
        }
    }

    /**
     * Time of the last Bluetooth notification, starting at fragment creation. setTimer compares
     * against it to decide whether the link has gone quiet.
     */
    private Date lastGetDeviceInfoDate = new Date();

    /**
     * Defaults until the first status arrives: locked, lamp off, security on. The click handlers
     * choose which command to send from these.
     */
    private boolean isLocked = true;
    private boolean isLampOn = false;
    private boolean isSecurity = true;

    private BluetoothClient mClient;
    /**
     * The vehicle currently shown, set only in updateView. It stays null until the first vehicle
     * arrives, which is why most click handlers check it.
     */
    BicycleResponse currentResponse;
    private void updateView(BicycleResponse response) {
        currentResponse = response;
        // Owned 1 shows the owner label and any other value the user label. For example, owned 0
        // with enable 0 ends with the hint hidden and the active icon, because the block below
        // overrides it.
        tv_user_status.setText(response.getOwned() == 1 ? "车主" : "用户");
        iv_bicycle_status.setImageDrawable(getResources().getDrawable(response.getEnable() == 1 ? R.drawable.bicycle_active : R.drawable.bicycle_inactive));
        tv_noactivition.setVisibility(response.getEnable() == 0 ? View.VISIBLE : View.GONE);

        if (response.getOwned() == 0) {
            tv_noactivition.setVisibility(View.GONE);
            iv_bicycle_status.setImageDrawable(getResources().getDrawable(R.drawable.bicycle_active));
        }
        // Glide ties the image load to this fragment's lifecycle and loads the icon URL as a
        // bitmap.
        Glide.with(this)
                .asBitmap()
                .load(response.getIcon())
                .into(iv_bicycleImg);
        initTitle(response);
        // Each rendered vehicle triggers a fresh Bluetooth connect attempt and a server status
        // request.
        getNetBicycleStatus();
    }

    /**
     * Shared request code for ChooseCarActivity and ManagerCarActivity, whose results are both
     * handled in onActivityResult.
     */
    private final int REQUEST_CHOOSECAR = 2561;

    private QMUICommonListItemView itemView;

    //左侧栏
    private QMUICommonListItemView createLeftView() {
        QMUICommonListItemView view = new QMUICommonListItemView(getContext());
        view.setOrientation(QMUICommonListItemView.HORIZONTAL);
        // Fixed height of 30 dp converted to pixels; the width wraps the text.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, QMUIDisplayHelper.dp2px(getActivity(), 30)));
        view.setImageDrawable(getResources().getDrawable(R.drawable.ic_car_sanjiao));
        view.setText("暂无车辆");
        tv_leftBicycleId = view.getTextView();
        view.getTextView().setTextColor(getResources().getColor(R.color.white));
        view.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the left title item opens the vehicle picker, whose selection comes back
                // to onActivityResult.
                RxActivityTool.skipActivityForResult(getActivity(), ChooseCarActivity.class, REQUEST_CHOOSECAR);
            }
        });
        itemView = view;
        return view;
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result carries the vehicle under "data". An owned vehicle that is not
        // activated is shown directly. In every other case it is shown too, but a blank id first
        // shows an error toast and reloads the list.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CHOOSECAR) {
            BicycleResponse response = (BicycleResponse) data.getSerializableExtra("data");
            if (response.getOwned() == 1 && response.getEnable() == 0) {
                //显示
                updateView(response);
            } else {
                if (TextUtils.isEmpty(response.getId())) {
                    RxToast.error("选择车辆异常");
                    loadHomeList();
                }
                //显示
                updateView(response);
            }
        }
    }

    private LBSTraceClient lbsTraceClient;


    /**
     * Code 0 counts as success; any other code shows the server's own message.
     */
    private void responseConsumer(ApiResult apiResult) {
        if (apiResult.getCode() == 0) {
            AGCToast.successTime("操作成功！");
        } else {
            AGCToast.error(apiResult.getMsg());
        }
    }

    @SuppressLint("CheckResult")
    private void setTimer() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        // Observable.timer emits on RxJava's computation scheduler, so the reconnect calls run off
        // the main thread.
        disposable = Observable.timer(3, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                float time = (new Date().getTime() - lastGetDeviceInfoDate.getTime()) / 1000f;
                if (time >= 3) {
                    XBle.getInstance().disconnect();
                    XBle.getInstance().startScanAndConnect(currentResponse.getCcuCode());
                }
            }
        });
    }

    @Override
    public void onScanStart() {
        // The three-frame loading animation (200 ms per frame, looping) is built once and reused
        // on later scans.
        if (animationDrawable == null) {
            animationDrawable = new AnimationDrawable();

            int[] drawIds = new int[]{R.drawable.ic_bluetooth_loading_1, R.drawable.ic_bluetooth_loading_2, R.drawable.ic_bluetooth_loading_3};
            // 为AnimationDrawable添加动画帧， 2个参数分别是：帧图片、持续时间。
            for (int dw : drawIds) {
                animationDrawable.addFrame(getResources().getDrawable(dw), 200);
            }
            // 设置为循环播放
            animationDrawable.setOneShot(false);
        }
        // 将ImageView的图片设置为AnimationDrawable
        bluetoothButton.setImageDrawable(animationDrawable);
        // Clicks are disabled while scanning, so a tap cannot start a second connect attempt.
        bluetoothButton.setOnClickListener(null);
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    @Override
    public void onConnected() {
        //停止动画
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        bluetoothButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_linked));
        bluetoothButton.setOnClickListener(null);
        // Hides every loading dialog once a Bluetooth connection is made.
        LoadingDialogManager.hideAllLoading();
    }

    @Override
    public void onDisconnected() {
        // The unlinked icon and the tap-to-reconnect listener are set only when the animation
        // exists and is idle. A disconnect that arrives during a running scan animation leaves the
        // icon animating.
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            bluetoothButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_unlink));
            //这里设置点击回调给主动连接
            bluetoothButton.setOnClickListener(view -> {
                XBle.getInstance().startScanAndConnect(currentResponse.getCcuCode());
            });
        }
    }

    @Override
    public void onNotify(DeviceInfo deviceInfo) {
        // Refreshing this timestamp first stops a pending setTimer check from forcing a reconnect.
        lastGetDeviceInfoDate = new Date();
        BicycleInfoResponse response = new BicycleInfoResponse();
        // The fixed "success" status lets Bluetooth data pass the status check in
        // updateBicycleStatus. Coordinates of 0.0 become "0.0", parse back to 0 and skip the map
        // update.
        response.setStatus("success");
        response.setBatteryLevel(deviceInfo.batteryLevel);
        response.setLockStatus(deviceInfo.lockStatus);
        Log.i("tag", "lockstatus = " + deviceInfo.lockStatus);
        response.setLampOpenStatus(deviceInfo.lampOpen);
        isLocked = deviceInfo.lockStatus;
        response.setSecurityStatus(deviceInfo.security);
        response.setLatitude(String.valueOf(deviceInfo.lat));
        response.setLongitude(String.valueOf(deviceInfo.lng));
        response.setMileTotal(String.valueOf(deviceInfo.total));
        updateBicycleStatus(response);
    }

    private Marker carMarker;

    //收到通知有车子更换，重新加载车辆列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageTransferBicycle messageTransferBicycle) {
        //断开蓝牙
        XBle.getInstance().disconnect();
        loadHomeList();
    }
}
