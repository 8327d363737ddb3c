/*
 * Displays a map centred on a fixed point with a car marker, then moves that marker to each
 * location fix the map reports. initView passes the saved state to the MapView, sets the camera,
 * adds the marker, then configures and enables location display. The location listener then keeps
 * the marker held in the marker field in step with the device. The lifecycle overrides forward
 * each activity callback to the MapView so the map's own state follows the activity's.
 */
package com.lorvirio.cloud.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.traffic.TrafficSearch;
import com.amap.api.services.traffic.TrafficStatusResult;
import com.lorvirio.cloud.R;

public class AMapActivity extends AppCompatActivity implements TrafficSearch.OnTrafficSearchListener {


    @BindView(R.id.map)
    MapView mapView;
    private Marker marker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap);
        ButterKnife.bind(this);
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {

        // The MapView must get onCreate, with the same bundle that onSaveInstanceState fills,
        // before getMap is used.
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();
        // The camera starts at this fixed point with zoom 20, no tilt and bearing 0.
        LatLng latLng = new LatLng(28.590326, 121.377419);
        aMap.animateCamera(
                CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 20, 0, 0)));
        // Anchor 0.5, 0.5 centres the icon on the point, and a flat marker lies on the map surface
        // so it turns with the map.
        marker = aMap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(),
                                R.drawable.icon_car_2)))
                .anchor(0.5f, 0.5f)
                .setFlat(true));


        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Location updates are requested every 2000 ms.
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(),
                R.drawable.icon_car_2)));
        // In this mode the map rotates to follow the device's heading.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_MAP_ROTATE);
        // Alpha 0 makes both the accuracy circle fill and its border fully transparent, so the
        // blue value of 220 is never seen.
        myLocationStyle.radiusFillColor(
                Color.argb(0, 0, 0, 220));
        myLocationStyle.strokeColor( // 设置圆形的边框颜色
                Color.argb(0, 0, 0, 220));
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.setMyLocationEnabled(true);

        // Keep the car marker on the current location
        aMap.setOnMyLocationChangeListener(location -> {
            Log.i("Latlng", String.format("Lng: %.6f, Lat: %.6f", location.getLongitude(),
                    location.getLatitude()));
            // LatLng takes latitude first, so the order is swapped relative to the log line above.
            marker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
        });

        TrafficSearch trafficSearch = new TrafficSearch(this);
        trafficSearch.setTrafficSearchListener(this);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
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
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onRoadTrafficSearched(TrafficStatusResult trafficStatusResult, int errorCode) {

    }
}
