/*
 * Lists the vehicles stored in the local database and lets the user add, remove or open them. On
 * creation the stored rows load on an io thread into the adapter. The add icon opens the scanner
 * for a result, and onActivityResult lowercases the returned code, inserts it on an io thread and
 * appends it to the list on the UI thread. In each row a long press confirms and deletes the
 * vehicle. A tap asks for coarse location, then opens the dashboard with the row's CCUID or asks
 * to turn Bluetooth on. The inner adapter reaches the activity's fields through getActivity.
 */
package com.lorvirio.cloud.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.SmartGOApplication;
import com.lorvirio.cloud.room.database.AppDatabase;
import com.lorvirio.cloud.room.entity.Vehicle;
import com.lorvirio.cloud.ui.dashboard.DashboardTestActivity;
import com.lorvirio.cloud.ui.home.VehicleScanerCodeActivity;
import com.inuker.bluetooth.library.BluetoothClient;
import com.jakewharton.rxbinding3.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxui.activity.ActivityBase;
import com.vondear.rxui.view.RxTitle;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Subscribe results are not stored anywhere here, so the lint check on unused return values is
 * suppressed for the class.
 */
@SuppressLint("CheckResult")
public class VehicleListActivity extends ActivityBase {

    @BindView(R.id.rxTitle)
    RxTitle rxTitle;
    @BindView(R.id.rvList)
    RecyclerView rvList;

    private Adapter adapter;
    private AppDatabase appDatabase;

    private BluetoothClient mClient;
    private final int REQUEST_ACCESS_COARSE_LOCATION = 176;
    /**
     * Matched in onActivityResult to recognise the scanner's reply.
     */
    private final int addVehicleRequestCode = 161;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appDatabase = AppDatabase.getInstance(mContext);
        mClient = SmartGOApplication.getBluetoothClient();
        setContentView(R.layout.activity_vehicle_list);
        ButterKnife.bind(this);
        // initData must run before initView, because initView attaches the adapter that initData
        // creates.
        initData();
        initView();
    }

    private void initData() {
        adapter = new Adapter();
        // The query runs on an io thread and its results are delivered on the main thread, where
        // each emitted list replaces the adapter's data.
        appDatabase.vehicleDao().query()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(vehicles -> {
                    adapter.setDatas(vehicles);
                });
    }

    private void initView() {
        rxTitle.setTitle("车辆列表");
        rxTitle.setLeftIconVisibility(true);
        rxTitle.setLeftIcon(R.drawable.ic_amap);
        rxTitle.setLeftOnClickListener(view -> {
            RxActivityTool.skipActivity(mContext, AMapActivity.class);
        });
        rxTitle.setRightIconVisibility(true);
        rxTitle.setRightIcon(R.drawable.ic_add);
        rxTitle.setRightOnClickListener(view -> {
            RxActivityTool.skipActivityForResult(mContext, VehicleScanerCodeActivity.class,
                    addVehicleRequestCode);
        });
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        rvList.setAdapter(adapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, such as the Bluetooth request 11 below, and any cancelled result
        // are ignored here.
        if (requestCode == addVehicleRequestCode && resultCode == RESULT_OK) {
            Vehicle vehicle = new Vehicle();
            // The code is stored in lowercase, so a scanned AB12 is saved and shown as ab12.
            vehicle.ccuId = VehicleScanerCodeActivity.getQRCodeResult(data).toLowerCase();
            // The insert runs on an io thread because Room rejects database work on the main
            // thread by default, and the list change is posted back with runOnUiThread since
            // adapter updates belong on the UI thread.
            Observable.just(vehicle).subscribeOn(Schedulers.io())
                    .subscribe(vehicle1 -> {
                        appDatabase.vehicleDao().insertVehicle(vehicle1);
                        runOnUiThread(() -> {
                            adapter.addVehicle(vehicle1);
                        });
                    });
        }
    }

    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        private List<Vehicle> datas = new ArrayList<>();

        public void setDatas(List<Vehicle> datas) {
            // Keeps the given list itself rather than a copy, so later adds and removals change
            // that same list.
            this.datas = datas;
            notifyDataSetChanged();
        }

        public void addVehicle(Vehicle vehicle) {
            datas.add(vehicle);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_vehicle_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.tvCCUId.setText(datas.get(position).ccuId);
            // throttleFirst passes the first long press and drops any more within the next 2
            // seconds, so quick repeats open one dialog.
            RxView.longClicks(holder.itemView).throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(unit -> {
                        final RxDialogSureCancel rxDialog = new RxDialogSureCancel(
                                getActivity().mContext);
                        rxDialog.getTitleView()
                                .setBackgroundResource(R.drawable.icon_10);
                        rxDialog.getContentView()
                                .setText("是否确认移除车辆？");
                        rxDialog.getSureView()
                                .setOnClickListener(view -> {
                                    // Deletes the row from the database and from the list.
                                    getActivity().appDatabase.vehicleDao()
                                            .delete(datas.get(position));
                                    // After the delete call the same index is removed from the
                                    // in-memory list and the whole list is redrawn.
                                    datas.remove(position);
                                    notifyDataSetChanged();
                                    rxDialog.cancel();
                                });
                        rxDialog.getCancelView()
                                .setOnClickListener(view -> {
                                    rxDialog.cancel();
                                });
                        rxDialog.show();
                    });
            RxView.clicks(holder.itemView)
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(unit -> {
                        RxPermissions rxPermission = new RxPermissions(getActivity().mContext);
                        // The permission is asked on every tap, and when it is refused nothing
                        // else happens.
                        rxPermission
                                .request(Manifest.permission.ACCESS_COARSE_LOCATION)
                                .subscribe(granted -> {
                                    if (granted) {
                                        // With Bluetooth on, the dashboard opens with the row's
                                        // ccuId under the key CCUID. Otherwise the system dialog
                                        // to enable Bluetooth is shown, and since onActivityResult
                                        // does not handle code 11, the user has to tap the row
                                        // again.
                                        if (getActivity().mClient.isBluetoothOpened()) {
                                            Bundle args = new Bundle();
                                            args.putString("CCUID", datas.get(position).ccuId);
                                            RxActivityTool.skipActivity(getActivity().mContext, DashboardTestActivity.class, args);
                                        } else {
                                            Intent intent = new Intent(
                                                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                            getActivity().startActivityForResult(intent, 11);
                                        }
                                    }
                                });
                    });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * Gives the inner classes the outer activity, whose mContext, appDatabase and mClient they
         * use.
         */
        private VehicleListActivity getActivity() {
            return VehicleListActivity.this;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {

            public final TextView tvCCUId;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // The text view is looked up once per inflated row and reused each time the holder
                // is rebound.
                tvCCUId = itemView.findViewById(R.id.tvCCUId);
            }
        }
    }
}
