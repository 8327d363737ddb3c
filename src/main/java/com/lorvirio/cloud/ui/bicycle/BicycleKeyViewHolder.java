/*
 * Binds the key item views from a root view and shows the key's name from a BicycleKeyBean, both
 * on construction and on each setBicycleKeyBean call. Only the name is written; the status and
 * bind-time fields and the image are bound but keep what the layout sets.
 */
package com.lorvirio.cloud.ui.bicycle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.response.BicycleKeyBean;

public class BicycleKeyViewHolder{
    View itemView;
    @BindView(R.id.iv_bicycle)
    ImageView ivBicycle;
    @BindView(R.id.tv_name_value)
    TextView tvNameValue;
    @BindView(R.id.tv_status_value)
    TextView tvStatusValue;
    @BindView(R.id.tv_bind_time_value)
    TextView tvBindTimeValue;

    private BicycleKeyBean bicycleKeyBean;

    public BicycleKeyViewHolder(View itemView, BicycleKeyBean bicycleKeyBean) {
        this.itemView = itemView;
        this.bicycleKeyBean = bicycleKeyBean;
        ButterKnife.bind(this, itemView);
        initText();
    }

    public void setBicycleKeyBean(BicycleKeyBean bicycleKeyBean) {
        this.bicycleKeyBean = bicycleKeyBean;
        initText();
    }

    private void initText() {
        // With a null bean the name shown before stays in place.
        if (bicycleKeyBean != null) {
            tvNameValue.setText(bicycleKeyBean.getName());
        }
    }
}
