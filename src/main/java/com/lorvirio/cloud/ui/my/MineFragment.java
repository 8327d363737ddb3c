/*
 * Shows the user's profile page: a title bar with a settings icon, a personal-info header, a pager
 * of the user's bicycles, and rows for about, feedback and update check. onCreateView binds the
 * views, then initEvent wires throttled clicks and installs an empty pager adapter, and then
 * loadPersonInfo fetches the profile off the main thread. The result fills the header, stores the
 * detail in PersonInfoBean's shared instance, and rebuilds the pager pages from the bicycle list.
 * Returning from the personal screen starts a fresh load.
 */
package com.lorvirio.cloud.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppApis;
import com.lorvirio.cloud.apis.response.BicycleBean;
import com.lorvirio.cloud.apis.response.PersonInfoBean;
import com.lorvirio.cloud.apis.response.PersonInfoResponse;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.ui.bicycle.BicycleInfoActivity;
import com.lorvirio.cloud.ui.bicycle.ItemView;
import com.jakewharton.rxbinding3.view.RxView;
import com.tencent.bugly.beta.Beta;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxui.view.RxTitle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint("CheckResult")
public class MineFragment extends Fragment {

    /**
     * Request code for the personal screen. onActivityResult reloads the profile whenever a result
     * arrives with this code, whatever the result code is.
     */
    private final int REQUEST_PERSONAL = 2561;

    @BindView(R.id.rxTitle)
    RxTitle rxTitle;

    @BindView(R.id.vp_bicycles)
    ViewPager mViewPager;

    @BindView(R.id.ll_personal_layout)
    View personalLayout;

    @BindView(R.id.rl_about)
    View aboutButton;

    @BindView(R.id.rl_feedback)
    View feedbackButton;

    @BindView(R.id.rl_checkUpdate)
    View checkUpdateButton;

    private PAdapter pAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.activity_mine, container, false);
        ButterKnife.bind(this, root);
        rxTitle.setLeftIconVisibility(false);
        rxTitle.setRightIcon(R.drawable.icon_setting);
        rxTitle.setRightIconVisibility(true);
        rxTitle.setRightOnClickListener(v -> {
            RxActivityTool.skipActivity(getActivity(), SettingActivity.class);
        });
        rxTitle.setTitle("我的");

        // initEvent must run before loading: it creates pAdapter, which the load callback uses.
        initEvent();

        loadPersonInfo();

        return root;
    }

    private void initEvent() {
        RxView.clicks(personalLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            startActivityForResult(new Intent(getActivity(), PersonalActivity.class), REQUEST_PERSONAL);
        });

        RxView.clicks(aboutButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            RxActivityTool.skipActivity(getActivity(), AboutActivity.class);
        });
        RxView.clicks(feedbackButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            RxActivityTool.skipActivity(getActivity(), FeedbackActivity.class);
        });
        RxView.clicks(checkUpdateButton).throttleFirst(1,TimeUnit.SECONDS).subscribe(o->{
            Beta.checkUpgrade(true, false);
        });

        pAdapter = new PAdapter(new ArrayList<>());
        // Keeps up to three pages on each side of the current one attached instead of destroying
        // them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pAdapter);

    }

    /**
     * Each page is an ItemView object itself. instantiateItem adds the view and returns it as the
     * key, and isViewFromObject compares by identity.
     */
    class PAdapter extends PagerAdapter {


        private List<ItemView> itemViews = new ArrayList<>();

        public PAdapter(List<BicycleBean> bicycles) {
            setBicycles(bicycles);
        }

        /**
         * Builds one view per bicycle, each opening BicycleInfoActivity with its bicycleId, then
         * swaps the list contents. Callers must call notifyDataSetChanged afterwards, as
         * loadPersonInfo does. An empty list leaves zero pages.
         */
        public void setBicycles(List<BicycleBean> bicycles) {
            List<ItemView> newItemViews = new ArrayList<>();
            for (BicycleBean bb : bicycles) {
                ItemView itemView = new ItemView(getActivity(), bb);
                RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("bicycleId", bb.getBicycleId());
                    RxActivityTool.skipActivity(getActivity(), BicycleInfoActivity.class, bundle);
                });
                newItemViews.add(itemView);
            }
            itemViews.clear();
            itemViews.addAll(newItemViews);
        }

        @Override
        public int getCount() {
            return itemViews.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(itemViews.get(position));
            return itemViews.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        // forces all pages to be recreated on notifyDataSetChanged
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    private void loadPersonInfo() {
        // Fetches on an io thread and unwraps the data payload. Views are touched only after
        // observeOn switches to the main thread.
        DaLinkAppApis.getPersonInfo()
                .map(ApiResult::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    PersonInfoResponse.DetailBean detailBean = s.getDetail();
                    PersonInfoBean.getInstance().setDetailBean(detailBean);
                    // Each load creates a new holder, which binds the header's child views again.
                    PersonInfoViewHolder pivh = PersonInfoViewHolder.of(personalLayout);
                    pivh.tvNickName.setText(detailBean.getRealName());
                    pivh.tvMobile.setText(detailBean.getMobile());
                    pivh.tvCreateTime.setText(detailBean.getCreateTime());
                    Glide.with(getActivity())
                            .asBitmap()
                            .load(detailBean.getHeadImg())
                            .apply(RequestOptions.circleCropTransform())
                            .into(pivh.ivHeadImage);

                    List<BicycleBean> bicycles = s.getBicycleList();
                    // Replaces the pages. Because getItemPosition returns POSITION_NONE,
                    // notifyDataSetChanged makes the pager remove the old views through
                    // destroyItem and add the new ones.
                    pAdapter.setBicycles(bicycles);
                    pAdapter.notifyDataSetChanged();
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERSONAL) {
            loadPersonInfo();
        }
    }

    /**
     * Holds the header views found inside personalLayout. Binding happens in the constructor, so
     * the fields are ready as soon as of returns.
     */
    static class PersonInfoViewHolder {
        @BindView(R.id.pivh_iv_headImg)
        ImageView ivHeadImage;
        @BindView(R.id.pivh_tv_nickName)
        TextView tvNickName;
        @BindView(R.id.pivh_tv_mobile)
        TextView tvMobile;
        @BindView(R.id.pivh_tv_createTime)
        TextView tvCreateTime;

        View itemView;

        public PersonInfoViewHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public static PersonInfoViewHolder of(View view) {
            return new PersonInfoViewHolder(view);
        }
    }
}
