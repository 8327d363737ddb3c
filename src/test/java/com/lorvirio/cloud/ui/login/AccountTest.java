/*
 * Robolectric tests of the login, registration, password and identity screens, each against
 * freshly reset server and app state. passwordLogin and requestCode fill the forms, and
 * verification codes are read from the server's record of the last SMS sent to a number.
 * AppRobot.follow starts whatever activity the app started next, so a test walks from screen to
 * screen. Stored tokens, read through AppRobot.tokens, are the proof of login and logout.
 */
package com.lorvirio.cloud.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvirio.cloud.AppRobot;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.room.database.AppDatabase;
import com.lorvirio.cloud.room.entity.AccessToken;
import com.lorvirio.cloud.ui.FrameworkV2Activity;
import com.lorvirio.cloud.ui.IdentityVerificationActivity;
import com.lorvirio.cloud.ui.region.RegionActivity;
import com.lorvirio.cloud.ui.my.UpdatePasswordActivity;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Static, so it keeps counting across tests in one run and numbers made close together in time
     * still differ.
     */
    private static int next = 1;

    @Before
    public void setUp() {
        StandInServer.reset();
        AppRobot.reset();
    }

    private static String newMobile() {
        // %04d pads to four digits after the seven-digit prefix; e.g. nanoTime ending in 0042 with
        // next at 1 gives the suffix 0043, a number the seed is unlikely to hold, so registration
        // starts from an unknown mobile.
        return String.format("1390000%04d", (int) (System.nanoTime() % 10000) + next++);
    }

    private static Activity passwordLogin(String mobile, String password) {
        Activity login = AppRobot.launch();
        // The screen also has an SMS form with its own fields, so the password tab is selected
        // first; the login button serves both forms.
        AppRobot.click(login, R.id.rb_pwd_login);
        AppRobot.type(login, R.id.et_pwd_login_mobile, mobile);
        AppRobot.type(login, R.id.et_pwd_login_password, password);
        AppRobot.click(login, R.id.btn_login_button);
        return login;
    }

    private static String requestCode(Activity screen, int codeButton, String mobile) {
        // The wait covers screens that enable the button only once a valid number is typed; the
        // previous code is recorded so the next wait ends only on a newly sent one, not one left
        // from an earlier request.
        AppRobot.waitUntil(() -> screen.findViewById(codeButton).isEnabled());
        String before = StandInServer.lastSmsCode(mobile);
        AppRobot.click(screen, codeButton);
        AppRobot.waitUntil(() -> StandInServer.lastSmsCode(mobile) != null && !StandInServer.lastSmsCode(mobile).equals(before));
        return StandInServer.lastSmsCode(mobile);
    }

    @Test
    public void passwordLoginStoresTokenAndOpensMainScreen() {
        passwordLogin("13800000000", "123456");
        Activity main = AppRobot.follow();
        assertTrue(main instanceof FrameworkV2Activity);
        // Exactly one token is stored after a successful login.
        assertEquals(1, AppRobot.tokens().size());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStaysOnLogin() {
        passwordLogin("13800000000", "wrong-password");
        AppRobot.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The refusal comes as a toast mentioning the password, and no token is kept.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("密码"));
        assertTrue(AppRobot.tokens().isEmpty());
        Intent started;
        // Drains every queued start; intents without a component pass, but any explicit screen
        // start fails the test.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void smsCodeLoginAndWrongCodeIsRefused() {
        Activity login = AppRobot.launch();
        AppRobot.type(login, R.id.et_sms_login_mobile, "13800000000");
        String code = requestCode(login, R.id.tv_sms_login_get_code, "13800000000");

        // Chooses a wrong code that differs from the real one whatever the server sent.
        AppRobot.type(login, R.id.et_sms_login_code, code.equals("000000") ? "111111" : "000000");
        AppRobot.click(login, R.id.btn_login_button);
        AppRobot.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(AppRobot.tokens().isEmpty());

        AppRobot.pause(1100);
        AppRobot.type(login, R.id.et_sms_login_code, code);
        AppRobot.click(login, R.id.btn_login_button);
        assertTrue(AppRobot.follow() instanceof FrameworkV2Activity);
        assertEquals(1, AppRobot.tokens().size());
    }

    @Test
    public void storedTokenSkipsTheFormOnNextStart() {
        passwordLogin("13800000000", "123456");
        AppRobot.follow();
        // Closing all activities keeps the app database, so the next launch finds the stored token
        // and goes straight to FrameworkV2Activity without the form.
        AppRobot.closeAll();
        AppRobot.launch();
        assertTrue(AppRobot.follow() instanceof FrameworkV2Activity);
    }

    @Test
    public void unknownTokenIsClearedAndSendsTheUserBackToLogin() {
        // A token the server never issued is written straight into the database; the app first
        // opens the main screen from it, then the server's refusal clears it and sends the user to
        // LoginActivity.
        AccessToken stale = new AccessToken();
        stale.token = "no-such-token";
        stale.expire = 60;
        stale.expireTime = new Date();
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).accessTokenDao().insert(stale);
        AppRobot.launch();
        assertTrue(AppRobot.follow() instanceof FrameworkV2Activity);
        assertTrue(AppRobot.follow() instanceof LoginActivity);
        assertTrue(AppRobot.tokens().isEmpty());
    }

    @Test
    public void registerWithRegionThenSetPasswordAndLogIn() {
        String mobile = newMobile();
        Activity login = AppRobot.launch();
        AppRobot.click(login, R.id.btn_register_button);
        Activity register = AppRobot.follow();
        assertTrue(register instanceof RegisterActivity);

        AppRobot.click(register, R.id.tv_region);
        // The intent is peeked, not taken, so follow can still start RegionActivity; it is kept to
        // deliver the region result to the register screen later.
        Intent regionIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity region = AppRobot.follow();
        assertTrue(region instanceof RegionActivity);
        ListView list = region.findViewById(R.id.lv_region);
        // Region picking has three levels: each tap of the first item loads the next level or
        // finishes the screen, and the wait ends when the list changes, empties or the screen
        // finishes.
        for (int level = 0; level < 3; level++) {
            AppRobot.waitUntil(() -> list.getAdapter().getCount() > 0);
            Object first = list.getAdapter().getItem(0);
            list.performItemClick(null, 0, 0);
            AppRobot.waitUntil(() -> region.isFinishing() || list.getAdapter().getCount() == 0 || list.getAdapter().getItem(0) != first);
        }
        assertTrue(region.isFinishing());
        // The region screen's result code and intent are handed to the register screen by hand.
        shadowOf(register).receiveResult(regionIntent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        TextView tvRegion = register.findViewById(R.id.tv_region);
        // The region text holds three space-separated parts once all levels are applied.
        AppRobot.waitUntil(() -> tvRegion.getText().toString().split(" ").length == 3);

        AppRobot.type(register, R.id.et_mobile, mobile);
        String code = requestCode(register, R.id.tv_captcha, mobile);
        AppRobot.type(register, R.id.et_captcha, code);
        // Submit is enabled only once the form is complete; success toasts and moves on to
        // UpdatePasswordActivity for the first password.
        AppRobot.waitUntil(() -> register.findViewById(R.id.btn_submit).isEnabled());
        AppRobot.click(register, R.id.btn_submit);
        AppRobot.waitForToast("注册完成");
        Activity setPassword = AppRobot.follow();
        assertTrue(setPassword instanceof UpdatePasswordActivity);

        AppRobot.type(setPassword, R.id.et_mobile, mobile);
        String personCode = requestCode(setPassword, R.id.tv_captcha, mobile);
        AppRobot.type(setPassword, R.id.et_captcha, personCode);
        AppRobot.type(setPassword, R.id.et_newPassword, "secret88");
        AppRobot.type(setPassword, R.id.et_confirmPassword, "secret88");
        AppRobot.waitUntil(() -> setPassword.findViewById(R.id.btn_submit).isEnabled());
        AppRobot.click(setPassword, R.id.btn_submit);
        AppRobot.waitForToast("密码设置成功");

        // Only the app side is reset, so the session is gone while the new account stays on the
        // server; logging in with the new password proves it was saved.
        AppRobot.reset();
        passwordLogin(mobile, "secret88");
        assertTrue(AppRobot.follow() instanceof FrameworkV2Activity);
    }

    @Test
    public void identityVerificationReturnsTheVerifiedMobile() {
        passwordLogin("13800000000", "123456");
        Activity main = AppRobot.follow();
        // The verify screen must finish with RESULT_OK and the mobile it verified under
        // RESULT_MOBILE, which here differs from the logged-in number.
        main.startActivityForResult(new Intent(main, IdentityVerificationActivity.class), 2563);
        Activity verify = AppRobot.follow();
        AppRobot.type(verify, R.id.et_mobile, "13700000001");
        String code = requestCode(verify, R.id.tv_captcha, "13700000001");
        AppRobot.type(verify, R.id.et_captcha, code);
        AppRobot.waitUntil(() -> verify.findViewById(R.id.btn_submit).isEnabled());
        AppRobot.click(verify, R.id.btn_submit);
        AppRobot.waitUntil(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertEquals("13700000001", shadowOf(verify).getResultIntent().getStringExtra(IdentityVerificationActivity.RESULT_MOBILE));
    }

    @Test
    public void sendCodeWithANumberJustMadeInvalidSaysWhy() {
        Activity login = AppRobot.launch();
        AppRobot.type(login, R.id.et_sms_login_mobile, "13800000000");
        AppRobot.waitUntil(() -> login.findViewById(R.id.tv_sms_login_get_code).isEnabled());
        // Shortening the number after the button was enabled checks that the tap itself validates
        // and toasts the reason rather than relying on the enabled state.
        AppRobot.type(login, R.id.et_sms_login_mobile, "1380000");
        AppRobot.click(login, R.id.tv_sms_login_get_code);
        AppRobot.waitForToast("请检查手机号码格式");
    }

    @Test
    public void identityCheckWithTheCodeJustClearedSaysWhy() {
        Activity verify = AppRobot.start(new Intent(RuntimeEnvironment.getApplication(), IdentityVerificationActivity.class));
        AppRobot.type(verify, R.id.et_mobile, "13700000001");
        AppRobot.type(verify, R.id.et_captcha, "1234");
        AppRobot.waitUntil(() -> verify.findViewById(R.id.btn_submit).isEnabled());
        // Clearing the code after submit was enabled likewise checks that the tap validates the
        // code field.
        AppRobot.type(verify, R.id.et_captcha, "");
        AppRobot.click(verify, R.id.btn_submit);
        AppRobot.waitForToast("请输入短信验证码");
    }

    @Test
    public void setPasswordScreenSkipCloses() {
        Activity login = AppRobot.launch();
        login.startActivity(new Intent(login, SetPasswordActivity.class));
        Activity setPassword = AppRobot.follow();
        // The right text must read 跳过; the tap goes to its parent, the view that handles it, and
        // must finish the screen.
        assertEquals("跳过", ((com.vondear.rxui.view.RxTitle) setPassword.findViewById(R.id.rxTitle)).getTvRight().getText().toString());
        ((android.view.View) ((com.vondear.rxui.view.RxTitle) setPassword.findViewById(R.id.rxTitle)).getTvRight().getParent()).performClick();
        assertTrue(setPassword.isFinishing());
    }

    @Test
    public void changePasswordFromSettingsThenLogOut() {
        passwordLogin("13800000000", "123456");
        Activity main = AppRobot.follow();
        AppRobot.waitUntil(() -> main.findViewById(R.id.mine_setting) != null);
        AppRobot.click(main, R.id.mine_setting);
        // Settings stays open beneath the update screen, so after the change finishes that screen
        // the logout button can be tapped on settings directly.
        Activity settings = AppRobot.follow();
        AppRobot.clickText(settings, "修改密码");
        Activity update = AppRobot.follow();
        assertTrue(update instanceof UpdatePasswordActivity);
        // The update screen is prefilled with the logged-in mobile.
        assertEquals("13800000000", ((TextView) update.findViewById(R.id.et_mobile)).getText().toString());
        String code = requestCode(update, R.id.tv_captcha, "13800000000");
        AppRobot.type(update, R.id.et_captcha, code);
        AppRobot.type(update, R.id.et_newPassword, "123456");
        AppRobot.type(update, R.id.et_confirmPassword, "123456");
        AppRobot.waitUntil(() -> update.findViewById(R.id.btn_submit).isEnabled());
        AppRobot.click(update, R.id.btn_submit);
        AppRobot.waitForToast("密码设置成功");
        assertTrue(update.isFinishing());

        AppRobot.click(settings, R.id.btn_logout_button);
        assertTrue(AppRobot.follow() instanceof LoginActivity);
        // Logging out leads to LoginActivity and clears every stored token.
        assertTrue(AppRobot.tokens().isEmpty());
    }
}
