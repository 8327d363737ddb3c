package com.lorvirio.cloud.ui.home;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.vondear.rxui.view.RxTitle;

/**
 * description:绑定钥匙
 */
public class BindCarKeyActivity extends ActivityAdapterBase {

    @BindView(R.id.rxTitle)
    RxTitle rxTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_car_key);
        ButterKnife.bind(this);

        initBackButton(rxTitle, "绑定钥匙");
    }
}
