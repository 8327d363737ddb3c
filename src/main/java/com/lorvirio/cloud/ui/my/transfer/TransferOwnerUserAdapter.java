/*
 * Fills one row of the user list for each record: name, masked mobile number, gender icon and
 * round avatar. Taps on the row's btn_cancel_per button are reported to the adapter's child-click
 * listener.
 */
package com.lorvirio.cloud.ui.my.transfer;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.response.BicycleKeyUserResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TransferOwnerUserAdapter extends BaseQuickAdapter<BicycleKeyUserResponse, BaseViewHolder> {
    public TransferOwnerUserAdapter(int layoutResId, @Nullable List<BicycleKeyUserResponse> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BicycleKeyUserResponse item) {
        // The plain number set here is replaced below by the masked one.
        helper.addOnClickListener(R.id.btn_cancel_per)
                .setText(R.id.tv_userName, item.getName())
                .setText(R.id.tv_telphone, item.getMobile());

        String telphone = item.getMobile();
        // Only numbers of exactly 11 characters are masked, keeping the first three and the last
        // four characters; for example, 12345678901 becomes 123****8901. Any other length is shown
        // unchanged.
        if (telphone.length() == 11) {
            telphone = StrUtil.format("{}****{}", telphone.substring(0, 3),
                    telphone.substring(7));
        }
        TextView tv_telphone = helper.getView(R.id.tv_telphone);
        tv_telphone.setText(telphone);

        ImageView iv_sex = helper.getView(R.id.iv_user_sex);
        // Only "M" or "男" gives the male icon. Any other value, empty included, shows the female
        // icon.
        if (item.getGender().equals("M") || item.getGender().equals("男")) {
            iv_sex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_gender_male));
        } else {
            iv_sex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_gender_female));
        }

        ImageView iv_icon = helper.getView(R.id.iv_manager_icon);
        RequestOptions options = RequestOptions.circleCropTransform()
                .placeholder(R.drawable.ic_p_image)
                .fallback(R.drawable.ic_p_image)
                .error(R.drawable.ic_p_image);
        Glide.with(mContext).load(item.getIcon()).apply(options).into(iv_icon);
    }
}
