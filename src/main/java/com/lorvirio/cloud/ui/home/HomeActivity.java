/*
 * Shows the user's saved vehicles as a scaled, swipeable gallery bracketed by empty "add vehicle"
 * pages, and keeps the title bar in step with the selected page. initData reads the vehicles from
 * the database and builds the adapter, initView attaches it, and each page selection calls
 * initBanner to set the title and the remove-vehicle action. Tapping an add page opens the
 * scanner, and onActivityResult stores the scanned vehicle. Tapping a real vehicle asks for
 * location permission and Bluetooth before opening the dashboard. The vehicles list is shared by
 * the adapter, initBanner and both add/remove paths.
 */
package com.lorvirio.cloud.ui.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.SmartGOApplication;
import com.lorvirio.cloud.room.database.AppDatabase;
import com.lorvirio.cloud.room.entity.Vehicle;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.inuker.bluetooth.library.BluetoothClient;
import com.jakewharton.rxbinding3.view.RxView;
import com.lancewu.graceviewpager.GracePageTransformer;
import com.lancewu.graceviewpager.GracePagerAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lorvirio.cloud.ui.dashboard.DashboardTestActivity;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxui.view.RxTitle;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint("CheckResult")
public class HomeActivity extends ActivityAdapterBase {
    /**
     * The same code launches the scanner and matches its result in onActivityResult, so both must
     * stay equal.
     */
    private final int REQUEST_CODE_ADD_VEHICLE = 0xaa;
    @BindView(R.id.vpContainer)
    RelativeLayout vpContainer;
    @BindView(R.id.vpBanner)
    ViewPager vpBanner;
    @BindView(R.id.rxTitle)
    RxTitle rxTitle;
    private LayoutInflater inflater;
    private AppDatabase appDatabase;
    /**
     * Index 0 is always an empty placeholder, and whenever real vehicles exist the last entry is
     * one too; an empty database gives just one placeholder.
     */
    private List<Vehicle> vehicles;
    private GalleryPagerAdapterV2 adapter;
    private BluetoothClient mClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database and Bluetooth client must be set before initData queries vehicles, and
        // initData must run before initView because it builds the adapter.
        appDatabase = AppDatabase.getInstance(mContext);
        mClient = SmartGOApplication.getBluetoothClient();
        setContentView(R.layout.activity_home_main);
        ButterKnife.bind(this);
        inflater = getLayoutInflater();
        initData();
        initView();
    }

    private void initData() {
        List<Vehicle> vehicleList = appDatabase.vehicleDao().queryList();
        // Vehicles without a ccuId are shown as "add vehicle" pages
        vehicles = new ArrayList<>();
        // For stored vehicles [A, B] the list becomes [empty, A, B, empty].
        vehicles.add(new Vehicle());
        if (vehicleList.size() > 0) {
            vehicles.addAll(vehicleList);
            vehicles.add(new Vehicle());
        }
        adapter = new GalleryPagerAdapterV2(vehicles);
    }

    private void initView() {
        vpBanner.setAdapter(adapter);
        vpBanner.setPageTransformer(false, new GracePageTransformer(adapter) {
            private static final float MIN_SCALE = 0.85f;
            private static final float MAX_SCALE = 1.0f;

            @Override
            public void transformPageWithCorrectPosition(@NonNull View page, float position) {
                if (position >= -1 && position <= 1) {
                    // Pages shrink linearly from 1.0 at the centre to 0.85 one page away; position
                    // 0.5 gives 0.85 + 0.5 × 0.15 = 0.925.
                    float scaleFactor = MIN_SCALE
                            + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);
                } else {
                    page.setScaleX(MIN_SCALE);
                    page.setScaleY(MIN_SCALE);
                }
            }
        });
        rxTitle.setLeftIconVisibility(false);
        // The title for the starting page is set here because the page listener only fires on
        // later selections.
        initBanner(vpBanner.getCurrentItem());

        vpBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                initBanner(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initBanner(int position) {
        Vehicle vehicle = vehicles.get(position);
        // The right icon is set on every call, but only shown for real vehicles.
        rxTitle.setRightIcon(R.drawable.icon_setting);
        if (TextUtils.isEmpty(vehicle.ccuId)) {
            rxTitle.setTitle("添加车辆");
            rxTitle.setRightIconVisibility(false);
        } else {
            rxTitle.setTitle(vehicle.ccuId);
            rxTitle.setRightIconVisibility(true);
            // Each call replaces the listener, so the dialog always removes the vehicle captured
            // for the page that was selected last.
            rxTitle.setRightOnClickListener(view -> {
                RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(mContext);
                rxDialogSureCancel.getTitleView().setBackgroundResource(R.drawable.icon_10);
                rxDialogSureCancel.getContentView().setText("是否确认移除车辆？");
                rxDialogSureCancel.getSureView().setOnClickListener(view1 -> {
                    appDatabase.vehicleDao().delete(vehicle);
                    // Removal deletes the database row first, then the list entry, so list and
                    // database stay in step.
                    int indexToRemoved = vehicles.indexOf(vehicle);
                    vehicles.remove(indexToRemoved);
                    adapter.notifyDataSetChanged();
                    // Jumping to the previous page first makes the return to the same index a real
                    // page change, so onPageSelected fires and initBanner retitles for the vehicle
                    // now in that slot; deleting A from [empty, A, B, empty] leaves B at index 1.
                    vpBanner.setCurrentItem(indexToRemoved - 1, false);
                    vpBanner.setCurrentItem(indexToRemoved, false);
                    rxDialogSureCancel.cancel();
                });
                rxDialogSureCancel.getCancelView().setOnClickListener(view1 -> rxDialogSureCancel.cancel());
                rxDialogSureCancel.show();
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD_VEHICLE && resultCode == RESULT_OK) {
            Vehicle vehicle = new Vehicle();
            // The scanned text is lowercased before use as the vehicle's ccuId.
            vehicle.ccuId = VehicleScanerCodeActivity.getQRCodeResult(data).toLowerCase();
            // The insert runs on an IO thread; list and pager changes are posted back to the UI
            // thread.
            Observable
                    .just(vehicle)
                    .subscribeOn(Schedulers.io())
                    .subscribe(v -> {
                        appDatabase.vehicleDao().insertVehicle(v);
                        runOnUiThread(() -> {
                            // A lone placeholder gains the new vehicle plus a trailing
                            // placeholder, giving [empty, v, empty]; otherwise the vehicle goes
                            // before the trailing placeholder, so [empty, A, B, empty] becomes
                            // [empty, A, B, v, empty].
                            if (vehicles.size() == 1) {
                                vehicles.add(v);
                                vehicles.add(new Vehicle());
                            } else {
                                vehicles.add(vehicles.size() - 1, v);
                            }
                            adapter.notifyDataSetChanged();
                            // size - 2 is the new vehicle's index in both branches, so the pager
                            // lands on it.
                            vpBanner.setCurrentItem(vehicles.size() - 2, false);
                        });
                    });
        }
    }

    public class GalleryPagerAdapterV2 extends GracePagerAdapter<Vehicle> {

        public GalleryPagerAdapterV2(@NonNull List<Vehicle> list) {
            super(list);
        }

        @NonNull
        @Override
        protected View instantiateItemView(@NonNull ViewGroup container, Vehicle vehicle, int position) {
            return LayoutInflater.from(RxActivityTool.currentActivity()).inflate(R.layout.gallery_vehicle_item, container, false);
        }

        @Override
        protected void bindItemView(@NonNull View view, Vehicle vehicle, int position, boolean isSelected) {
            RxLogTool.e("GPA", "bindItemView");
            if (TextUtils.isEmpty(vehicle.ccuId)) {
                view.findViewById(R.id.llBattery).setVisibility(View.GONE);
                ((ImageView) view.findViewById(R.id.ivVehicleImage)).setImageResource(R.drawable.icon_vehicle_add);
                // Only the first tap in any two seconds is handled, so repeated taps do not open
                // the scanner twice.
                RxView.clicks(view)
                        .throttleFirst(2, TimeUnit.SECONDS)
                        .subscribe(v -> RxActivityTool.skipActivityForResult(HomeActivity.this.mContext, VehicleScanerCodeActivity.class, REQUEST_CODE_ADD_VEHICLE));
            } else {
                view.findViewById(R.id.llBattery).setVisibility(View.VISIBLE);
                RxView.clicks(view)
                        .throttleFirst(2, TimeUnit.SECONDS)
                        .subscribe(v -> {
                            RxPermissions rxPermissions = new RxPermissions(HomeActivity.this.mContext);
                            // If location permission is denied nothing happens. If Bluetooth is
                            // off, the system enable screen opens under a request code that
                            // onActivityResult does not match, so the user must tap again to reach
                            // the dashboard.
                            rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(
                                    granted -> {
                                        if (granted) {
                                            if (!HomeActivity.this.mClient.isBluetoothOpened()) {
                                                HomeActivity.this.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0xb);
                                            } else {
                                                Bundle bundle = new Bundle();
                                                // The dashboard receives the vehicle's ccuId under
                                                // the key "CCUID".
                                                bundle.putString("CCUID", vehicle.ccuId);
                                                RxActivityTool.skipActivity(HomeActivity.this.mContext, DashboardTestActivity.class, bundle);
                                            }
                                        }
                                    });
                        });
            }
        }
    }

}
