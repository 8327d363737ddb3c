package com.lorvirio.cloud.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.lorvirio.cloud.AppRobot;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.activity.EditSnActivity;
import com.lorvirio.cloud.apis.response.BicycleKeyResponse;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.lorvirio.cloud.ui.FrameworkV2Activity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.vondear.rxui.view.RxTitle;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The owner's vehicle management (keys, holders, binding a key, granted users) and what a granted user sees. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ManagerCarTest {

    @Before
    public void setUp() {
        StandInServer.reset();
        AppRobot.reset();
    }

    /** Logs in and waits on "车况" until the title shows the vehicle's icon (settings or watch). */
    private static Activity login(String mobile) {
        Activity login = AppRobot.launch();
        AppRobot.click(login, R.id.rb_pwd_login);
        AppRobot.type(login, R.id.et_pwd_login_mobile, mobile);
        AppRobot.type(login, R.id.et_pwd_login_password, "123456");
        AppRobot.click(login, R.id.btn_login_button);
        Activity main = AppRobot.follow();
        assertTrue(main instanceof FrameworkV2Activity);
        return main;
    }

    /** On "车况", taps the title's icon once the vehicle is shown, and starts the screen it opens. */
    private static Activity tapTitleIcon(Activity main) {
        RxTitle title = main.findViewById(R.id.rxTitle);
        AppRobot.waitUntil(() -> title.getIvRight().getVisibility() == View.VISIBLE
                && title.getTvRight().getVisibility() != View.VISIBLE);
        title.getLlRight().performClick();
        return AppRobot.follow();
    }

    /** The owner's way in: the settings icon of the owned, activated vehicle. */
    private static Activity openManager() {
        Activity manager = tapTitleIcon(login("13800000000"));
        assertTrue(manager instanceof ManagerCarActivity);
        return manager;
    }

    /** The list's texts, once it shows the given text. */
    private static List<String> listShows(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recycleView);
        AppRobot.waitUntil(() -> AppRobot.texts(list).contains(text));
        return AppRobot.texts(list);
    }

    /** The list's row that shows the text. */
    private static View row(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recycleView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRobot.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The screen the app asked to start next (not started). */
    private static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** The user leaves the child screen: its result (if any) reaches the parent, which resumes. */
    private static void back(Activity parent, Activity child) {
        AppRobot.waitUntil(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(parent);
    }

    /** Taps the view of the shown dialog that shows the text. */
    private static Dialog clickInDialog(String text) {
        AppRobot.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("dialog shows no " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return dialog;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(Activity activity) {
        return AppRobot.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void ownerSeesKeySectionsAndEachRowOpensItsScreen() {
        Activity manager = openManager();
        List<String> texts = listShows(manager, "电机控制器");
        assertTrue(texts.toString(), texts.containsAll(List.of("LV2024000000001", "钥匙", "1", "亲亲钥匙", "演示用户", "————")));

        AppRobot.clickText(manager, "亲亲钥匙");
        Intent key = nextStarted();
        assertEquals(ManagerKeyPermissionActivity.class.getName(), key.getComponent().getClassName());
        assertEquals("1", ((BicycleKeyResponse) key.getSerializableExtra("data")).getBicycleId());

        row(manager, "钥匙").findViewById(R.id.ll_add).performClick();
        assertEquals(BindCarKeyActivity.class.getName(), nextStarted().getComponent().getClassName());
        row(manager, "电机控制器").findViewById(R.id.ll_add).performClick();
        Intent motor = nextStarted();
        assertEquals(AddMotorActivity.class.getName(), motor.getComponent().getClassName());
        assertEquals("1", ((BicycleResponse) motor.getSerializableExtra("data")).getId());
        AppRobot.clickText(manager, "用户授权");
        assertEquals(ManagerCarUserActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void ownerRenamesTheKeyLimitsItsPeriodAndHandsItToAGrantedUser() {
        Activity manager = openManager();
        listShows(manager, "亲亲钥匙");
        AppRobot.clickText(manager, "亲亲钥匙");
        Activity key = AppRobot.follow();
        assertTrue(texts(key).toString(), texts(key).containsAll(List.of("亲亲钥匙", "演示用户")));

        AppRobot.clickText(key, "名称");
        AppRobot.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = findEditText(rename.getWindow().getDecorView());
        name.setText("车库钥匙");
        clickInDialog("确定");

        ((QMUICommonListItemView) parentOfType(find(key.getWindow().getDecorView(), "是否有有效期"), QMUICommonListItemView.class))
                .getSwitch().performClick();
        AppRobot.waitUntil(() -> texts(key).contains("开始时间"));

        AppRobot.clickText(key, "持有人");
        Activity holders = AppRobot.follow();
        assertTrue(holders instanceof ChangeKeyOwnerActivity);
        listShows(holders, "共享用户");
        AppRobot.clickText(holders, "共享用户");
        back(key, holders);
        AppRobot.waitUntil(() -> texts(key).contains("共享用户"));

        key.finish();
        back(manager, key);
        List<String> texts = listShows(manager, "车库钥匙");
        assertTrue(texts.toString(), texts.contains("共享用户"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("\\d{4}-.*——\\d{4}-.*")));
    }

    private static View parentOfType(View view, Class<?> type) {
        while (!type.isInstance(view)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
