/*
 * Drives an SMS-code form. It checks the phone and code fields as they are typed, enables the send
 * control and the optional submit button, sends a code through a function the caller supplies, and
 * shows a 60-second countdown on the send control. The caller constructs it with the views,
 * supplies the sender and the submit handler through init, then calls build once to attach the
 * listeners; onDestroy disposes running countdowns. The countdown writes the timer field, and the
 * validation listener reads it to keep the send control disabled while it is above zero.
 */
package com.lorvirio.cloud.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.hutool.core.exceptions.ValidateException;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.lorvirio.cloud.kit.AGCToast;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.jakewharton.rxbinding3.view.RxView;
import com.jakewharton.rxbinding3.widget.RxTextView;
import com.vondear.rxtool.RxLogTool;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * 验证码服务
 */

@SuppressLint("CheckResult")
public final class CaptchaService {
    private TextView tvCaptcha;
    private EditText etMobile;
    private EditText etCaptcha;
    private Button btnSubmit;

    private final int FLAG_MOBILE_OK = 0X1;
    private final int FLAG_CAPTCHA_OK = 0X10;
    /**
     * 0x1 | 0x10 = 0x11, so the state counts as complete only when it holds both bits.
     */
    private final int FLAG_ALL_OK = FLAG_MOBILE_OK | FLAG_CAPTCHA_OK;

    /**
     * Maps the checked number to the send request. Each ApiResult it emits starts a countdown, and
     * an error enables the send control again.
     */
    private Function<String, Observable<ApiResult>> sendSmsCaptcha;
    private Consumer<? super Unit> onSubmit;

    /**
     * Seconds left in the current countdown; 0 before any countdown has run and after the last one
     * finishes.
     */
    private int timer = 0;
    private final int countTime = 60;

    /**
     * Holds the countdown subscriptions, each added when its countdown starts.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public CaptchaService(TextView tvCaptcha, EditText etMobile, EditText etCaptcha, Button btnSubmit) {
        this.tvCaptcha = tvCaptcha;
        this.etMobile = etMobile;
        this.etCaptcha = etCaptcha;
        this.btnSubmit = btnSubmit;
    }

    /**
     * Leaves onSubmit as it was (null unless set before), so use the two-argument form when a
     * submit button is passed.
     */
    public CaptchaService init(Function<String, Observable<ApiResult>> sendSmsCaptcha) {
        this.sendSmsCaptcha = sendSmsCaptcha;
        return this;
    }

    public CaptchaService init(Function<String, Observable<ApiResult>> sendSmsCaptcha, Consumer<? super Unit> onSubmit) {
        this.sendSmsCaptcha = sendSmsCaptcha;
        this.onSubmit = onSubmit;
        return this;
    }

    public int getTimer() {
        return timer;
    }

    /**
     * Call once after init; each call subscribes to the same views again.
     */
    public void build() {
        // The throttle drops further taps for one second after a tap, so a quick double tap does
        // not start a second send.
        RxView.clicks(tvCaptcha)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(event -> {
                    sendSmsCaptcha(sendSmsCaptcha);
                });

        // 对等于 FLAG_ALL_OK 表示 手机号码和验证码格式皆正确
        Observable.combineLatest(
                RxTextView.textChanges(etMobile)
                        .debounce(100, TimeUnit.MILLISECONDS),
                RxTextView.textChanges(etCaptcha)
                        .debounce(100, TimeUnit.MILLISECONDS),
                (mobile, captcha) -> {
                    boolean isMobile = Validator.isMobile(mobile);
                    // Only lengths 4 and 6 count; a 5-character code leaves FLAG_CAPTCHA_OK unset.
                    boolean isCaptcha = (StrUtil.length(captcha) == 4 || StrUtil.length(captcha) == 6);
                    int flags = isCaptcha ? FLAG_CAPTCHA_OK : 0;
                    // Example: a valid number with a 4-digit code gives 0x10 | 0x1 = 0x11; a valid
                    // number with an empty code gives 0x1.
                    return isMobile ? flags | FLAG_MOBILE_OK : flags;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    RxLogTool.i(state);
                    if ((state & FLAG_ALL_OK) == FLAG_ALL_OK) {
                        if (btnSubmit != null) {
                            btnSubmit.setEnabled(true);
                        }
                        // While a countdown runs (timer above 0), the send control stays disabled
                        // even when the form is complete.
                        if (timer == 0) {
                            tvCaptcha.setEnabled(true);
                            tvCaptcha.setTextColor(Color.parseColor("#108ee9"));
                        }
                    } else {
                        if (btnSubmit != null) {
                            btnSubmit.setEnabled(false);
                        }
                        // A valid number alone is enough to allow sending a code if no countdown
                        // is running; otherwise the control is greyed out.
                        if ((state & FLAG_MOBILE_OK) == FLAG_MOBILE_OK && timer == 0) {
                            tvCaptcha.setEnabled(true);
                            tvCaptcha.setTextColor(Color.parseColor("#108ee9"));
                        } else {
                            tvCaptcha.setEnabled(false);
                            tvCaptcha.setTextColor(Color.parseColor("#999999"));
                        }
                    }
                });

        // The submit listener is attached only when a button was given, and further taps are
        // dropped for one second after each tap.
        if (btnSubmit != null) {
            RxView.clicks(btnSubmit)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(onSubmit);
        }
    }


    /**
     * Does nothing when no sender was set. A validation failure is shown as a toast. The send
     * control is disabled at the tap, so a pending send is not repeated; a failure enables it again.
     */
    private void sendSmsCaptcha(Function<String, Observable<ApiResult>> sendSmsCaptcha) {
        if (sendSmsCaptcha != null) {
            // 验证手机号码
            tvCaptcha.setEnabled(false);
            // Reads the number when subscribed and emits it only if it is non-blank and passes the
            // mobile format check; otherwise it fails with the message for the toast.
            Observable.create((ObservableOnSubscribe<String>) emitter -> {
                // 获取手机号码
                String authorizer = etMobile.getText().toString();
                // 验证手机号码
                if (StrUtil.isBlank(authorizer)) {
                    emitter.onError(new ValidateException("请输入授权用户手机号码"));
                } else if (!Validator.isMobile(authorizer)) {
                    emitter.onError(new ValidateException("请检查手机号码格式"));
                } else {
                    // Only these validation errors pass the doOnError toast below. Errors from the
                    // sender go straight to the final error handler, and countdown errors are
                    // toasted inside startCaptchaTimer. That handler posts to the view, so the
                    // control is enabled on the UI thread whatever thread the error arrives on.
                    emitter.onNext(authorizer);
                }
            }).doOnError(e -> AGCToast.error(e.getMessage()))
                    .flatMap(sendSmsCaptcha)
                    .flatMap((ApiResult res) -> startCaptchaTimer(res))
                    .subscribe(time -> {
                    }, e -> tvCaptcha.post(() -> tvCaptcha.setEnabled(true)));
        }
    }


    /**
     * The result is not read; any emitted result starts the countdown. interval emits 0, 1, 2 and
     * so on; map turns these into 60, 59 … 0, and take(61) stops after the 0, so the label counts
     * from 60 down to 00 before completing.
     */
    private Observable<Integer> startCaptchaTimer(ApiResult res) {
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .map(aLong -> {
                    // Runs on an io scheduler thread; the view updates further down run after
                    // observeOn moves to the main thread.
                    timer = countTime - aLong.intValue();
                    return timer;
                })
                .take(countTime + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // Registered here so onDestroy can stop a countdown that is still running.
                    compositeDisposable.add(disposable);
                    RxLogTool.i("CaptchaLog", "验证码倒计时，开始计时");
                    AGCToast.info("验证码发送成功");
                    tvCaptcha.setEnabled(false);
                    tvCaptcha.setTextColor(Color.parseColor("#999999"));
                })
                .doOnNext(time -> {
                    RxLogTool.i("CaptchaLog", String.format("验证码倒计时，剩余 %02d 秒", time));
                    // %02d pads to two digits, so 5 seconds shows as 05.
                    tvCaptcha.setText(String.format("剩余 %02d 秒", time));
                })
                .doOnError(e -> {
                    RxLogTool.e("CaptchaLog", e.getMessage(), e);
                    AGCToast.error(e.getMessage());
                })
                .doOnComplete(() -> {
                    RxLogTool.i("CaptchaLog", "验证码倒计时，计时完成");
                    // timer is 0 at this point, so later edits let the validation listener enable
                    // the control again.
                    tvCaptcha.setText("重新发送");
                    tvCaptcha.setEnabled(true);
                    tvCaptcha.setTextColor(Color.parseColor("#108ee9"));
                });
    }

    /**
     * Same as the constructor; init and build are still needed.
     */
    public static CaptchaService create(TextView tvCaptcha, EditText etMobile, EditText etCaptcha, Button btnSubmit) {
        return new CaptchaService(tvCaptcha, etMobile, etCaptcha, btnSubmit);
    }

    public void onDestroy() {
        // Stops any countdown in progress. A disposed CompositeDisposable disposes anything added
        // to it later, so a countdown started afterwards stops at once.
        this.compositeDisposable.dispose();
    }
}
