/*
 * Screen for setting a new password with SMS verification, with mobile, captcha, new password and
 * confirmation fields and a submit button. A combined stream over the four fields builds a bitmask
 * of which inputs pass their checks, and that mask enables the submit button and the captcha-send
 * text. Two eye icons switch each password field between masked and plain display. Submit sends
 * all four values in one request and closes the screen on success; onDestroy releases the captcha
 * service that initEvent creates.
 */
package com.lorvirio.cloud.ui.my;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppApis;
import com.lorvirio.cloud.apis.request.UpdatePasswordRequest;
import com.lorvirio.cloud.apis.response.PersonInfoBean;
import com.lorvirio.cloud.kit.AGCToast;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.lorvirio.cloud.ui.CaptchaService;
import com.jakewharton.rxbinding3.view.RxView;
import com.jakewharton.rxbinding3.widget.RxTextView;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxui.view.RxTitle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class UpdatePasswordActivity extends ActivityAdapterBase {

    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_captcha)
    EditText etCaptcha;
    @BindView(R.id.tv_captcha)
    TextView tvCaptcha;
    @BindView(R.id.et_newPassword)
    EditText etNewPassword;
    @BindView(R.id.iv_newPassword_eye)
    ImageView ivNewPasswordEye;
    @BindView(R.id.et_confirmPassword)
    EditText etConfirmPassword;
    @BindView(R.id.iv_confirmPassword_eye)
    ImageView ivConfirmPasswordEye;
    @BindView(R.id.btn_submit)
    Button btnSubmit;


    private CaptchaService captchaService;

    /**
     * Each flag occupies its own hex digit, so adding the flags of the passing fields gives the
     * same value as OR-ing them; FLAG_ALL_OK is 0x1111.
     */
    private final int FLAG_MOBILE_OK = 0x01;
    private final int FLAG_CAPTCHA_OK = 0x10;
    private final int FLAG_NEW_PASSWORD_OK = 0x100;
    private final int FLAG_CONFIRM_PASSWORD_OK = 0x1000;
    private final int FLAG_ALL_OK = FLAG_MOBILE_OK | FLAG_CAPTCHA_OK | FLAG_NEW_PASSWORD_OK | FLAG_CONFIRM_PASSWORD_OK;

    private int passwordEyeOn = R.drawable.icon_password_eye_on;
    private int passwordEyeOf = R.drawable.icon_password_eye_of;

    /**
     * Both start false, matching the masked default; each eye click flips one of them.
     */
    private boolean isNewPasswordEyeOn = false;
    private boolean isConfirmPasswordEyeOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        ButterKnife.bind(this);
        RxTitle rxTitle = initBackButton(R.id.rxTitle, "设置密码");

        // When the "skip" extra is true, the title shows a right-hand text that finishes the
        // activity, and the mobile field stays editable. Otherwise the mobile field is filled from
        // the stored personal info and locked.
        if (getIntent().getBooleanExtra("skip", false)) {
            rxTitle.setRightTextVisibility(true);
            rxTitle.setRightText("跳过");
            rxTitle.getTvRight().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rxTitle.setRightOnClickListener(view -> RxActivityTool.finishActivity(UpdatePasswordActivity.this));
        } else {
            etMobile.setText(PersonInfoBean.getInstance().getDetailBean().getMobile());
            etMobile.setEnabled(false);
        }

        initEvent();
    }

    @SuppressLint("CheckResult")
    private void initEvent() {
        // The service is given the captcha text, mobile and captcha fields; init supplies
        // sendPersonSmsCaptcha as the sending call before build is called.
        captchaService = CaptchaService.create(tvCaptcha, etMobile, etCaptcha, null)
                .init(DaLinkAppApis::sendPersonSmsCaptcha);
        captchaService.build();

        // combineLatest emits once each field has produced a value and again on any later change;
        // a field's text passes only after 100 ms without edits. Debounce delivers off the main
        // thread, so observeOn moves results there before views are touched.
        Observable.combineLatest(
                RxTextView.textChanges(etMobile).debounce(100, TimeUnit.MILLISECONDS),
                RxTextView.textChanges(etCaptcha).debounce(100, TimeUnit.MILLISECONDS),
                RxTextView.textChanges(etNewPassword).debounce(100, TimeUnit.MILLISECONDS),
                RxTextView.textChanges(etConfirmPassword).debounce(100, TimeUnit.MILLISECONDS),
                (mobileCharSequence, captchaCharSequence, newPasswordCharSequence, confirmPasswordCharSequence) -> {
                    String mobile = mobileCharSequence.toString();
                    String captcha = captchaCharSequence.toString();
                    String newPassword = newPasswordCharSequence.toString();
                    String confirmPassword = confirmPasswordCharSequence.toString();
                    boolean mobileOk = Validator.isMobile(mobile);
                    // A captcha passes at exactly 4 or 6 characters and each password at 6 or
                    // more; for example, a valid mobile and a 4-digit captcha with short passwords
                    // give 0x01 + 0x10 = 0x11.
                    boolean captchaOk = StrUtil.length(captcha) == 4 || StrUtil.length(captcha) == 6;
                    boolean newPasswordOk = StrUtil.length(newPassword) >= 6;
                    boolean confirmPasswordOk = StrUtil.length(confirmPassword) >= 6;
                    return (mobileOk ? FLAG_MOBILE_OK : 0)
                            + (captchaOk ? FLAG_CAPTCHA_OK : 0)
                            + (newPasswordOk ? FLAG_NEW_PASSWORD_OK : 0)
                            + (confirmPasswordOk ? FLAG_CONFIRM_PASSWORD_OK : 0);
                }
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(flag -> {
            RxLogTool.i(flag);
            // If all four bits are set, submit is enabled. Otherwise submit is disabled and the
            // captcha text is enabled only when the mobile bit is set and getTimer() returns 0,
            // and disabled and greyed in every other case. For example, 0x11 & 0x1111 is 0x11, so
            // submit stays off but the captcha text turns on. In the all-ok branch a nonzero timer
            // leaves the captcha text unchanged.
            if ((flag & FLAG_ALL_OK) == FLAG_ALL_OK) {
                btnSubmit.setEnabled(true);
                if (captchaService.getTimer() == 0) {
                    tvCaptcha.setEnabled(true);
                    tvCaptcha.setTextColor(Color.parseColor("#108ee9"));
                }
            } else {
                btnSubmit.setEnabled(false);
                if ((flag & FLAG_MOBILE_OK) == FLAG_MOBILE_OK && captchaService.getTimer() == 0) {
                    tvCaptcha.setEnabled(true);
                    tvCaptcha.setTextColor(Color.parseColor("#108ee9"));
                } else {
                    tvCaptcha.setEnabled(false);
                    tvCaptcha.setTextColor(Color.parseColor("#999999"));
                }
            }
        });

        // The icon and the transformation switch together: HideReturnsTransformationMethod shows
        // the text and PasswordTransformationMethod masks it. If the field has focus, its cursor
        // is then put back at the end.
        RxView.clicks(ivNewPasswordEye).throttleFirst(10, TimeUnit.MILLISECONDS).subscribe(unit -> {
            isNewPasswordEyeOn = !isNewPasswordEyeOn;
            ivNewPasswordEye.setImageDrawable(getResources().getDrawable(isNewPasswordEyeOn ? passwordEyeOn : passwordEyeOf));
            etNewPassword.setTransformationMethod(isNewPasswordEyeOn ?
                    HideReturnsTransformationMethod.getInstance() :
                    PasswordTransformationMethod.getInstance());
            if (etNewPassword.isFocused()) {
                etNewPassword.setSelection(etNewPassword.getText().length());
            }
        });

        RxView.clicks(ivConfirmPasswordEye).throttleFirst(10, TimeUnit.MILLISECONDS).subscribe(unit -> {
            isConfirmPasswordEyeOn = !isConfirmPasswordEyeOn;
            ivConfirmPasswordEye.setImageDrawable(getResources().getDrawable(isConfirmPasswordEyeOn ? passwordEyeOn : passwordEyeOf));
            etConfirmPassword.setTransformationMethod(isConfirmPasswordEyeOn ?
                    HideReturnsTransformationMethod.getInstance() :
                    PasswordTransformationMethod.getInstance());
            if (etConfirmPassword.isFocused()) {
                etConfirmPassword.setSelection(etConfirmPassword.getText().length());
            }
        });

        // Sends the four field values as they are at click time on an io thread; success shows a
        // toast and closes the screen. Further taps within one second are dropped.
        RxView.clicks(btnSubmit).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> {
            DaLinkAppApis.updatePassword(UpdatePasswordRequest.builder()
                    .mobile(etMobile.getText().toString())
                    .captcha(etCaptcha.getText().toString())
                    .newPassword(etNewPassword.getText().toString())
                    .confirmPassword(etConfirmPassword.getText().toString())
                    .build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        AGCToast.success("密码设置成功");
                        RxActivityTool.finishActivity(UpdatePasswordActivity.this);
                    });
        });
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before initEvent has created the service.
        if (captchaService != null) {
            captchaService.onDestroy();
        }
        super.onDestroy();
    }
}
