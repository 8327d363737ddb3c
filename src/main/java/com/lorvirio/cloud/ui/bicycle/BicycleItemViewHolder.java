/*
 * Holds the views of one bicycle item layout, binds them from a given root view, and fills them
 * from a BicycleBean. The constructor binds first, then applies the text colour for the theme,
 * then writes the bean's fields, so the views exist before either step touches them.
 * setBicycleBean reuses the holder with new data without binding again.
 */
package com.lorvirio.cloud.ui.bicycle;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.response.BicycleBean;
import com.lorvirio.cloud.ui.ThemeStyle;

public class BicycleItemViewHolder {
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
     * May be null; initText then leaves the value fields unchanged.
     */
    private BicycleBean bicycleBean;

    private ThemeStyle style;

    public BicycleItemViewHolder(View itemView, BicycleBean bicycleBean) {
        // Defaults to the Dark theme.
        this(itemView, bicycleBean, ThemeStyle.Dark);
    }

    public BicycleItemViewHolder(View view, BicycleBean bicycleBean,
            ThemeStyle style) {
        this.itemView = view;
        this.style = style;
        this.bicycleBean = bicycleBean;
        ButterKnife.bind(this, view);
        initStyle();
        initText();
    }

    private void initStyle() {
        // Dark gives white text and any other theme gives dark grey; title and value labels get
        // the same colour, and ivBicycle is bound but not styled.
        int color = Color.parseColor(style == ThemeStyle.Dark ? "#ffffff" : "#333333");
        tvNameTitle.setTextColor(color);
        tvNameValue.setTextColor(color);
        tvSNTitle.setTextColor(color);
        tvSNValue.setTextColor(color);
        tvUserTitle.setTextColor(color);
        tvUserValue.setTextColor(color);
        tvUseTimeTitle.setTextColor(color);
        tvUseTimeValue.setTextColor(color);
    }

    /**
     * Writes only the four value fields; the title labels keep their text from the layout.
     */
    private void initText() {
        if (bicycleBean != null) {
            tvNameValue.setText(bicycleBean.getName());
            tvSNValue.setText(bicycleBean.getBicycleNumber());
            tvUserValue.setText(bicycleBean.getDriver());
            tvUseTimeValue.setText(bicycleBean.getDrivingTime());
        }
    }

    /**
     * Passing null leaves the old texts on screen, because initText skips a null bean.
     */
    public void setBicycleBean(BicycleBean bicycleBean) {
        this.bicycleBean = bicycleBean;
        initText();
    }
}
