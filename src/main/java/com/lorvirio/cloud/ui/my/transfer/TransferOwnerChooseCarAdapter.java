/*
 * Binds each vehicle row: the code goes into the name text, the name into the type text, and the
 * status icon is hidden. Glide then loads the icon URL into the row image.
 */
package com.lorvirio.cloud.ui.my.transfer;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.response.TransferBicycleResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TransferOwnerChooseCarAdapter extends BaseQuickAdapter<TransferBicycleResponse, BaseViewHolder> {
    public TransferOwnerChooseCarAdapter(int layoutResId, @Nullable List<TransferBicycleResponse> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TransferBicycleResponse item) {
        holder.setText(R.id.tv_item_name, item.getCode())
                .setText(R.id.tv_item_type, item.getName());
        holder.setVisible(R.id.iv_bicycle_status,false);

        // One drawable serves as the placeholder while loading, the fallback for a null icon and
        // the error image when loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_v_image_000)
                .fallback(R.drawable.ic_v_image_000)
                .error(R.drawable.ic_v_image_000);
        Glide.with(mContext)
                .load(item.getIcon())
                .apply(options)
                .into((ImageView) holder.getView(R.id.iv_item_icon));
    }
}
