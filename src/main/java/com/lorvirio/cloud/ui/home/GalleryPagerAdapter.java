/*
 * Pager of vehicle cards in which "add vehicle" cards bracket the real vehicles. initViews
 * prebuilds one view per page. With no vehicles there is a single add card; otherwise there are
 * vehicles.size()+2 pages, with add cards at position 0 and size+1. Add cards open
 * VehicleScanerCodeActivity for a result, with taps throttled to one per two seconds. Every data
 * change rebuilds all views, and getItemPosition forces the pager to recreate every page.
 */
package com.lorvirio.cloud.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.room.entity.Vehicle;
import com.jakewharton.rxbinding3.view.RxView;
import com.vondear.rxtool.RxActivityTool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint("CheckResult")
public class GalleryPagerAdapter extends PagerAdapter {
    /**
     * Request code the host Activity receives in onActivityResult when the scan screen started
     * from an add card returns.
     */
    public static final int REQUEST_CODE_ADD_VEHICLE = 170;

    /**
     * True only while notifyDataSetChanged runs, so callers can use isDataSetChanging to tell a
     * rebuild apart from normal paging.
     */
    private boolean mDataSetChanging = false;
    private Activity mContext;
    private LayoutInflater inflater;
    private List<View> views;
    private List<Vehicle> vehicles;

    public GalleryPagerAdapter(Activity context, List<Vehicle> vehicles) {
        this.mContext = context;
        this.inflater = mContext.getLayoutInflater();
        // A null argument becomes an empty list, so size() and add() work and a single add card is
        // built.
        if (vehicles == null) {
            this.vehicles = new ArrayList<>();
        } else {
            // The caller's list is held by reference, so addVehicle also changes that list.
            this.vehicles = vehicles;
        }
        initViews();
    }

    public void setVehicles(List<Vehicle> vehicles) {
        this.vehicles = vehicles;
        notifyDataSetChanged();
    }

    public void addVehicle(Vehicle vehicle) {
        vehicles.add(vehicle);
        notifyDataSetChanged();
    }

    public Vehicle getVehicle(int position) {
        // Positions wrap modulo size+1. With 2 vehicles, positions 0 and 3 are add cards (null), 1
        // gives vehicles[0] and 2 gives vehicles[1]. With no vehicles, 0 % 1 is 0, so the lone
        // page returns null.
        if (position % (vehicles.size() + 1) == 0) {
            return null;
        } else {
            return vehicles.get(position % (vehicles.size() + 1) - 1);
        }
    }

    private void initViews() {
        // Each call discards the previous views and builds a fresh list.
        views = new ArrayList<>();
        if (vehicles.size() == 0) {
            View view = inflater.inflate(R.layout.gallery_vehicle_item, null);
            LinearLayout llBattery = view.findViewById(R.id.llBattery);
            ImageView ivVehicleImage = view.findViewById(R.id.ivVehicleImage);
            ivVehicleImage.setImageResource(R.drawable.icon_vehicle_add);
            llBattery.setVisibility(View.GONE);
            // throttleFirst passes the first click and drops the rest for two seconds, so a double
            // tap opens only one scan screen.
            RxView.clicks(view)
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(unit ->
                            RxActivityTool.skipActivityForResult(
                                    mContext,
                                    VehicleScanerCodeActivity.class,
                                    REQUEST_CODE_ADD_VEHICLE)
                    );
            views.add(view);
        } else {
            // Example with 3 vehicles: 5 pages. i % 4 is 0 at i=0 and i=4, giving add cards at
            // both ends and vehicle cards at 1 to 3.
            for (int i = 0, length = vehicles.size() + 2; i < length; i++) {
                View view = inflater.inflate(R.layout.gallery_vehicle_item, null);
                LinearLayout llBattery = view.findViewById(R.id.llBattery);
                ImageView ivVehicleImage = view.findViewById(R.id.ivVehicleImage);
                if (i % (vehicles.size() + 1) == 0) {
                    ivVehicleImage.setImageResource(R.drawable.icon_vehicle_add);
                    llBattery.setVisibility(View.GONE);
                    RxView.clicks(view)
                            .throttleFirst(2, TimeUnit.SECONDS)
                            .subscribe(unit ->
                                    RxActivityTool.skipActivityForResult(
                                            mContext,
                                            VehicleScanerCodeActivity.class,
                                            REQUEST_CODE_ADD_VEHICLE)
                            );
                } else {
                    // Vehicle cards get a fixed image and a visible battery row; no per-vehicle
                    // data is bound here.
                    ivVehicleImage.setImageResource(R.drawable.icon_v_image);
                    llBattery.setVisibility(View.VISIBLE);
                }
                views.add(view);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The flag is set around the parent call, so anything run from inside
        // super.notifyDataSetChanged() sees isDataSetChanging() as true.
        mDataSetChanging = true;
        // Views are rebuilt before the parent is notified, so getCount already reports the new
        // page total.
        initViews();
        super.notifyDataSetChanged();
        mDataSetChanging = false;
    }

    public boolean isDataSetChanging() {
        return mDataSetChanging;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The prebuilt view is attached and returned as the page key, which isViewFromObject
        // matches by identity.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // The old views no longer exist in the rebuilt list, so every page is reported as gone and
        // is destroyed and instantiated again.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
