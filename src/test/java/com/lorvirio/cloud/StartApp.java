package com.lorvirio.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): runs the application and its launcher under Robolectric
 * with the stand-in server and bike, then writes the screen to target/start.png and prints the texts on it.
 * With -Dstart.login=mobile/password it first logs in through the form, so the start finds a stored login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        String login = System.getProperty("start.login");
        if (login != null) {
            // -Dstart.login=mobile/password: log in through the form first, so that the start finds a stored login.
            Activity form = AppRobot.launch();
            AppRobot.click(form, R.id.rb_pwd_login);
            // Split at the first '/': the mobile cannot contain one, the password can. A value
            // without '/' throws here.
            AppRobot.type(form, R.id.et_pwd_login_mobile, login.substring(0, login.indexOf('/')));
            AppRobot.type(form, R.id.et_pwd_login_password, login.substring(login.indexOf('/') + 1));
            AppRobot.click(form, R.id.btn_login_button);
            AppRobot.follow();
            // Closes the screens but keeps the stored login for the launch below.
            AppRobot.closeAll();
        }
        AppRobot.launch();
        // The activities the app starts by itself (a stored login opens the main screen after a second) are started
        // as Android would, until start.seconds have passed.
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 2) * 1000;
        // Runs at least once, even with start.seconds=0.
        do {
            AppRobot.pause(500);
            Intent next;
            // Drains every intent started so far; those without a component are skipped.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    AppRobot.start(next);
                }
            }
        } while (System.currentTimeMillis() < end);
        Activity shown = AppRobot.current();
        View root = shown.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist, as it does
        // under Maven.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + shown.getClass().getName() + " -> target/start.png");
        for (String text : AppRobot.texts(root)) {
            System.out.println("  " + text);
        }
    }
}
