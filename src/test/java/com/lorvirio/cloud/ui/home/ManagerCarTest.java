package com.lorvirio.cloud.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.lorvirio.cloud.AppRobot;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.ui.FrameworkV2Activity;
import com.vondear.rxui.view.RxTitle;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ManagerCarTest {

    @Before
    public void setUp() {
        StandInServer.reset();
        AppRobot.reset();
    }

    /** Logs in and waits on "车况" until the title shows the vehicle's icon (settings or watch). */
    private static RxTitle login(String mobile) {
        Activity login = AppRobot.launch();
        AppRobot.click(login, R.id.rb_pwd_login);
        AppRobot.type(login, R.id.et_pwd_login_mobile, mobile);
        AppRobot.type(login, R.id.et_pwd_login_password, "123456");
        AppRobot.click(login, R.id.btn_login_button);
        Activity main = AppRobot.follow();
        assertTrue(main instanceof FrameworkV2Activity);
        return main.findViewById(R.id.rxTitle);
    }

    /** The owner's way in: on "车况" the title's settings icon of the owned, activated vehicle. */
    private static Activity openManager() {
        RxTitle title = login("13800000000");
        AppRobot.waitUntil(() -> title.getIvRight().getVisibility() == View.VISIBLE
                && title.getTvRight().getVisibility() != View.VISIBLE);
        title.getLlRight().performClick();
        Activity manager = AppRobot.follow();
        assertTrue(manager instanceof ManagerCarActivity);
        return manager;
    }

    /** The list's texts, once it shows the given text. */
    private static List<String> listShows(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recycleView);
        AppRobot.waitUntil(() -> AppRobot.texts(list).contains(text));
        return AppRobot.texts(list);
    }

    /** The user leaves the child screen: its result (if any) reaches the parent, which resumes. */
    private static void back(Activity parent, Activity child) {
        if (!child.isFinishing()) {
            child.finish();
        }
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(parent);
    }

    @Test
    public void ownerSeesKeysAndMotors() {
        Activity manager = openManager();
        System.out.println("TEXTS " + listShows(manager, "亲亲钥匙"));
    }
}
