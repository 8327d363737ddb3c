/*
 * Drives one SMS captcha button for a transfer. A tap disables the button and calls the supplied
 * sender with the stored code, both mobiles and the type. Once the sender emits, a 60-second
 * countdown runs on the button's text. The sender comes in through init after create, and build
 * then attaches the click handler; taps made while no sender is set do nothing. The countdown
 * subscription is kept in a CompositeDisposable that onDestroy disposes, while the timer field is
 * written by the countdown and read through getTimer.
 */
package com.lorvirio.cloud.ui.my.transfer;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.widget.Button;

import com.lorvirio.cloud.kit.AGCToast;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.jakewharton.rxbinding3.view.RxView;
import com.vondear.rxtool.RxLogTool;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function4;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * <pre>
 * ================================================
 *
 * <p>
 * 验证码组件
 * <p>
 * ================================================
 * </pre>
 */
@SuppressLint("CheckResult")
public final class CaptchaTransferService {

    /**
     * The arguments are stored as given and later passed to the sender in this order: code,
     * transferor mobile (mobile), assignee mobile (userMobile), type.
     */
    public CaptchaTransferService(Button tv_captcha, String code, String mobile, String userMobile, String type){
        this.tvCaptcha = tv_captcha;
        this.transferorMobile= mobile;
        this.assigneeMobile = userMobile;
        this.type = type;
        this.sCode = code;
    }

    /**
     * 函数式接口
     */
    private Function4<String,String,String,String, Observable<ApiResult>> sendSmsCaptcha;

    //所有控件的进度flag
    private final int FLAG_MOBILE_OK = 0b1;
    /**
     * Combined with FLAG_MOBILE_OK this gives FLAG_ALL_OK = 0b10001, that is 17.
     */
    private final int FLAG_CAPTCHA_OK = 0b1 << 4;
    private final int FLAG_ALL_OK = FLAG_MOBILE_OK | FLAG_CAPTCHA_OK;
    //  当前的计时器数值 （秒）
    private int timer = 0;
    //  验证码计时
    private final int countTime = 60;
    /**
     * Holds the countdown subscription; once disposed, a countdown added later is disposed as soon
     * as it is added, so no button updates follow onDestroy.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private String type,transferorMobile,assigneeMobile,sCode;
    private Button tvCaptcha;




    /*==============================================================================================
     |--------------------------------- 初始化函数 -------------------------------------------------
     ==============================================================================================*/


    /**
     * 初始化
     *
     * @param sender 发送验证码
     */
    public CaptchaTransferService init( Function4<String,String,String,String,Observable<ApiResult>> sender) {
        // The click path skips the request while no sender is set, so this must run before the
        // first tap; it returns this so it chains after create.
        this.sendSmsCaptcha = sender;
        return this;
    }

    /**
     * 获取当前计时器的数值
     * <p>
     * 当为0时，表示没在计时
     */
    public int getTimer() {
        // Counts from 60 down to 0 during a countdown and stays at 0 once it completes.
        return this.timer;
    }

    /**
     * 构架控件
     */
    public void build() {
        //点击按钮 倒计时 发送验证码
        RxView.clicks(this.tvCaptcha).throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
            // throttleFirst drops further taps within one second; the button is disabled from the
            // tap until the send fails or, after the countdown, completes.
            this.sendSmsCaptcha(this.sendSmsCaptcha);
        });

    }

    /*==============================================================================================
     |--------------------------------- 发送验证码 -------------------------------------------------
     ==============================================================================================*/

    private void sendSmsCaptcha(Function4<String,String,String,String, Observable<ApiResult>> captchaSender) throws Exception {
        if (captchaSender != null) {
            // The countdown starts only after the sender emits; a failed send (its message is
            // shown by the request) enables the button again.
            tvCaptcha.setEnabled(false);
            // The sender's Observable decides which thread reports a failure, so the error branch
            // posts back to the button to enable it on the UI thread.
            captchaSender.apply(sCode,transferorMobile,assigneeMobile,type)
                    .flatMap(response -> this.startCaptchaTimer(response))
                    .subscribe(time -> {
                    }, throwable -> tvCaptcha.post(() -> tvCaptcha.setEnabled(true)));
        }
    }

    private Observable<Integer> startCaptchaTimer(ApiResult apiResult) {
        // Trace: interval emits 0, 1, 2, … one second apart starting at once; map turns n into 60
        // − n and take(61) keeps 60 down to 0, so the button shows 60 to 00 over about a minute
        // before completing.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .map(aLong -> {
                    timer = countTime - aLong.intValue();
                    return timer;
                })
                .take(countTime + 1) //0- countTime
                .observeOn(AndroidSchedulers.mainThread())
                //取消订阅，停止 定时任务 流
                .doOnSubscribe(disposable -> {
                    // Registering here is what lets onDestroy cancel a running countdown.
                    compositeDisposable.add(disposable);
                    RxLogTool.i("CaptchaLog", "验证码倒计时，开始计时");
                    AGCToast.info("验证码发送成功");
                    // Keeps the button disabled for the whole countdown; only completion enables
                    // it again.
                    tvCaptcha.setEnabled(false);
                    tvCaptcha.setTextColor(Color.parseColor("#999999"));
                })
                .doOnNext(secondsLeft -> {
                    RxLogTool.i("CaptchaLog", String.format("验证码倒计时，剩余 %02d 秒", secondsLeft));
                    // %02d pads single digits, so 5 seconds shows as 05.
                    tvCaptcha.setText(String.format("剩余 %02d 秒", secondsLeft));
                })
                .doOnError(throwable -> {
                    RxLogTool.e("CaptchaLog", throwable.getMessage(), throwable);
                    AGCToast.error(throwable.getMessage());
                })
                .doOnComplete(() -> {
                    RxLogTool.i("CaptchaLog", "验证码倒计时，计时完成");
                    // After completion timer is 0 and the button is enabled with the resend label,
                    // so another tap repeats the whole send-and-count flow.
                    tvCaptcha.setText("重新发送");
                    tvCaptcha.setEnabled(true);
                    tvCaptcha.setTextColor(Color.parseColor("#108ee9"));
                });
    }

    /*==============================================================================================
     |------------------------------ 链式函数 & 资源释放 -------------------------------------------
     ==============================================================================================*/

    /**
     * 静态链式函数
     */
    public static CaptchaTransferService create(Button tv_captcha, String code, String mobile, String userMobile, String type) {
        // Intended chain: create(...), then init(sender), then build().
        return new CaptchaTransferService(tv_captcha, code, mobile, userMobile, type);
    }

    /**
     * 销毁资源
     */
    public void onDestroy() {
        // Call when the hosting screen is destroyed; it stops a running countdown.
        compositeDisposable.dispose();
    }

}
