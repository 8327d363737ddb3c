/*
 * Binds each vehicle into a selectable row showing a label, the name as its type, an active or
 * inactive status icon and a Glide-loaded picture.
 */
package com.lorvirio.cloud.ui.home;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChooseCarAdapter extends BaseQuickAdapter<BicycleResponse, BaseViewHolder> {

    public ChooseCarAdapter(int layoutResId, @Nullable List<BicycleResponse> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BicycleResponse item) {
        // The business code is shown when it has non-blank text; otherwise the plain code is used.
        helper.setText(R.id.tv_item_name, StrUtil.isNotBlank(item.getBusinessCode()) ? item.getBusinessCode() : item.getCode())
                .setText(R.id.tv_item_type, item.getName());

        ((ImageView) helper.getView(R.id.iv_bicycle_status)).setImageDrawable(mContext.getResources().getDrawable(item.getEnable() == 1 ? R.drawable.bicycle_active : R.drawable.bicycle_inactive));
        // An owned value of 0 overrides the enable flag with the active icon. So the inactive icon
        // appears only when enable is not 1 and owned is not 0.
        if (item.getOwned() == 0) {
            ((ImageView) helper.getView(R.id.iv_bicycle_status)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.bicycle_active));
        }
        Glide.with(mContext).load(item.getIcon()).into((ImageView) helper.getView(R.id.iv_item_icon));
    }
}
