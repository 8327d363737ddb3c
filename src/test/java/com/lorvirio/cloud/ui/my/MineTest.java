/*
 * Drives the logged-in "我的" tab under Robolectric through settings, the update check, feedback and
 * the about pages, and asserts on what the screens show and on what reaches the server. Each test
 * logs in through MineRobot.logInToMine, opens each next screen by clicking a label, and takes the
 * started activity with MineRobot.follow. Results are read through Robolectric shadows (toasts,
 * dialogs, started intents, WebView loads), through the Room database and shared preferences, and
 * through HomeEndpoints.storedFeedback for submitted feedback.
 */
package com.lorvirio.cloud.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.hutool.core.io.FileUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvirio.cloud.AppRobot;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.room.database.AppDatabase;
import com.lorvirio.cloud.room.entity.Bicycle;
import com.lorvirio.cloud.room.entity.SharedPrefsUtil;
import com.lorvirio.cloud.ui.home.CarFragment;
import com.lorvirio.cloud.ui.imagepicker.ImagePreviewActivity;
import com.lorvirio.cloud.ui.login.LoginActivity;
import com.lorvirio.cloud.ui.my.transfer.TransferOwnerActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.HomeEndpoints;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Both resets run before every test, so server data and app state left by an earlier test
     * cannot satisfy a wait in a later one.
     */
    @Before
    public void setUp() {
        StandInServer.reset();
        AppRobot.reset();
    }

    @Test
    public void settingsClearTheCacheOpenTransferAndLogOutClearsTheVehicle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes 5000 zero bytes into a subfolder of the cache directory before login. The cache
        // is then non-empty when settings computes its size, and the clear step has a folder to
        // delete.
        FileUtil.writeBytes(new byte[5000], new File(app.getCacheDir(), "old-pictures/p.bin"));
        Activity main = MineRobot.logInToMine().get();
        // The expected text is taken after login, so anything login itself cached is counted too.
        // It uses the same FileUtil formatting that the settings screen must show.
        String size = FileUtil.readableFileSize(FileUtil.size(app.getCacheDir()));
        AppRobot.clickText(main, "设置");
        Activity settings = MineRobot.follow().get();
        assertTrue(settings instanceof SettingActivity);
        // waitUntil polls, so the size text may appear some time after the screen opens.
        AppRobot.waitUntil(() -> MineRobot.texts(settings).contains(size));

        AppRobot.clickText(settings, "清空缓存");
        MineRobot.clickInDialog("确定");
        AppRobot.waitForToast("缓存清理完成");
        // Clearing must delete the seeded folder itself, not just empty it, and the size line must
        // then show "0.0B".
        assertFalse(new File(app.getCacheDir(), "old-pictures").exists());
        AppRobot.waitUntil(() -> MineRobot.texts(settings).contains("0.0B"));

        AppRobot.clickText(settings, "车主转让");
        // Transfer is checked only as the started intent's class name; that activity is not
        // created here.
        assertEquals(TransferOwnerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Seeds a cached vehicle both in Room and under CarFragment.bicycleKey, so that logout has
        // something to clear.
        Bicycle cached = new Bicycle();
        cached.bicycleId = "1";
        AppDatabase.getInstance(app).bicycleDao().insert(cached);
        SharedPrefsUtil.putString(app, CarFragment.bicycleKey, "{\"bicycleId\":\"1\"}");
        AppRobot.click(settings, R.id.btn_logout_button);
        assertTrue(MineRobot.follow().get() instanceof LoginActivity);
        assertTrue(AppRobot.tokens().isEmpty());
        assertTrue(AppDatabase.getInstance(app).bicycleDao().findAll().isEmpty());
        // The default passed is null, so getting "" back shows logout wrote an empty string under
        // the key rather than removing it.
        assertEquals("", SharedPrefsUtil.getString(app, CarFragment.bicycleKey, null));
    }

    /** A Bugly download task in the given state (DownloadTask.INIT, COMPLETE, DOWNLOADING, PAUSED...). */
    private static DownloadTask task(int status) {
        // The download operations are overridden as no-ops returning null or 0, so nothing is
        // fetched; only getStatus carries the given state into the dialog.
        return new DownloadTask("http://api1.service.example/oss/file/app.apk", "", "app.apk", "") {
            @Override public File getSaveFile() { return null; }
            @Override public void download() { }
            @Override public void delete(boolean b) { }
            @Override public void stop() { }
            @Override public int getStatus() { return status; }
            @Override public long getCostTime() { return 0; }
        };
    }

    @Test
    public void checkForUpdatesShowsProgressThenLatestAndTheUpdateDialogModes() {
        Activity main = MineRobot.logInToMine().get();
        AppRobot.clickText(main, "检查更新");
        // The pause lets the click's work run before the Beta listeners are called by hand below.
        AppRobot.pause(500);

        // What Bugly calls for a manual check: progress, then "no newer version"; a check without info shows nothing.
        Beta.upgradeStateListener.onUpgrading(true);
        // The progress dialog is found by its text inside the latest dialog's decor view.
        assertTrue(AppRobot.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "正在检查更新...") != null);
        Beta.upgradeStateListener.onUpgradeNoVersion(true);
        assertEquals("当前版本为最新版本", ShadowToast.getTextOfLatestToast());
        // The no-version callback must close the progress dialog as well as show the toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        UpgradeInfo none = null;
        Beta.upgradeListener.onUpgrade(0, none, true, false);
        // A callback without UpgradeInfo must not open the update dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof RxCheckUpdateDialog);

        // The update dialog as the upgrade listener builds it (Bugly's strategy task needs its server).
        RxCheckUpdateDialog optional = new RxCheckUpdateDialog(main);
        // Type 1 is the optional mode: the cancel button stays visible and back dismisses the
        // dialog.
        optional.setUpdateType(1);
        optional.updateSureButton(task(DownloadTask.PAUSED)).show();
        // A PAUSED task turns the confirm button into "继续下载" (continue the download).
        assertEquals("继续下载", optional.getSureView().getText().toString());
        assertEquals(View.VISIBLE, optional.getCancelView().getVisibility());
        optional.onBackPressed();
        assertFalse(optional.isShowing());

        // A forced update: no cancel button, and back does not close it.
        RxCheckUpdateDialog forced = new RxCheckUpdateDialog(main);
        // Type 2 is the forced mode, checked against the optional one above.
        forced.setUpdateType(2);
        forced.updateSureButton(task(DownloadTask.INIT)).show();
        assertEquals("立即更新", forced.getSureView().getText().toString());
        assertEquals(View.GONE, forced.getCancelView().getVisibility());
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        // updateSureButton hands back the dialog, so the label can be read straight off the result
        // for each further state: DOWNLOADING gives "暂停" and COMPLETE gives "立即安装".
        assertEquals("暂停", forced.updateSureButton(task(DownloadTask.DOWNLOADING)).getSureView().getText().toString());
        assertEquals("立即安装", forced.updateSureButton(task(DownloadTask.COMPLETE)).getSureView().getText().toString());
    }

    /**
     * The float layout holds one view per picked photo plus a trailing add tile. Its child count
     * is used below to count photos.
     */
    private static QMUIFloatLayout photos(Activity feedback) {
        return (QMUIFloatLayout) find(feedback.getWindow().getDecorView(), QMUIFloatLayout.class);
    }

    /**
     * Depth-first, parent before children: it returns the first view in the tree that is an
     * instance of type, or null if none is.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void feedbackWithPhotosPreviewDeleteAndSubmit() {
        Activity main = MineRobot.logInToMine().get();
        AppRobot.clickText(main, "意见反馈");
        Activity feedback = MineRobot.follow().get();
        assertTrue(feedback instanceof FeedbackActivity);
        QMUIFloatLayout photos = photos(feedback);
        // The last child is the add tile. After three picks the layout has four children: three
        // photos and the tile.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        List<LocalMedia> picked = MineRobot.images(3);
        MineRobot.pick(feedback, picked);
        assertEquals(4, photos.getChildCount());

        // Preview the first photo and delete it there.
        photos.getChildAt(0).performClick();
        ActivityController<? extends android.app.Activity> preview = MineRobot.follow();
        assertTrue(preview.get() instanceof ImagePreviewActivity);
        preview.get().findViewById(R.id.qmui_topbar_item_right_image).performClick();
        preview.get().findViewById(R.id.qmui_topbar_item_left_back).performClick();
        MineRobot.returnResult(feedback, preview);
        assertEquals(3, photos.getChildCount());

        // Selecting this category is what makes the server receive type 2 below.
        AppRobot.clickText(feedback, "手机软件问题");
        ((TextView) find(feedback.getWindow().getDecorView(), android.widget.EditText.class)).setText("车况页偶尔不刷新");
        AppRobot.click(feedback, R.id.btn_submit);
        AppRobot.waitForToast("提交成功");
        // A successful submit shows a toast and then finishes the screen.
        assertTrue(feedback.isFinishing());

        // Exactly one entry must be stored. Its two files are the second and third picks, in that
        // order and matched by byte size, because the first was deleted in the preview.
        JSONArray stored = JSON.parseArray(HomeEndpoints.storedFeedback());
        assertEquals(1, stored.size());
        JSONObject entry = stored.getJSONObject(0);
        assertEquals("车况页偶尔不刷新", entry.getString("question"));
        assertEquals(2, entry.getIntValue("type"));
        JSONArray files = entry.getJSONArray("files");
        assertEquals(2, files.size());
        assertEquals(new File(picked.get(1).getPath()).length(), files.getJSONObject(0).getLongValue("size"));
        assertEquals(new File(picked.get(2).getPath()).length(), files.getJSONObject(1).getLongValue("size"));
    }

    @Test
    public void feedbackNeedsTextAndAPhotoAndTakesAtMostNine() {
        Activity main = MineRobot.logInToMine().get();
        AppRobot.clickText(main, "意见反馈");
        Activity feedback = MineRobot.follow().get();
        // An empty form is refused for its text first; once text is typed, it is refused again for
        // having no photo.
        AppRobot.click(feedback, R.id.btn_submit);
        AppRobot.waitForToast("请输入问题描述");
        AppRobot.pause(1100);
        ((TextView) find(feedback.getWindow().getDecorView(), android.widget.EditText.class)).setText("无法连接蓝牙");
        AppRobot.click(feedback, R.id.btn_submit);
        AppRobot.waitForToast("请上传问题图片");

        QMUIFloatLayout photos = photos(feedback);
        // With no photos yet, the add tile is child 0.
        photos.getChildAt(0).performClick();
        MineRobot.pick(feedback, MineRobot.images(9));
        // Nine picks give nine children and no add tile, so nine is the most the layout takes.
        assertEquals(9, photos.getChildCount());
        // None of the refused submits reached the server: the stored feedback is still an empty
        // JSON array, and the screen stays open.
        assertEquals("[]", HomeEndpoints.storedFeedback());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndLoadsPolicyAndQuestionPages() {
        Activity main = MineRobot.logInToMine().get();
        AppRobot.clickText(main, "关于我们");
        Activity about = MineRobot.follow().get();
        assertTrue(about instanceof AboutActivity);
        // The version line must read "版本：" followed by a name and "(build N)".
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().matches("版本：.+\\(build \\d+\\)"));

        AppRobot.clickText(about, "隐私政策");
        Activity policy = MineRobot.follow().get();
        assertTrue(policy instanceof AboutPolicyWebActivity);
        assertTrue(MineRobot.texts(policy).contains("隐私政策"));
        WebView policyWeb = policy.findViewById(R.id.web_base);
        // The policy page is loaded as HTML data with a base URL, so its content is checked on the
        // last loadDataWithBaseURL call.
        AppRobot.waitUntil(() -> shadowOf(policyWeb).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(policyWeb).getLastLoadDataWithBaseURL().data.contains("<h1>隐私政策</h1>"));

        AppRobot.clickText(about, "常见问题");
        Activity question = MineRobot.follow().get();
        assertTrue(question instanceof AboutQuestionWebActivity);
        assertTrue(MineRobot.texts(question).contains("常见问题"));
        WebView questionWeb = question.findViewById(R.id.web_base);
        // The questions page is loaded by URL instead. Its body is fetched through
        // MineRobot.download and decoded as UTF-8 before the heading is checked.
        AppRobot.waitUntil(() -> shadowOf(questionWeb).getLastLoadedUrl() != null);
        String page = new String(MineRobot.download(shadowOf(questionWeb).getLastLoadedUrl()), StandardCharsets.UTF_8);
        assertTrue(page.contains("<h1>常见问题</h1>"));
    }
}
