/*
 * Collects a serial code typed by the user and returns it to the calling activity as a result, and
 * getQRCodeResult reads it back from the returned intent with the same extra key.
 */
package com.lorvirio.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.kit.AGCToast;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxui.activity.ActivityBase;
import com.vondear.rxui.view.RxTitle;

public class EditSnActivity extends ActivityBase {

    /**
     * 二维码解析后的SN
     */
    private static final String EXTRA_QRCODE_RSULT = "EXTRA_QRCODE_RSULT";
    @BindView(R.id.rxTitle)
    RxTitle rxTitle;
    @BindView(R.id.tvSN)
    TextView tvSN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // The back icon finishes whichever activity RxActivityTool reports as current.
        rxTitle.setLeftIconOnClickListener(view -> RxActivityTool.finishActivity(
                RxActivityTool.currentActivity()));
        rxTitle.setTitle("绑定");
    }

    public void submit(View view) {
        // Only an empty field is rejected; a field of spaces passes and is returned as is, and on
        // rejection the activity stays open.
        if (TextUtils.isEmpty(tvSN.getText().toString())) {
            AGCToast.error("请输入编码");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_QRCODE_RSULT, tvSN.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        RxActivityTool.finishActivity(EditSnActivity.this);
    }

    public static String getQRCodeResult(Intent intent) {
        // Returns null when the intent carries no such extra.
        return intent.getStringExtra(EXTRA_QRCODE_RSULT);
    }
}
