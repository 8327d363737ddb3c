/*
 * Verifies a mobile number by SMS code and returns that number to the calling activity.
 * CaptchaService wires the send-code text view, both inputs and the submit button, and calls
 * sendSmsCaptcha to send and validSmsCaptcha to check. When the server accepts the code, the
 * mobile number goes into a RESULT_OK intent under RESULT_MOBILE, and obtainMobile reads it back
 * with the same key. The service is released in onDestroy.
 */
package com.lorvirio.cloud.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.exceptions.ValidateException;
import cn.hutool.core.util.StrUtil;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppApis;
import com.lorvirio.cloud.kit.AGCToast;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxui.view.RxTitle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

@SuppressLint("CheckResult")
public class IdentityVerificationActivity extends ActivityAdapterBase {

    /**
     * Shared key between the result intent built in validSmsCaptcha and obtainMobile.
     */
    public static final String RESULT_MOBILE = "i_v_result_mobile";

    //#region view filed
    @BindView(R.id.rxTitle)
    RxTitle rxTitle;

    @BindView(R.id.et_mobile)
    EditText etMobile;

    @BindView(R.id.et_captcha)
    EditText etCaptcha;

    @BindView(R.id.tv_captcha)
    TextView tvCaptcha;

    @BindView(R.id.btn_submit)
    Button btnSubmit;

    //#endregion

    private CaptchaService captchaService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_verification);

        // Runs before initBackButton and CaptchaService.create, because both read the bound view
        // fields.
        ButterKnife.bind(this);
        //顶部导航栏
        initBackButton(rxTitle, "验证信息");

        //验证码服务，配置tvCaptcha点击后事件过程，sendCaptcha，validCaptcha
        captchaService = CaptchaService.create(tvCaptcha, etMobile, etCaptcha, btnSubmit)
                .init(DaLinkAppApis::sendSmsCaptcha, unit -> validSmsCaptcha());
        // The reference is kept so that onDestroy can release the service.
        captchaService.build();
    }

    /**
     * Checks the entered code and, if the server accepts it, sets the result and closes the
     * screen.
     */
    private void validSmsCaptcha() {
        Observable
                .<String>create(emitter -> {
                    String captcha = etCaptcha.getText().toString();
                    // A blank code stops the chain with an error, shown as a toast, before any
                    // network call is made.
                    if (StrUtil.isBlank(captcha)) {
                        emitter.onError(new ValidateException("请输入短信验证码"));
                        return;
                    }
                    // The code goes on untrimmed. The blank check only stops empty or
                    // whitespace-only input.
                    emitter.onNext(captcha);
                })
                .doOnError(e -> AGCToast.error(e.getMessage()))
                .flatMap(code -> DaLinkAppApis.validSmsCaptcha(etMobile.getText().toString(), code))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // Runs on the main thread for each successful validation response.
                    Intent intent = new Intent();
                    // The mobile number is read from the field when the response arrives, not when
                    // the request was sent.
                    intent.putExtra(RESULT_MOBILE, etMobile.getText().toString());
                    setResult(RESULT_OK, intent);

                    // setResult is called before finishing, so the caller receives RESULT_OK with
                    // the extra.
                    RxActivityTool.finishActivity(this);
                });
    }

    @Override
    protected void onDestroy() {
        // captchaService is null if onCreate ended before assigning it.
        if (captchaService != null) {
            captchaService.onDestroy();
        }
        super.onDestroy();
    }

    //#region 公共方法
    public static String obtainMobile(Intent intent) {
        // Returns null when the intent carries no RESULT_MOBILE extra.
        return intent.getStringExtra(RESULT_MOBILE);
    }
    //#endregion
}
