/*
 * Exercises the profile screens reached from the "我的" tab, both PersonalV2Activity and the legacy
 * PersonalActivity with MineFragment, for editing, region and gender choice, avatar upload and
 * ID-card authentication. Fields are edited in EditActivity, and results travel back to the
 * profile screen through MineRobot.returnResult. Saved values are checked on the JSON that
 * MineRobot.profile returns, and on what the tab shows once it resumes. ID-card recognition is fed
 * by a temp image named in the system property standin.ocr.image. tearDown clears that property
 * after each test, so a card written for one test is never read by the next.
 */
package com.lorvirio.cloud.ui.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorvirio.cloud.AppRobot;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.ui.EditActivity;
import com.lorvirio.cloud.ui.region.RegionActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.vondear.rxui.view.RxTitle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Before
    public void setUp() {
        StandInServer.reset();
        AppRobot.reset();
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.ocr.image");
    }

    /**
     * Opens the EditActivity behind a labelled row, types the value, and clicks the parent of the
     * title's right text view to confirm. It then hands the edit's result back to the profile
     * screen; the short pauses let the typing and the reply settle.
     */
    private static void edit(Activity personal, String row, String value) {
        AppRobot.clickText(personal, row);
        ActivityController<? extends Activity> edit = MineRobot.follow();
        assertTrue(edit.get() instanceof EditActivity);
        AppRobot.type(edit.get(), R.id.et_input, value);
        AppRobot.pause(300);
        ((View) ((RxTitle) edit.get().findViewById(R.id.rxTitle)).getTvRight().getParent()).performClick();
        MineRobot.returnResult(personal, edit);
        AppRobot.pause(300);
    }

    @Test
    public void editProfileAndSeeItOnTheMineTab() {
        ActivityController<? extends Activity> main = MineRobot.logInToMine();
        TextView name = main.get().findViewById(R.id.pivh_tv_nickName);
        // The tab shows the mobile masked: the first three and last four digits are kept, so
        // 13800000000 becomes 138****0000.
        AppRobot.waitUntil(() -> "演示用户".contentEquals(name.getText()));
        assertEquals("138****0000", ((TextView) main.get().findViewById(R.id.pivh_tv_mobile)).getText().toString());
        AppRobot.click(main.get(), R.id.ll_personal_layout);
        ActivityController<? extends Activity> personalController = MineRobot.follow();
        Activity personal = personalController.get();
        assertTrue(personal instanceof PersonalV2Activity);
        AppRobot.waitUntil(() -> MineRobot.texts(personal).contains("演示用户"));
        // The seeded region is shown as its three names joined by spaces.
        assertTrue(MineRobot.texts(personal).contains("广东省 深圳市 南山区"));

        edit(personal, "昵称", "小蓝");
        edit(personal, "详细地址", "科技园1号");

        AppRobot.clickText(personal, "性别");
        MineRobot.clickInDialog("女");
        AppRobot.pause(300);

        AppRobot.clickText(personal, "所在地");
        ActivityController<? extends Activity> region = MineRobot.follow();
        assertTrue(region.get() instanceof RegionActivity);
        ListView list = region.get().findViewById(R.id.lv_region);
        // Takes the first item on each of three region levels. After each click it waits until the
        // activity finishes, the list empties, or its first item changes, so the next click never
        // lands on the old level's list.
        for (int level = 0; level < 3; level++) {
            AppRobot.waitUntil(() -> list.getAdapter().getCount() > 0);
            Object first = list.getAdapter().getItem(0);
            list.performItemClick(null, 0, 0);
            AppRobot.waitUntil(() -> region.get().isFinishing() || list.getAdapter().getCount() == 0 || list.getAdapter().getItem(0) != first);
        }
        MineRobot.returnResult(personal, region);
        // The first entry at each level gives this region; on the server it is saved as code
        // 110101 with path /北京市/市辖区/东城区.
        AppRobot.waitUntil(() -> MineRobot.texts(personal).contains("北京市 市辖区 东城区"));
        AppRobot.pause(300);

        AppRobot.clickText(personal, "头像");
        MineRobot.clickInDialog("从相册中选择");
        List<LocalMedia> picked = MineRobot.images(1);
        MineRobot.pick(personal, picked);
        // The upload is done once headImg turns into a file URL under the OSS file path.
        AppRobot.waitUntil(() -> MineRobot.profile().getString("headImg").startsWith("http://api1.service.example/oss/file/"));

        JSONObject saved = MineRobot.profile();
        assertEquals("小蓝", saved.getString("realName"));
        // The female choice in the dialog is saved as the letter F.
        assertEquals("F", saved.getString("gender"));
        assertEquals("110101", saved.getString("region"));
        assertEquals("/北京市/市辖区/东城区", saved.getString("path"));
        assertEquals("科技园1号", saved.getString("address"));
        // The uploaded bytes must equal the compressed file, not the original pick.
        assertArrayEquals(readAll(new File(picked.get(0).getCompressPath())), MineRobot.download(saved.getString("headImg")));

        // Back on "我的": the tab reloads and shows the new name with the female icon.
        AppRobot.click(personal, R.id.qmui_topbar_item_left_back);
        assertTrue(personal.isFinishing());
        personalController.pause().stop().destroy();
        main.pause().resume();
        AppRobot.waitUntil(() -> "小蓝".contentEquals(name.getText()));
        // Index 2 of getCompoundDrawables is the right-hand drawable, which must be created from
        // the female gender icon.
        Drawable gender = name.getCompoundDrawables()[2];
        assertEquals(R.drawable.ic_gender_female, shadowOf(gender).getCreatedFromResId());
    }

    @Test
    public void failedAvatarUploadLeavesTheProfileAsItWas() {
        ActivityController<? extends Activity> main = MineRobot.logInToMine();
        AppRobot.click(main.get(), R.id.ll_personal_layout);
        Activity personal = MineRobot.follow().get();
        AppRobot.waitUntil(() -> MineRobot.texts(personal).contains("演示用户"));
        AppRobot.clickText(personal, "头像");
        MineRobot.clickInDialog("使用相机拍摄");
        List<LocalMedia> picked = MineRobot.images(1);
        // Deleting the compressed file before handing it back makes the avatar upload fail.
        new File(picked.get(0).getCompressPath()).delete();
        MineRobot.pick(personal, picked);
        AppRobot.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        AppRobot.pause(500);
        // After the failure toast, headImg is still the empty string it started as, and the screen
        // stays open.
        assertEquals("", MineRobot.profile().getString("headImg"));
        assertFalse(personal.isFinishing());
    }

    /** Writes an ID card side for the OCR stand-in: the camera returns the image, recognition reads the fields beside it. */
    private static void cardSide(String name, String words) {
        try {
            // Each call writes a fresh temp image and overwrites the property, so only the most
            // recent side is ever served.
            File image = File.createTempFile(name, ".jpg");
            Files.copy(new File("src/main/res/drawable/ic_p_image.png").toPath(), image.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            // The fields sit in a file named after the image plus ".json", wrapped in a
            // words_result object.
            Files.write(new File(image.getPath() + ".json").toPath(),
                    ("{\"words_result\": {" + words + "}}").getBytes(StandardCharsets.UTF_8));
            System.setProperty("standin.ocr.image", image.getPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * FRONT and BACK are JSON members spliced into words_result by cardSide. FRONT holds the
     * front-side fields, and BACK holds the issuing office and expiry.
     */
    private static final String FRONT = "\"姓名\": {\"words\": \"张三\"}, \"性别\": {\"words\": \"男\"}, \"民族\": {\"words\": \"汉\"},"
            + " \"住址\": {\"words\": \"广东省深圳市南山区科技园1号\"}, \"公民身份号码\": {\"words\": \"440305199001011234\"}";
    private static final String BACK = "\"签发机关\": {\"words\": \"深圳市公安局南山分局\"}, \"失效日期\": {\"words\": \"20380101\"}";

    /** The legacy 我的 tab (MineFragment), added over the logged-in main screen. */
    private static MineFragment addLegacyMine(Activity main) {
        // commitNow attaches the fragment synchronously, so getView is usable as soon as this
        // returns.
        MineFragment mine = new MineFragment();
        ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, mine).commitNow();
        return mine;
    }

    /** Scans one side: tap, the camera answers, recognition and upload follow. */
    private static void scan(Activity auth, int side, String name, String words) {
        // The card is written before the tap, so it is in place when the camera's result comes
        // back and recognition runs.
        cardSide(name, words);
        AppRobot.click(auth, side);
        MineRobot.returnResult(auth, MineRobot.follow());
    }

    @Test
    public void legacyProfileScreensAuthenticateByIdCardAndShowTheCertificate() {
        ActivityController<? extends Activity> main = MineRobot.logInToMine();
        MineFragment mine = addLegacyMine(main.get());
        TextView mobile = mine.getView().findViewById(R.id.pivh_tv_mobile);
        AppRobot.waitUntil(() -> "13800000000".contentEquals(mobile.getText()));
        assertEquals("演示用户", ((TextView) mine.getView().findViewById(R.id.pivh_tv_nickName)).getText().toString());

        mine.getView().findViewById(R.id.ll_personal_layout).performClick();
        ActivityController<? extends Activity> personal = MineRobot.follow();
        assertTrue(personal.get() instanceof PersonalActivity);
        TextView gender = personal.get().findViewById(R.id.tv_gender_text);
        AppRobot.waitUntil(() -> "男".contentEquals(gender.getText()));
        assertEquals("138****0000", ((TextView) personal.get().findViewById(R.id.tv_mobile_text)).getText().toString());
        AppRobot.click(personal.get(), R.id.ll_authentication);
        ActivityController<? extends Activity> authController = MineRobot.follow();
        Activity auth = authController.get();
        assertTrue(auth instanceof AuthenticationActivity);

        scan(auth, R.id.rl_idcard_front, "front", FRONT);
        // A recognised front side hides the front block but leaves the screen open; only the back
        // side completes the upload and finishes it.
        AppRobot.waitUntil(() -> auth.findViewById(R.id.ll_idcard_front).getVisibility() == View.GONE);
        assertFalse(auth.isFinishing());
        scan(auth, R.id.rl_idcard_back, "back", BACK);
        AppRobot.waitForToast("实名认证信息上传成功！");
        assertTrue(auth.isFinishing());
        authController.pause().stop().destroy();

        // The user goes back and opens the profile again: verified, the tap shows the certificate.
        personal.pause().stop().destroy();
        AppRobot.pause(1100);
        mine.getView().findViewById(R.id.ll_personal_layout).performClick();
        Activity again = MineRobot.follow().get();
        TextView status = again.findViewById(R.id.tv_authentication_status_text);
        // Once authentication has passed, the same row opens CredentialActivity instead of the
        // form.
        AppRobot.waitUntil(() -> "认证通过".contentEquals(status.getText()));
        AppRobot.click(again, R.id.ll_authentication);
        Activity credential = MineRobot.follow().get();
        assertTrue(credential instanceof CredentialActivity);
        AppRobot.waitUntil(() -> MineRobot.texts(credential).contains("440305199001011234"));
        List<String> texts = MineRobot.texts(credential);
        assertTrue(texts.containsAll(List.of("张三", "男", "广东省深圳市南山区科技园1号", "居民身份证", "20380101")));
    }

    @Test
    public void ocrResultWithABlankFieldKeepsTheFormOpen() {
        Activity main = MineRobot.logInToMine().get();
        main.startActivity(new Intent(main, AuthenticationActivity.class));
        Activity auth = MineRobot.follow().get();
        // Blanking one front field still lets both sides be recognised and hidden, but the form
        // must not finish.
        scan(auth, R.id.rl_idcard_front, "front", FRONT.replace("\"汉\"", "\"\""));
        AppRobot.waitUntil(() -> auth.findViewById(R.id.ll_idcard_front).getVisibility() == View.GONE);
        scan(auth, R.id.rl_idcard_back, "back", BACK);
        AppRobot.waitUntil(() -> auth.findViewById(R.id.ll_idcard_back).getVisibility() == View.GONE);
        AppRobot.pause(500);
        assertFalse(auth.isFinishing());
        // The server side is checked too: certInfo must answer with code 1005 after the
        // blank-field scans.
        assertEquals(1005, MineRobot.get("https://api1.service.example/dalink/person/certInfo").getIntValue("code"));
    }

    @Test
    public void failedIdCardRecognitionEndsTheLoadingWithAMessage() {
        Activity main = MineRobot.logInToMine().get();
        main.startActivity(new Intent(main, AuthenticationActivity.class));
        Activity auth = MineRobot.follow().get();
        cardSide("blurry", FRONT);
        // Removing the JSON beside the image leaves recognition without fields. A toast starting
        // with "recognition failed" must appear, and the loading dialog must be closed.
        new File(System.getProperty("standin.ocr.image") + ".json").delete();
        AppRobot.click(auth, R.id.rl_idcard_front);
        MineRobot.returnResult(auth, MineRobot.follow());
        AppRobot.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("recognition failed"));
        AppRobot.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void legacyMineTabReloadsAfterTheProfileScreen() {
        ActivityController<? extends Activity> main = MineRobot.logInToMine();
        MineFragment mine = addLegacyMine(main.get());
        TextView name = mine.getView().findViewById(R.id.pivh_tv_nickName);
        AppRobot.waitUntil(() -> "演示用户".contentEquals(name.getText()));
        mine.getView().findViewById(R.id.ll_personal_layout).performClick();
        ActivityController<? extends Activity> personal = MineRobot.follow();
        AppRobot.waitUntil(() -> "男".contentEquals(((TextView) personal.get().findViewById(R.id.tv_gender_text)).getText()));
        edit(personal.get(), "昵称", "小蓝");
        // Back from the legacy profile returns a result to main, which makes the legacy tab show
        // the edited nickname.
        personal.get().onBackPressed();
        MineRobot.returnResult(main.get(), personal);
        AppRobot.waitUntil(() -> "小蓝".contentEquals(name.getText()));
    }

    /** The user picks a gender and an edit comes back (as after a recreation) while the profile's reply is still queued. */
    private static void editBeforeTheProfileArrives(Class<? extends Activity> type, int nameRequest) {
        MineRobot.logInToMine();
        // The activity is only created, not resumed, so it can be driven before its profile reply
        // has been handled.
        Activity personal = Robolectric.buildActivity(type).create().get();
        AppRobot.clickText(personal, "性别");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The gender dialog may not be showing yet, so in that case the click is skipped.
        // Otherwise it climbs from the "女" text to the nearest clickable ancestor.
        View female = dialog != null && dialog.isShowing() ? AppRobot.find(dialog.getWindow().getDecorView(), "女") : null;
        while (female != null && !female.isClickable()) {
            female = (View) female.getParent();
        }
        if (female != null) {
            female.performClick();
        }
        // The nickname result is delivered with the request code the given screen uses, as if
        // after a recreation.
        shadowOf(personal).callOnActivityResult(nameRequest, Activity.RESULT_OK, new Intent().putExtra(EditActivity.ET_RESULT, "小蓝"));
        AppRobot.pause(500);
        // Both edits must be dropped: the server profile keeps the seeded name and "男".
        assertEquals("演示用户", MineRobot.profile().getString("realName"));
        assertEquals("男", MineRobot.profile().getString("gender"));
    }

    @Test
    public void legacyProfileEditBeforeTheProfileArrivesIsDropped() {
        // 2561 is 0x0A01 (10 × 256 + 1), so both screens are driven with the same request code,
        // written once in decimal and once in hex.
        editBeforeTheProfileArrives(PersonalActivity.class, 2561);
    }

    @Test
    public void profileEditBeforeTheProfileArrivesIsDropped() {
        editBeforeTheProfileArrives(PersonalV2Activity.class, 0x0A01);
    }

    /**
     * Turns an IOException into an AssertionError, so callers fail the test instead of declaring
     * it.
     */
    private static byte[] readAll(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
