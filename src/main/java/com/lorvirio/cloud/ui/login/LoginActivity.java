/*
 * Shows a login screen with two modes, SMS captcha and account password, chosen by a radio group,
 * and posts the chosen credentials to the login API. A successful login stores the returned token
 * in the Room database and replaces the whole activity stack with the main framework screen. On
 * start the activity requests a batch of runtime permissions. If none are outstanding it tries an
 * automatic login at once; otherwise the permission-result callback triggers it. initEvent must
 * run after ButterKnife binding because every subscription it sets up uses bound views.
 */
package com.lorvirio.cloud.ui.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.AuthApis;
import com.lorvirio.cloud.apis.response.LoginResponse;
import com.lorvirio.cloud.constant.LoginTypeEnums;
import com.lorvirio.cloud.room.database.AppDatabase;
import com.lorvirio.cloud.room.entity.AccessToken;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.lorvirio.cloud.ui.CaptchaService;
import com.lorvirio.cloud.ui.FrameworkV2Activity;
import com.jakewharton.rxbinding3.view.RxView;
import com.jakewharton.rxbinding3.widget.RxRadioGroup;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxPermissionsTool;
import com.vondear.rxui.view.dialog.RxDialogLoading;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 登录
 */
@SuppressLint("CheckResult")
public class LoginActivity extends ActivityAdapterBase {
    /**
     * Static handle reassigned on every onCreate. It is read by autoLogin to find a saved token
     * and by the login handler to insert a new one.
     */
    private static AppDatabase appDatabase;

    @BindView(R.id.btn_register_button)
    Button btnRegisterButton;

    @BindView(R.id.btn_login_button)
    Button btnLoginButton;

    @BindView(R.id.et_sms_login_mobile)
    EditText etSmsLoginMobile;

    @BindView(R.id.et_sms_login_code)
    EditText etSmsLoginCode;

    @BindView(R.id.et_pwd_login_mobile)
    EditText etPwdLoginMobile;

    @BindView(R.id.et_pwd_login_password)
    EditText etPwdLoginPassword;

    @BindView(R.id.tv_sms_login_get_code)
    TextView tvSmsLoginGetCode;

    @BindView(R.id.rg_login_btn_layout)
    RadioGroup rgLoginBtnLayout;
    /**
     * Created in initEvent and released in onDestroy, so onDestroy depends on initEvent having run
     * during onCreate.
     */
    private CaptchaService captchaService;
    /**
     * Starts in SMS mode and is overwritten by the radio-group subscription whenever the checked
     * button changes. The login click handler reads it to pick which form's fields to send.
     */
    private LoginTypeEnums loginType = LoginTypeEnums.mobile;
    /**
     * Holds at most one dialog: loading cancels the previous one before creating a replacement,
     * and autoLogin dismisses it.
     */
    private RxDialogLoading mDialogLoading;

    /**
     * 判断app是否是调试模式
     */
    public boolean isApkInDebug() {
        // Tests the FLAG_DEBUGGABLE bit of the app's flags. Any exception yields false, so the
        // code then behaves as a non-debug build.
        try {
            ApplicationInfo info = getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appDatabase = AppDatabase.getInstance(this);

        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // Debuggable builds prefill the password-mode fields, so switching to that mode lets a
        // login be sent without typing.
        if (isApkInDebug()) {
            etPwdLoginMobile.setText("10000000000");
            etPwdLoginPassword.setText("PASSWORD_PLACEHOLDER");
        }
        initEvent();

        // autoLogin runs here only when initPermission returns an empty list. Otherwise it runs
        // later from onRequestPermissionsResult.
        if (RxPermissionsTool.with(this)
                .addPermission(Manifest.permission.INTERNET)
                .addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .addPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                .addPermission(Manifest.permission.CHANGE_WIFI_STATE)
                .addPermission(Manifest.permission.ACCESS_WIFI_STATE)
                .addPermission(Manifest.permission.READ_PHONE_STATE)
                .addPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .addPermission(Manifest.permission.BLUETOOTH)
                .addPermission(Manifest.permission.BLUETOOTH_ADMIN)
                .addPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .addPermission(Manifest.permission.NFC)
                .addPermission(Manifest.permission.USE_FINGERPRINT)
                .addPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                .addPermission(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
                .addPermission(Manifest.permission.CAMERA)
                .initPermission().isEmpty()) {
            autoLogin();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whatever the grant results are, so automatic login is attempted even when some
        // permissions were denied.
        autoLogin();
    }

    /**
     * The dialog cannot be cancelled by touch or back, so it stays up until autoLogin dismisses
     * it.
     */
    private void loading(CharSequence message) {
        if (mDialogLoading != null) {
            mDialogLoading.cancel();
        }
        mDialogLoading = new RxDialogLoading(this);
        mDialogLoading.setCanceledOnTouchOutside(false);
        mDialogLoading.setCancelable(false);
        mDialogLoading.setLoadingText(message);
        mDialogLoading.setLoadingColor(ContextCompat.getColor(this, R.color.lightseagreen));
        if (!mDialogLoading.isShowing())
            mDialogLoading.show();
    }

    /**
     * findAll runs on the calling thread while the stream is built, and firstElement keeps only
     * the first stored token. With no token, the Maybe completes empty: doOnComplete dismisses the
     * dialog and the user stays here. With a token, the dialog shows on subscribe. After a
     * one-second delay, the main thread dismisses it and opens the main screen.
     */
    private void autoLogin() {
        Flowable.fromIterable(appDatabase.accessTokenDao().findAll())
                .firstElement()
                .doOnSubscribe(disposable -> runOnUiThread(() -> loading("用户登录中...")))
                .doOnComplete(() -> runOnUiThread(() -> {
                    if (this.mDialogLoading != null)
                        this.mDialogLoading.dismiss();
                }))
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(accessToken -> {
                    if (this.mDialogLoading != null)
                        this.mDialogLoading.dismiss();
                    // Finishing all activities keeps Back from returning to the login screen.
                    RxActivityTool.skipActivityAndFinishAll(this, FrameworkV2Activity.class);
                });
    }

    private void initEvent() {
        // Passes the get-code view, the SMS mobile field and the code field, with no submit button
        // (null). sendLoginSmsCaptcha is the function used to send the code.
        captchaService = CaptchaService
                .create(tvSmsLoginGetCode, etSmsLoginMobile, etSmsLoginCode, null)
                .init(AuthApis::sendLoginSmsCaptcha);
        captchaService.build();

        // throttleFirst passes the first tap and drops further taps within one second, so a double
        // tap opens one screen or sends one request.
        RxView.clicks(btnRegisterButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
            RxActivityTool.skipActivity(this, RegisterActivity.class);
        });

        RxView.clicks(btnLoginButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
            JSONObject params = new JSONObject();
            // loginType is sent as its toString value, so the server sees which form the fields
            // came from.
            params.put("loginType", loginType.toString());
            // Both modes send the mobile number under "username". Account mode adds "password"
            // from the password form, and SMS mode adds "captcha" from the SMS form.
            if (loginType == LoginTypeEnums.account) {
                params.put("username", etPwdLoginMobile.getText().toString());
                params.put("password", etPwdLoginPassword.getText().toString());
            } else {
                params.put("username", etSmsLoginMobile.getText().toString());
                params.put("captcha", etSmsLoginCode.getText().toString());
            }

            Observable.just(params)
                    .flatMap(AuthApis::login)
                    .subscribe(loginResponseApiResult -> {
                        LoginResponse loginResponse = loginResponseApiResult.getData();
                        AccessToken token = new AccessToken();
                        token.token = loginResponse.getToken();
                        token.expire = loginResponse.getExpire();
                        // expireTime records the local time of this login, next to the
                        // server-supplied expire value.
                        token.expireTime = new Date();

                        appDatabase.accessTokenDao().insert(token);
                        RxActivityTool.skipActivityAndFinishAll(this, FrameworkV2Activity.class);
                    });
        });


        RxRadioGroup.checkedChanges(rgLoginBtnLayout).subscribe(checkId -> {
            // Any checked id other than rb_sms_login selects account mode. The two visibility
            // calls show only the form that matches the checked button.
            this.loginType = checkId == R.id.rb_sms_login ? LoginTypeEnums.mobile : LoginTypeEnums.account;
            RxView.visibility(findViewById(R.id.ll_sms_login)).accept(checkId == R.id.rb_sms_login);
            RxView.visibility(findViewById(R.id.ll_pwd_login)).accept(checkId == R.id.rb_pwd_login);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captchaService.onDestroy();
    }
}
