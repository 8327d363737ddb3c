/*
 * Fills one list row per key record with its name, holder name, validity period and an icon loaded
 * through Glide. The revoke button is shown or hidden by the flag given to the constructor. That
 * flag cannot change later, so one instance serves either an editable list or a read-only one,
 * never both.
 */
package com.lorvirio.cloud.ui.home;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.response.BicycleKeyResponse;

import java.util.List;

/**
 * 钥匙列表（使用者查看），readOnly 时隐藏取消授权按钮
 */
public class ManagerCarAdapter extends BaseQuickAdapter<BicycleKeyResponse, BaseViewHolder> {
    private final boolean readOnly;

    public ManagerCarAdapter(int layoutResId, @Nullable List<BicycleKeyResponse> data, boolean readOnly) {
        super(layoutResId, data);
        this.readOnly = readOnly;
    }

    @Override
    protected void convert(BaseViewHolder helper, BicycleKeyResponse item) {
        helper.setText(R.id.tv_key_name, item.getName())
                .setText(R.id.tv_ower_name, item.getHolderName())
                .setVisible(R.id.btn_unauth, !readOnly);
        TextView tvPeriod = helper.getView(R.id.tv_period);
        // Only the exact string "1" marks a time-limited key; any other value, including null,
        // shows the dash placeholder instead.
        if ("1".equals(item.getIsPeriod())) {
            tvPeriod.setText(item.getPeriodStartTime() + "——" + item.getPeriodEndTime());
        } else {
            tvPeriod.setText("————");
        }
        // The same icon covers loading, a null icon URL (Glide's fallback) and a failed load, so
        // the icon slot is never left empty.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.icon_nfc)
                .fallback(R.mipmap.icon_nfc)
                .error(R.mipmap.icon_nfc);
        Glide.with(mContext).asBitmap().load(item.getIcon())
                .apply(options)
                .into((ImageView) helper.getView(R.id.iv_key_icon));
    }
}
