/*
 * Shows one full-size ImageView per LocalMedia in a ViewPager, building each page when the pager
 * asks and removing it when the pager releases it. The page view itself is the object the pager
 * tracks, which is why isViewFromObject compares by identity. The list is the caller's own
 * reference and getCount reads its size live, so after changing it the caller must call
 * notifyDataSetChanged. Tapping any page runs the activity's callback.
 */
package com.lorvirio.cloud.ui.imagepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 图片预览页：每页一张图片，点击图片回调
 */
public class SimpleFragmentAdapter extends PagerAdapter {
    private final List<LocalMedia> images;
    private final Context context;
    private final OnCallBackActivity onBackPressed;

    public interface OnCallBackActivity {
        void onActivityBackPressed();
    }

    public SimpleFragmentAdapter(List<LocalMedia> images, Context context, OnCallBackActivity onBackPressed) {
        this.images = images;
        this.context = context;
        this.onBackPressed = onBackPressed;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt after notifyDataSetChanged, so a deleted image leaves the pager.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // position comes from the pager and lies between 0 and getCount() - 1.
        LocalMedia media = images.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> onBackPressed.onActivityBackPressed());
        // A compressed item shows its compressed file; otherwise the original path is loaded.
        Glide.with(context).load(media.isCompressed() ? media.getCompressPath() : media.getPath()).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
