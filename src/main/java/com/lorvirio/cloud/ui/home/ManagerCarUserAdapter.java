/*
 * Binds each authorised user record to a row layout: name, creation time, a masked phone number
 * and a circular avatar. The cancel button is registered as a child click target, so the hosting
 * activity's item-child listener receives taps on it.
 */
package com.lorvirio.cloud.ui.home;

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

public class ManagerCarUserAdapter extends BaseQuickAdapter<BicycleKeyUserResponse, BaseViewHolder> {
    public ManagerCarUserAdapter(int layoutResId, @Nullable List<BicycleKeyUserResponse> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BicycleKeyUserResponse item) {
        // The phone number set here is replaced right below by its masked or unchanged form.
        helper
                .addOnClickListener(R.id.btn_cancel_per)
                .setText(R.id.tv_userName, item.getName())
                .setText(R.id.tv_telphone, item.getMobile())
                .setText(R.id.tv_createTime, item.getCreateTime());

        //手机号脱敏
        String mobile = item.getMobile();
        // An 11-character number keeps its first three and last four characters, so "13812345678"
        // becomes "138****5678"; a number of any other length is shown unchanged.
        if (mobile.length() == 11) {
            String mobileSub = StrUtil.format("{}****{}",
                    mobile.substring(0, 3),
                    mobile.substring(7));
            ((TextView) helper.getView(R.id.tv_telphone)).setText(mobileSub);
        } else {
            ((TextView) helper.getView(R.id.tv_telphone)).setText(mobile);
        }

        // The same placeholder image appears while loading, when the icon is null and when loading
        // fails; loaded avatars are cropped to a circle.
        RequestOptions options = RequestOptions.circleCropTransform()
                .placeholder(R.drawable.ic_p_image)
                .fallback(R.drawable.ic_p_image)
                .error(R.drawable.ic_p_image);
        Glide.with(mContext).load(item.getIcon())
                .apply(options)
                .into((ImageView) helper.getView(R.id.iv_manager_icon));
    }
}
