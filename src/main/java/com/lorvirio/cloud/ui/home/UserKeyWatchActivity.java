/*
 * Displays the details of one key that arrives as a serialized key response in the intent extra
 * "data". onCreate binds the views, reads the extra, sets the back-button title and then fills the
 * text fields. refreshData writes to the bound views, so the bind call must come before it.
 */
package com.lorvirio.cloud.ui.home;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.response.BicycleKeyResponse;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.vondear.rxui.view.RxTitle;

public class UserKeyWatchActivity extends ActivityAdapterBase {

    @BindView(R.id.rxTitle)
    RxTitle rxTitle;
    @BindView(R.id.tv_key_type)
    TextView tv_key_type;
    @BindView(R.id.tv_key_name)
    TextView tv_key_name;
    @BindView(R.id.tv_key_owner)
    TextView tv_key_owner;
    @BindView(R.id.tv_has_time)
    TextView tv_has_time;
    @BindView(R.id.tv_beginTime)
    TextView tv_beginTime;
    @BindView(R.id.tv_endTime)
    TextView tv_endTime;


    BicycleKeyResponse bicycleKeyResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_key_watch);
        ButterKnife.bind(this);
        // A missing extra leaves this null, and refreshData then leaves every field with its
        // layout text.
        bicycleKeyResponse = (BicycleKeyResponse) getIntent().getSerializableExtra("data");
        initView();
        refreshData();
    }

    private void initView() {
        initBackButton(rxTitle, "钥匙详情");
    }

    private void refreshData() {
        if (bicycleKeyResponse != null) {
            BicycleKeyResponse response = bicycleKeyResponse;
            // The type label is fixed text, not taken from the response.
            tv_key_type.setText("亲亲钥匙");
            tv_key_name.setText(response.getName());
            tv_key_owner.setText(response.getOwner());
            // Shows the first label only when getIsPeriod() equals "1"; a null value shows the second.
            tv_has_time.setText("1".equals(response.getIsPeriod()) ? "有" : "无");
            // Start and end times are shown as given, whether or not the key is marked as
            // periodic.
            tv_beginTime.setText(response.getPeriodStartTime());
            tv_endTime.setText(response.getPeriodEndTime());
        }
    }
}
