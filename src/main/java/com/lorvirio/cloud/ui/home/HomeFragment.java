/*
 * Shows the home screen as a horizontal pager of vehicle cards framed by add-vehicle cards, plus a
 * weather panel for the selected vehicle. onCreateView binds views and builds an empty adapter,
 * then fetches the vehicle list, and the result rebuilds every card and moves to the first
 * vehicle. Selecting a page retitles the header and hides the weather panel; for a vehicle card it
 * also fetches weather, then fills and shows the panel. Tapping an add card opens the code
 * scanner, and a successful return reloads the list.
 */
package com.lorvirio.cloud.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.SmartGOApplication;
import com.lorvirio.cloud.apis.DaLinkAppApis;
import com.lorvirio.cloud.apis.DaLinkAppV2Apis;
import com.lorvirio.cloud.apis.response.BasicDTO;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.lorvirio.cloud.apis.response.NowDTO;
import com.lorvirio.cloud.apis.response.WeatherDTO;
import com.lorvirio.cloud.kit.WeatherIconUtils;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.room.database.AppDatabase;
import com.lorvirio.cloud.ui.dashboard.DashboardTestActivity;
import com.lorvirio.cloud.ui.login.LoginActivity;
import com.inuker.bluetooth.library.BluetoothClient;
import com.jakewharton.rxbinding3.view.RxView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxui.view.RxTitle;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private static final String TAG = "HomeFragment";
    @BindView(R.id.rxTitle)
    RxTitle rxTitle;
    @BindView(R.id.iv_weather_icon_big)
    ImageView bigWeatherIcon;
    @BindView(R.id.iv_weather_icon_small)
    ImageView smallWeatherIcon;
    @BindView(R.id.vp_bicycles)
    ViewPager mViewPager;
    @BindView(R.id.rl_viewpager_wrap)
    RelativeLayout mViewPagerWrap;
    private PAdapter pAdapter;
    private AppDatabase appDatabase;
    /**
     * Request code for the scanner screen; onActivityResult reloads the list only for this code.
     */
    private final int REQUEST_CODE_ADD_VEHICLE = 0xaa;
    /**
     * Index of the selected page; 0 is the leading add card, so 1 is the first vehicle once a list
     * arrives.
     */
    private int currentPosition = 0;
    private BluetoothClient mClient;

    MultiSnapRecyclerView multiSnapRecyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Database and Bluetooth client are fetched once here, before any view exists; the error
        // path of loadHomeList and the vehicle card clicks use them.
        appDatabase = AppDatabase.getInstance(getActivity());
        mClient = SmartGOApplication.getBluetoothClient();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_home, container, false);
        ButterKnife.bind(this, view);
        rxTitle.setTitle("添加车辆");
        rxTitle.setLeftIconVisibility(false);
        // initView must run before loadHomeList because the list subscriber writes into pAdapter,
        // which initView creates.
        initView();
        loadHomeList();
        return view;
    }

    private void initView() {
        // 天气图标的颜色变白色
        bigWeatherIcon.setColorFilter(Color.WHITE);
        smallWeatherIcon.setColorFilter(Color.WHITE);

        bigWeatherIcon.setImageResource(WeatherIconUtils.getDayIconDark("102"));

        pAdapter = new PAdapter(new ArrayList<>());
        // Keeps up to three pages on each side of the current one attached, so with short lists
        // most cards stay built while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pAdapter);
        mViewPager.setPageMargin(QMUIDisplayHelper.dp2px(getContext(), 4));
        mViewPager.addOnPageChangeListener(this);
        // Touches on the wrapper around the pager are forwarded to it, so swipes that start
        // outside the pager's own bounds still turn pages.
        mViewPagerWrap.setOnTouchListener((v, e) -> {
            return mViewPager.dispatchTouchEvent(e);
        });
    }

    @Override
    @SuppressLint("CheckResult")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add-vehicle scanner reloads; other results, such as
        // the Bluetooth enable request with code 11, do nothing here.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADD_VEHICLE) {
            loadHomeList();
        }
    }

    /**
     * 加载首页列表
     */
    @SuppressLint("CheckResult")
    private void loadHomeList() {
        // Requests the vehicle list with four empty arguments, unwraps the payload off the main
        // thread and delivers it to the UI thread.
        DaLinkAppV2Apis.loadHomeList("", "", "", "")
                .map(ApiResult::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    // On any failure every stored access token is deleted and all activities are
                    // closed in favour of the login screen.
                    Flowable.fromIterable(appDatabase.accessTokenDao().findAll())
                            .forEach(token -> appDatabase.accessTokenDao().delete(token));
                    RxActivityTool.skipActivityAndFinishAll(getActivity(), LoginActivity.class);
                })
                .subscribe(bicycles -> {
                    // Rebuilding the cards and notifying makes the pager drop and re-create every
                    // page, because getItemPosition answers POSITION_NONE.
                    pAdapter.setBicycleResponses(bicycles);
                    pAdapter.notifyDataSetChanged();
                    // For two vehicles the pages are add, v1, v2, add, so index 1 selects v1; an
                    // empty list leaves currentPosition unchanged.
                    if (!bicycles.isEmpty()) {
                        currentPosition = 1;
                    }
                    mViewPager.setCurrentItem(currentPosition);
                });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    @SuppressLint("CheckResult")
    public void onPageSelected(int position) {
        if (currentPosition != position) {
            currentPosition = position;
        }
        // The adapter's card for this position supplies the header title and, when it holds a
        // vehicle, the id used for the weather request.
        ItemView itemView = pAdapter.getViewHolder(position);
        rxTitle.setTitle(itemView.getTitle());
        View weatherView = getActivity().findViewById(R.id.ll_weather);
        // The weather panel is hidden on every page change and only shown again by
        // updateWeatherInfo, so add cards leave it hidden.
        weatherView.setVisibility(View.GONE);
        if (itemView.bicycle != null) {
            // 从服务器获取天气信息，天气
            DaLinkAppApis.loadAppHomeRequestFuse(itemView.bicycle.getId())
                    .map(ApiResult::getData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(dto -> updateWeatherInfo(dto.getWeather()));
        }
    }

    @SuppressLint("CheckResult")
    private void updateWeatherInfo(WeatherDTO weatherDTO) {
        // A new holder is bound to the activity's weather panel on each call rather than kept in a
        // field.
        WeatherInfoViewHolder vh = new WeatherInfoViewHolder(getActivity().findViewById(R.id.ll_weather));
        BasicDTO basic = weatherDTO.getBasic();
        // Place reads as admin area, a space, then location; for example "A" and "B" give "A B".
        String local = StrUtil.format("{} {}", basic.getAdmin_area(), basic.getLocation());
        vh.tvWeatherLocal.setText(local);
        // The local update time string is parsed and shown as month-day hour:minute.
        String updateTime = DateUtil.parse(weatherDTO.getUpdate().getLoc()).toString("MM-dd HH:mm");
        vh.tvWeatherUpdateTime.setText(updateTime);
        NowDTO nowDTO = weatherDTO.getNow();
        vh.ivWeatherIconBig.setImageResource(WeatherIconUtils.getDayIconDark(nowDTO.getCond_code()));
        vh.tvWeatherTmp.setText(StrUtil.format("{}℃", nowDTO.getTmp()));
        // Only the first daily forecast is used; an empty forecast list emits nothing, so the
        // small icon, range and forecast date keep their previous content.
        Flowable.fromIterable(weatherDTO.getDailyForecast())
                .firstElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dailyDTO -> {
                    vh.ivWeatherIconSmall.setImageResource(WeatherIconUtils.getDayIconDark(dailyDTO.getCond_code_d()));
                    // Range is min then max, so 18 and 26 give "18/26℃".
                    vh.tvWeatherTmpRange.setText(StrUtil.format("{}/{}℃", dailyDTO.getTmp_min(), dailyDTO.getTmp_max()));
                    vh.tvWeatherForecastTime.setText(StrUtil.format("{}  {}", dailyDTO.getWeek(), DateUtil.parse(dailyDTO.getDate()).toString("MM-dd")));
                });
        // Shown after the current conditions are set; the forecast subscription may fill its
        // fields afterward on the main thread.
        vh.itemView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    class PAdapter extends PagerAdapter {
        private List<ItemView> itemViews = new ArrayList<>();

        public PAdapter(List<BicycleResponse> bicycles) {
            setBicycleResponses(bicycles);
        }

        /**
         * Builds a leading add card, one card per vehicle and a trailing add card only when the
         * list is non-empty, then swaps the new cards in; an empty list yields a single add card.
         */
        public void setBicycleResponses(List<BicycleResponse> bicycles) {
            List<ItemView> itemVs = new ArrayList<>();
            itemVs.add(new ItemView(HomeFragment.this.getContext(), null));
            for (BicycleResponse br : bicycles) {
                itemVs.add(new ItemView(HomeFragment.this.getContext(), br));
            }
            if (bicycles.size() > 0) {
                itemVs.add(new ItemView(HomeFragment.this.getContext(), null));
            }
            itemViews.clear();
            itemViews.addAll(itemVs);
        }

        @Override
        public int getCount() {
            return itemViews.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The card is added to the container and returned as its own key, which
            // isViewFromObject checks by identity.
            container.addView(itemViews.get(position));
            return itemViews.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        public ItemView getViewHolder(int position) {
            return itemViews.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Answering POSITION_NONE for every object makes notifyDataSetChanged destroy and
            // re-instantiate all pages, which matters because setBicycleResponses replaces every
            // card.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    }


    /**
     * Binds the weather panel's text and icon views from whatever view it is given, and keeps that
     * view so it can be shown.
     */
    class WeatherInfoViewHolder {
        @BindView(R.id.tv_weather_local)
        TextView tvWeatherLocal;
        @BindView(R.id.tv_weather_update_time)
        TextView tvWeatherUpdateTime;
        @BindView(R.id.iv_weather_icon_big)
        ImageView ivWeatherIconBig;
        @BindView(R.id.tv_weather_tmp)
        TextView tvWeatherTmp;
        @BindView(R.id.iv_weather_icon_small)
        ImageView ivWeatherIconSmall;
        @BindView(R.id.tv_weather_tmp_range)
        TextView tvWeatherTmpRange;
        @BindView(R.id.tv_weather_forecast_time)
        TextView tvWeatherForecastTime;

        View itemView;

        public WeatherInfoViewHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * A pager card: a vehicle card when bicycle is set, otherwise an add card; the inflated item
     * layout is its only child.
     */
    class ItemView extends FrameLayout {
        @BindView(R.id.iv_add)
        ImageView addImageView;
        @BindView(R.id.rl_vehicle_layout)
        RelativeLayout vehicleLayout;

        BicycleResponse bicycle;
        View itemView;

        public ItemView(@NonNull Context context, BicycleResponse bicycle) {
            super(context);
            this.bicycle = bicycle;
            itemView = LayoutInflater.from(context).inflate(R.layout.fr_home_item, null);
            addView(itemView);
            ButterKnife.bind(this, itemView);
            initEvent();
        }

        /**
         * Shows the vehicle layout or the add icon depending on bicycle, and wires a throttled
         * click so only the first tap in each one-second window acts.
         */
        @SuppressLint("CheckResult")
        private void initEvent() {
            itemView.setOnClickListener(null);
            if (bicycle != null) {
                addImageView.setVisibility(View.GONE);
                vehicleLayout.setVisibility(View.VISIBLE);

                //防抖
                RxView.clicks(itemView)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(unit -> {
                            // With Bluetooth on, opens the dashboard and passes the vehicle code
                            // as CCUID; otherwise asks the system to enable Bluetooth with request
                            // code 11.
                            if (HomeFragment.this.mClient.isBluetoothOpened()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("CCUID", bicycle.getCode());
                                RxActivityTool.skipActivity(HomeFragment.this.getActivity(), DashboardTestActivity.class, bundle);
                            } else {
                                HomeFragment.this.startActivityForResult(
                                        new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                                        11);
                            }
                        });
            } else {
                addImageView.setVisibility(View.VISIBLE);
                vehicleLayout.setVisibility(View.GONE);
                RxView.clicks(itemView)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(unit -> {
                            HomeFragment.this.startActivityForResult(new Intent(HomeFragment.this.getActivity(), VehicleScanerCodeActivity.class), REQUEST_CODE_ADD_VEHICLE);
                        });

            }
        }


        /**
         * Add cards are titled with the same fixed text the header starts with.
         */
        public String getTitle() {
            return bicycle == null ? "添加车辆" : bicycle.getName();
        }
    }

}
