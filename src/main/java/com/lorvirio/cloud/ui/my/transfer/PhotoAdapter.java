/*
 * Shows picked photos in a list. An item whose compress path is the literal "add" becomes the
 * add-photo tile; any other item is loaded as a center-cropped bitmap from the file at its
 * compress path.
 */
package com.lorvirio.cloud.ui.my.transfer;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvirio.cloud.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

public class PhotoAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {


    public PhotoAdapter(int layoutResId, @Nullable List<LocalMedia> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LocalMedia item) {
        // Registered on every row, so taps on the close icon reach the adapter's child-click
        // listener; the icon is hidden on the add tile.
        helper.addOnClickListener(R.id.iv_close);
        // Every item needs a non-null compress path, since equals is called on it.
        if (item.getCompressPath().equals("add")) {
            helper.setVisible(R.id.iv_item_image, false)
                    .setVisible(R.id.iv_close, false)
                    .setVisible(R.id.iv_add_photo, true);
        } else {
            helper.setVisible(R.id.iv_item_image, true)
                    .setVisible(R.id.iv_close, true)
                    .setVisible(R.id.iv_add_photo, false);

            Glide.with(mContext)
                    .asBitmap()
                    .load(new File(item.getCompressPath()))
                    .apply(RequestOptions.centerCropTransform())
                    .into((ImageView) helper.getView(R.id.iv_item_image));
        }
    }
}
