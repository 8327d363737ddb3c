/*
 * Checks a cold start: the application Robolectric runs is the app's own class with its Bluetooth
 * client created, and the launcher opens the login form with the SMS panel shown and the password
 * panel hidden. Tapping the password tab swaps the two panels, and the test runs the main looper
 * until the swap is visible.
 */
package com.lorvirio.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lorvirio.cloud.ui.login.LoginActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Clears stored tokens, open activities and the last toast, so the launcher shows the
        // login form instead of moving on with a saved login.
        AppRobot.reset();
    }

    @Test
    public void applicationStartsAndLauncherShowsLoginForm() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SmartGOApplication);
        assertNotNull(SmartGOApplication.getBluetoothClient());

        Activity login = AppRobot.launch();
        assertTrue(login instanceof LoginActivity);
        List<String> texts = AppRobot.texts(login.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("验证码登录", "密码登录", "请输入手机号", "获取验证码", "登录", "注册")));
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_sms_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_pwd_login).getVisibility());

        AppRobot.click(login, R.id.rb_pwd_login);
        AppRobot.waitUntil(() -> login.findViewById(R.id.ll_pwd_login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.ll_sms_login).getVisibility());
    }
}
