/*
 * Shows the set-password layout with a back-button title bar whose right-hand text, labelled in
 * the layout's language as skip, finishes only this activity.
 */
package com.lorvirio.cloud.ui.login;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxui.view.RxTitle;

public class SetPasswordActivity extends ActivityAdapterBase {
    @BindView(R.id.btn_set_password)
    Button setPasswordButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        ButterKnife.bind(this);

        // initBackButton returns the title bar, which is then given visible right text at 16sp
        // whose click finishes this activity.
        RxTitle rxTitle = initBackButton(R.id.rxTitle, "设置密码");
        rxTitle.setRightTextVisibility(true);
        rxTitle.setRightText("跳过");
        rxTitle.getTvRight().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rxTitle.setRightOnClickListener(v -> RxActivityTool.finishActivity(this));

        initView();
    }

    private void initView() {
    }
}
