/*
 * Binds each key-user record into a list row showing the name, a masked mobile number and a
 * circular avatar loaded through Glide. The phone field is first filled with the raw number and
 * then overwritten with the masked form.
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

public class ChangeKeyOwnerAdapter extends BaseQuickAdapter<BicycleKeyUserResponse, BaseViewHolder> {
    public ChangeKeyOwnerAdapter(int layoutResId, @Nullable List<BicycleKeyUserResponse> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BicycleKeyUserResponse item) {
        helper.setText(R.id.tv_userName, item.getName())
                .setText(R.id.tv_telphone, item.getMobile());
        String phoneStr = item.getMobile();
        // Only an 11-character number is masked: the first three and last four characters stay, so
        // 12345678901 becomes 123****8901. Any other length is shown unchanged.
        if (phoneStr.length() == 11) {
            phoneStr = StrUtil.format("{}****{}", phoneStr.substring(0, 3), phoneStr.substring(7));
        }
        ((TextView) helper.getView(R.id.tv_telphone)).setText(phoneStr);
        // The circle crop makes the avatar round. The same default drawable also fills the view
        // while the image is still loading.
        RequestOptions options = RequestOptions.circleCropTransform()
                .placeholder(R.drawable.ic_p_image)
                .fallback(R.drawable.ic_p_image)                //url为空的时候,显示的图片
                .error(R.drawable.ic_p_image);  //图片加载失败后，显示的图片

        Glide.with(mContext).load(item.getIcon()).apply(options).into((ImageView) helper.getView(R.id.iv_manager_icon));

    }

}
