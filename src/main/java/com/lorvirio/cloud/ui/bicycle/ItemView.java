/*
 * A FrameLayout that inflates the bicycle item layout, binds its views to its own fields, and
 * shows a BicycleBean's name, number, driver and driving time. The constructor runs init,
 * initStyle and initText in that order, because the views must be bound before colours or texts
 * are set. The shorter constructors default to the Dark style, and a click listener, when given,
 * is set on the whole frame. setStyle recolours the texts at any later time.
 */
package com.lorvirio.cloud.ui.bicycle;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.response.BicycleBean;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class ItemView extends FrameLayout {

    private Context context;
    BicycleBean bicycleBean;
    View itemView;
    @BindView(R.id.iv_bicycle)
    ImageView ivBicycle;
    @BindView(R.id.tv_name_title)
    TextView tvNameTitle;
    @BindView(R.id.tv_name_value)
    TextView tvNameValue;
    @BindView(R.id.tv_sn_title)
    TextView tvSNTitle;
    @BindView(R.id.tv_sn_value)
    TextView tvSNValue;
    @BindView(R.id.tv_user_title)
    TextView tvUserTitle;
    @BindView(R.id.tv_user_value)
    TextView tvUserValue;
    @BindView(R.id.tv_use_time_title)
    TextView tvUseTimeTitle;
    @BindView(R.id.tv_use_time_value)
    TextView tvUseTimeValue;

    /**
     * Read by initStyle: Dark gives white text and Light gives dark grey.
     */
    private STYLE style;

    /**
     * Style choice that belongs to this view; it is separate from the ThemeStyle that
     * BicycleItemViewHolder uses.
     */
    public enum STYLE {
        Light,
        Dark,
    }

    public ItemView(@NonNull Context context, BicycleBean bicycleBean) {
        // The null listener means no click listener is set.
        this(context, bicycleBean, STYLE.Dark, null);
    }

    public ItemView(@NonNull Context context, BicycleBean bicycleBean, OnClickListener onClickListener) {
        this(context, bicycleBean, STYLE.Dark, onClickListener);
    }

    public ItemView(@NonNull Context context, BicycleBean bicycleBean, STYLE style, OnClickListener onClickListener) {
        super(context);
        this.context = context;
        this.bicycleBean = bicycleBean;
        this.style = style;
        init();
        initStyle();
        initText();
        if (onClickListener != null) {
            setOnClickListener(onClickListener);
        }
    }

    private void init() {
        // Inflated without a parent, so the fixed 375 by 136 dp params below set its size, centred
        // horizontally in this frame.
        itemView = LayoutInflater.from(context).inflate(R.layout.vp_vicycle_item, null);
        LayoutParams params = new LayoutParams(QMUIDisplayHelper.dp2px(context, 375), QMUIDisplayHelper.dp2px(context, 136));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(itemView, params);
        // Binds with the inflated child as the root, so the lookups search the item layout's
        // views.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Safe to call at any time after construction, because the views are already bound by then.
     */
    public void setStyle(STYLE style) {
        this.style = style;
        initStyle();
    }

    private void initStyle() {
        // Title and value labels take the same colour; the image is left unchanged.
        int color = Color.parseColor(style == STYLE.Dark ? "#ffffff" : "#333333");
        tvNameTitle.setTextColor(color);
        tvNameValue.setTextColor(color);
        tvSNTitle.setTextColor(color);
        tvSNValue.setTextColor(color);
        tvUserTitle.setTextColor(color);
        tvUserValue.setTextColor(color);
        tvUseTimeTitle.setTextColor(color);
        tvUseTimeValue.setTextColor(color);
    }

    private void initText() {
        // A null bean leaves the layout's default texts.
        if (bicycleBean != null) {
            tvNameValue.setText(bicycleBean.getName());
            tvSNValue.setText(bicycleBean.getBicycleNumber());
            tvUserValue.setText(bicycleBean.getDriver());
            tvUseTimeValue.setText(bicycleBean.getDrivingTime());
        }
    }
}
