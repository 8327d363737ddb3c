/*
 * Wraps the key item layout in a FrameLayout, centred horizontally at 375 by 129 dp, and builds a
 * BicycleKeyViewHolder over it to fill the texts from a BicycleKeyBean. getViewHolder lets callers
 * change the shown bean later.
 */
package com.lorvirio.cloud.ui.bicycle;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.response.BicycleKeyBean;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class BicycleKeyItemView extends FrameLayout {

    private BicycleKeyViewHolder viewHolder;

    public BicycleKeyItemView(@NonNull Context context,  BicycleKeyBean bicycleKeyBean) {
        super(context);
        // Inflated with no parent, so the layout root's own size attributes are not applied; the
        // fixed params below set the size instead.
        View view = LayoutInflater.from(context).inflate(R.layout.vp_key_item, null);
        LayoutParams layoutParams = new LayoutParams(QMUIDisplayHelper.dp2px(context, 375), QMUIDisplayHelper.dp2px(context, 129));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(view, layoutParams);
        viewHolder = new BicycleKeyViewHolder(view, bicycleKeyBean);
    }

    public BicycleKeyViewHolder getViewHolder() {
        return viewHolder;
    }
}
