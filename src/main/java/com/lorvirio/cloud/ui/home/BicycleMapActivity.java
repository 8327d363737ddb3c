/*
 * Shows one vehicle's last reported position on a map, together with its report time. The raw
 * coordinates from the Intent are converted from GPS to the map's coordinate system before the
 * marker and the camera use them. The MapView gets no lifecycle calls of its own, so each activity
 * callback is forwarded to it.
 */
package com.lorvirio.cloud.ui.home;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.util.StrUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.vondear.rxui.view.RxTitle;

/**
 * description:车辆位置
 * <p>
 * 由 CarFragment 点击地图进入，参数 "lon"、"lat" 为设备上报的原始 GPS 坐标，"deviceTime" 为上报时间。
 */
public class BicycleMapActivity extends ActivityAdapterBase {

    @BindView(R.id.rxTitle)
    RxTitle rxTitle;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.tv_device_time)
    TextView tvDeviceTime;

    /**
     * 转换后的车辆坐标（高德坐标系）
     */
    private LatLng carLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bicycle_map);
        ButterKnife.bind(this);

        initBackButton(rxTitle, "车辆位置");

        // A missing extra reads as 0, so without "lon" and "lat" the point 0, 0 goes through the
        // conversion and is marked.
        double lon = getIntent().getDoubleExtra("lon", 0);
        double lat = getIntent().getDoubleExtra("lat", 0);
        String deviceTime = getIntent().getStringExtra("deviceTime");

        //定位时间
        tvDeviceTime.setText(StrUtil.format("定位时间：{}", StrUtil.nullToDefault(deviceTime, "--")));

        // The saved state is passed on so that MapView.onCreate can restore what
        // onSaveInstanceState stored.
        initMap(savedInstanceState, lat, lon);
    }

    private void initMap(Bundle savedInstanceState, double lat, double lon) {
        //MapView 需先 onCreate 才能 getMap
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();

        //GPS 坐标转高德坐标，否则标记会偏离实际位置
        CoordinateConverter converter = new CoordinateConverter(this);
        converter.from(CoordinateConverter.CoordType.GPS);
        // LatLng takes latitude first and longitude second.
        converter.coord(new LatLng(lat, lon));
        carLatLng = converter.convert();

        //车辆标记，图标中心对准坐标点
        aMap.addMarker(new MarkerOptions().position(carLatLng)
                .icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.drawable.icon_car_2)))
                .anchor(0.5f, 0.5f)
                .setFlat(true));
        // Centers the camera on the converted point at zoom level 17 without animation.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(carLatLng, 17));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map writes its state into the same bundle that later reaches mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
