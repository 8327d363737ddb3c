/*
 * Builds the "my" tab: a top bar with a settings button, a tappable personal header and a grouped
 * list of entries. onCreateView inflates the layout and binds the views through ButterKnife, and
 * only then runs initTopbar, initView and initEvent, since each of them reads bound fields. Every
 * onResume requests the person info again. It stores the detail in PersonInfoBean's shared
 * instance and fills the header through a freshly bound PersonInfoViewHolder with the name, masked
 * mobile, gender icon and circular avatar.
 */
package com.lorvirio.cloud.ui.my;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.util.StrUtil;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppApis;
import com.lorvirio.cloud.apis.response.PersonInfoBean;
import com.lorvirio.cloud.apis.response.PersonInfoResponse;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.room.database.AppDatabase;
import com.lorvirio.cloud.ui.base.BaseFragment;
import com.jakewharton.rxbinding3.view.RxView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.tencent.bugly.beta.Beta;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxTool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class MineV2Fragment extends BaseFragment {


    /**
     * These three fields are filled by ButterKnife.bind in onCreateView through
     * MineV2Fragment_ViewBinding, and they are null before that call.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;
    @BindView(R.id.ll_personal_layout)
    View personalLayout;


    private AppDatabase appDatabase;

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine_v2, null);
        // Binding has to happen before the init calls below, because initTopbar, initView and
        // initEvent all dereference the bound views.
        ButterKnife.bind(this, rootView);

        initTopbar();
        initView();
        initEvent();

        return rootView;
    }

    @SuppressLint("CheckResult")
    private void initView() {

        appDatabase = AppDatabase.getInstance(RxTool.getContext());
        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_mao_logo));

        // Converts 53 dp to pixels for the screen density; on a 3x screen this gives 53 * 3 + 0.5
        // = 159.5, stored as 159. That value is the height of every list row below.
        int itemHeight = QMUIDisplayHelper.dp2px(getContext(), 53);


        // order and address items are created but not added to the list
        QMUICommonListItemView itemOrder = mGroupListView.createItemView(
                getActivity().getResources().getDrawable(R.mipmap.icon_v2_order)
                , "我的订单"
                , ""
                , QMUICommonListItemView.HORIZONTAL
                , QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
                , itemHeight);
        QMUICommonListItemView itemAddress = mGroupListView.createItemView(
                getActivity().getResources().getDrawable(R.mipmap.icon_v2_address)
                , "收货地址"
                , ""
                , QMUICommonListItemView.HORIZONTAL
                , QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
                , itemHeight);

        // Each row gets an icon, a title, empty detail text, a horizontal layout and a chevron
        // accessory.
        QMUICommonListItemView itemUpdate = mGroupListView.createItemView(
                getActivity().getResources().getDrawable(R.mipmap.icon_v2_update)
                , "检查更新"
                , ""
                , QMUICommonListItemView.HORIZONTAL
                , QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
                , itemHeight);

        QMUICommonListItemView itemFeedback = mGroupListView.createItemView(
                getActivity().getResources().getDrawable(R.mipmap.icon_v2_feedback)
                , "意见反馈"
                , ""
                , QMUICommonListItemView.HORIZONTAL
                , QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
                , itemHeight);

        QMUICommonListItemView itemAbout = mGroupListView.createItemView(
                getActivity().getResources().getDrawable(R.mipmap.icon_v2_about)
                , "关于我们"
                , ""
                , QMUICommonListItemView.HORIZONTAL
                , QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
                , itemHeight);

        QMUICommonListItemView itemSetting = mGroupListView.createItemView(
                getActivity().getResources().getDrawable(R.mipmap.icon_v2_address)
                , "设置"
                , ""
                , QMUICommonListItemView.HORIZONTAL
                , QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
                , itemHeight);

        // Only these four rows go into a single section, in this order. The update row calls
        // Beta.checkUpgrade and the other three open their activity through
        // RxActivityTool.skipActivity.
        QMUIGroupListView.newSection(getContext())
                .addItemView(itemUpdate, view -> Beta.checkUpgrade(true, false))
                .addItemView(itemFeedback, view -> RxActivityTool.skipActivity(getActivity(), FeedbackActivity.class))
                .addItemView(itemAbout, view -> RxActivityTool.skipActivity(getActivity(), AboutActivity.class))
                .addItemView(itemSetting, view -> RxActivityTool.skipActivity(getActivity(), SettingActivity.class))
                .addTo(mGroupListView);
    }

    @SuppressLint("CheckResult")
    private void initEvent() {

        // throttleFirst lets the first click through and drops any further clicks in the next 500
        // ms, so a quick double tap opens PersonalV2Activity once.
        RxView.clicks(personalLayout)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    RxActivityTool.skipActivity(getActivity(), PersonalV2Activity.class);
                });
    }

    private void initTopbar() {

        mTopBar.setTitle("我的");
        // The top bar button, with id mine_setting, opens the same SettingActivity as the settings
        // row in the list.
        mTopBar.addRightImageButton(R.drawable.icon_setting, R.id.mine_setting)
                .setOnClickListener(v -> {
                    RxActivityTool.skipActivity(getActivity(), SettingActivity.class);
                });
    }

    /**
     * 加载个人信息
     */
    @SuppressLint("CheckResult")
    private void initPersonInfo() {
        // The request runs on the io scheduler, and the result is handled on the main thread
        // because the handler writes to views.
        DaLinkAppApis.getPersonInfo()
                .map(ApiResult::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(personInfo -> {
                    PersonInfoResponse.DetailBean detail = personInfo.getDetail();
                    // The detail is stored in the shared PersonInfoBean before any header view is
                    // updated.
                    PersonInfoBean.getInstance().setDetailBean(detail);
                    // Each load binds a new holder to the three header views inside
                    // personalLayout.
                    PersonInfoViewHolder holder = PersonInfoViewHolder.of(personalLayout);
                    holder.tvNickName.setText(detail.getRealName());

                    // Only an 11-character mobile is masked. For example, "12345678901" keeps
                    // substring(0, 3) "123" and substring(7) "8901", which gives "123****8901".
                    // Any other length leaves the previous text as it was.
                    if (detail.getMobile().length() == 11) {
                        String mobileText = StrUtil.format("{}****{}", detail.getMobile().substring(0, 3), detail.getMobile().substring(7));
                        holder.tvMobile.setText(mobileText);
                    }

                    // "女" or "F" (as PersonalV2Activity saves it) gets the female icon; any other
                    // gender, including an empty or null one, gets the male icon.
                    if ("女".equals(detail.getGender()) || "F".equals(detail.getGender())) {
                        Drawable userIdentity = getActivity().getResources().getDrawable(R.drawable.user_identity);
                        // setCompoundDrawables draws a drawable only at the bounds already set on
                        // it, so the identity icon is given 40x35 px on the left and the gender
                        // icon 40x40 px on the right.
                        userIdentity.setBounds(0, 0, 40, 35);
                        Drawable ic_gender_female = getActivity().getResources().getDrawable(R.drawable.ic_gender_female);
                        ic_gender_female.setBounds(0, 0, 40, 40);
                        holder.tvNickName.setCompoundDrawables(userIdentity, null, ic_gender_female, null);
                    } else {
                        Drawable userIdentity = getActivity().getResources().getDrawable(R.drawable.user_identity);
                        userIdentity.setBounds(0, 0, 40, 35);
                        Drawable ic_gender_male = getActivity().getResources().getDrawable(R.drawable.ic_gender_male);
                        ic_gender_male.setBounds(0, 0, 40, 40);
                        holder.tvNickName.setCompoundDrawables(userIdentity, null, ic_gender_male, null);
                    }

                    // The avatar is cropped to a circle, and the same placeholder image is used
                    // while loading, for a null URL and after a failed load.
                    RequestOptions options = RequestOptions.circleCropTransform()
                            .placeholder(R.drawable.ic_p_image)
                            .fallback(R.drawable.ic_p_image)
                            .error(R.drawable.ic_p_image);

                    Glide.with(getActivity())
                            .asBitmap()
                            .load(detail.getHeadImg())
                            .apply(options)
                            .into(holder.ivHeadImage);
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, returning from the pages opened here shows the latest
        // server data.
        initPersonInfo();
    }

    /**
     * Wraps the three header views found inside personalLayout; the constructor binds them through
     * MineV2Fragment$PersonInfoViewHolder_ViewBinding.
     */
    static class PersonInfoViewHolder {

        @BindView(R.id.pivh_iv_headImg)
        ImageView ivHeadImage;
        @BindView(R.id.pivh_tv_nickName)
        TextView tvNickName;
        @BindView(R.id.pivh_tv_mobile)
        TextView tvMobile;

        View itemView;

        public PersonInfoViewHolder(View view) {
            itemView = view;
            ButterKnife.bind(this, view);
        }


        /**
         * Each call creates a new holder and looks up the views again.
         */
        public static PersonInfoViewHolder of(View view) {
            return new PersonInfoViewHolder(view);
        }
    }
}
