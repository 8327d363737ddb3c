/*
 * Lets a user register with a region, a mobile number and an SMS captcha. The region comes from
 * RegionActivity through onActivityResult, which stores its code in adCode and shows its path as
 * the label. CaptchaService manages sending the code and, through the callback given in initEvent,
 * calls register when submit is pressed. A successful registration shows a toast and replaces this
 * screen with UpdatePasswordActivity, passing a "skip" flag.
 */
package com.lorvirio.cloud.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppApis;
import com.lorvirio.cloud.kit.AGCToast;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.lorvirio.cloud.ui.CaptchaService;
import com.lorvirio.cloud.ui.my.UpdatePasswordActivity;
import com.lorvirio.cloud.ui.region.RegionActivity;
import com.jakewharton.rxbinding3.view.RxView;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxui.view.RxTitle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RegisterActivity extends ActivityAdapterBase {
    /**
     * Request code used to launch the region picker and matched again in onActivityResult.
     */
    private final static int REQUEST_REGION = 0x0A01;

    @BindView(R.id.rxTitle)
    RxTitle rxTitle;
    private CaptchaService captchaService;

    @BindView(R.id.tv_region)
    TextView tvRegion;

    @BindView(R.id.et_mobile)
    EditText etMobile;

    @BindView(R.id.et_captcha)
    EditText etCaptcha;

    @BindView(R.id.tv_captcha)
    TextView tvCaptcha;

    @BindView(R.id.btn_submit)
    Button btnSubmit;

    /**
     * Null until a region is picked. register sends whatever it holds under "region", including
     * null if no region was chosen.
     */
    private String adCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        initBackButton(rxTitle, "注册");

        initEvent();
    }

    private void initEvent() {
        // Unlike the login screen, this passes the submit button and a callback, so CaptchaService
        // triggers register.
        captchaService = CaptchaService
                .create(tvCaptcha, etMobile, etCaptcha, btnSubmit)
                .init(DaLinkAppApis::sendRegisterSmsCatcha, c -> register());
        captchaService.build();

        // Passes the current adCode, which is null before the first pick, along with the request
        // code.
        RxView.clicks(tvRegion).throttleFirst(1, TimeUnit.SECONDS).subscribe(c -> RegionActivity.skip(this.adCode, REQUEST_REGION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captchaService.onDestroy();
    }

    private void register() {
        JSONObject params = new JSONObject();
        params.put("mobile", etMobile.getText().toString());
        params.put("captcha", etCaptcha.getText().toString());
        params.put("region", adCode);

        Observable.just(params)
                .flatMap(DaLinkAppApis::register)
                .subscribe(c -> {
                    AGCToast.success("注册完成");
                    Bundle bundle = new Bundle();
                    // The bundle sets "skip" to true for UpdatePasswordActivity, and this activity
                    // is finished so Back does not return to registration.
                    bundle.putBoolean("skip", true);
                    RxActivityTool.skipActivityAndFinish(this, UpdatePasswordActivity.class, bundle);
                });
    }

    /**
     * 返回结果
     *
     * @param requestCode 请求的code
     * @param resultCode  可以自定义的resultcode。写处理自己的就可以了
     * @param data        返回的intent数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks leave adCode and the label unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_REGION:
                    RegionActivity.obtainResult(data)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(region -> {
                                // The path is split on "/" and the first element is dropped. For
                                // example, "/A/B" splits to ["", "A", "B"] and the label becomes
                                // "A B". A path without a leading slash would lose its first real
                                // segment.
                                String[] arrays = region.path.split("/");
                                List<String> list = Arrays.asList(arrays).subList(1, arrays.length);
                                String name = TextUtils.join(" ", list);
                                adCode = region.code;
                                tvRegion.setText(name);
                                // Switches the label to a dark text colour once a region has been
                                // chosen.
                                tvRegion.setTextColor(Color.parseColor("#333333"));
                            });
                    break;
                default:
                    break;
            }
        }


    }
}
