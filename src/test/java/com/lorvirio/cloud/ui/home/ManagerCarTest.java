/*
 * Drives the app under Robolectric through the vehicle owner's management screens (keys, holders,
 * binding a key, granted users) and through what a granted user sees, with server and robot state
 * reset before each test. Helpers log in, open a screen from the title icon on "车况", read list
 * rows by their texts, and move between screens either by following the next started intent or by
 * handing a finished child's result back to its parent. Dialogs and toasts are read through
 * Robolectric's shadows. Replies arrive asynchronously, so each step waits for its visible effect
 * before the next one acts.
 */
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
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.cloud.AppRobot;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.activity.EditSnActivity;
import com.lorvirio.cloud.apis.response.BicycleKeyResponse;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.vondear.rxui.view.RxTitle;

import java.io.File;
import java.nio.file.Files;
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

    /**
     * Both resets run before every test, so a key renamed, bound or removed, or a grant taken
     * back, in one test does not carry into the next.
     */
    @Before
    public void setUp() {
        StandInServer.reset();
        AppRobot.reset();
    }

    /** Logs in through the password form; the main screen opens on "车况". */
    private static Activity login(String mobile) {
        // Every account in these tests logs in with the same password.
        return AppRobot.login(mobile, "123456");
    }

    /** On "车况", taps the title's icon once the vehicle is shown, and starts the screen it opens. */
    private static Activity tapTitleIcon(Activity main) {
        RxTitle title = main.findViewById(R.id.rxTitle);
        // The tap is made only once the icon is visible and the right-hand text is not, the state
        // the title shows once the vehicle is loaded.
        AppRobot.waitUntil(() -> title.getIvRight().getVisibility() == View.VISIBLE
                && title.getTvRight().getVisibility() != View.VISIBLE);
        // The click goes to the right-hand container that holds the icon; follow then starts
        // whichever screen the tap asked for.
        title.getLlRight().performClick();
        return AppRobot.follow();
    }

    /** The owner's way in: the settings icon of the owned, activated vehicle. */
    private static Activity openManager() {
        // The owner's account reaches the manager screen through this icon; the granted user's
        // account reaches a different screen through the same icon in a later test.
        Activity manager = tapTitleIcon(login("13800000000"));
        assertTrue(manager instanceof ManagerCarActivity);
        return manager;
    }

    /** The list's texts, once it shows the given text. */
    private static List<String> listShows(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recycleView);
        // Rows come from replies, so the wait is on a text rather than a row count; the texts are
        // read again after the wait, so the caller gets the list as it then stands.
        AppRobot.waitUntil(() -> AppRobot.texts(list).contains(text));
        return AppRobot.texts(list);
    }

    /** The list's row that shows the text. */
    private static View row(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recycleView);
        // Only the list's current children are searched, and the first child whose texts contain
        // the text wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRobot.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The screen the app asked to start next (not started). */
    private static Intent nextStarted() {
        // The shadow hands out each recorded intent once, so consecutive calls see consecutive
        // starts; the assertion fails the test if the tap started nothing.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** Starts the screen the app asked for with a parcelled copy of the intent, as Android hands extras over (not the sender's objects). */
    private static Activity followCopy() {
        Parcel parcel = Parcel.obtain();
        // The intent is written out, rewound with setDataPosition(0) and read back, so the started
        // screen gets freshly deserialized extras rather than the list's own objects; without the
        // rewind, reading would start past the written data.
        nextStarted().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return AppRobot.start(copy);
    }

    /** The user leaves the child screen: its result (if any) reaches the parent, which resumes. */
    private static void back(Activity parent, Activity child) {
        AppRobot.waitUntil(child::isFinishing);
        // The result is delivered with the child's own intent as the request before the parent is
        // resumed, the same order in which Android runs onActivityResult before onResume.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppRobot.backTo(parent);
    }

    /** Taps the view of the shown dialog that shows the text. */
    private static Dialog clickInDialog(String text) {
        // Only the latest dialog is searched, and only once it is showing.
        AppRobot.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = AppRobot.find(dialog.getWindow().getDecorView(), text);
        assertNotNull("dialog shows no " + text, view);
        // The text usually sits in a label inside a clickable container, so the search climbs from
        // the label to its first clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return dialog;
    }

    /** Waits until the toast has been shown (a later one may cover it). */
    private static void toast(String text) {
        // showedToast checks every toast shown so far, not just the last, so a later toast does
        // not hide this one.
        AppRobot.waitUntil(() -> ShadowToast.showedToast(text));
    }

    /** A finger's tap on the child view, delivered as touches to the list. */
    private static void tap(View list, View child) {
        int[] at = new int[2];
        int[] origin = new int[2];
        child.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The tap point is the child's centre relative to the list: for a child at (40, 300) in
        // the window, sized 80 by 40, in a list at (0, 200), this gives x = 40 + 40 = 80 and y =
        // 100 + 20 = 120.
        float x = at[0] - origin[0] + child.getWidth() / 2f;
        float y = at[1] - origin[1] + child.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart reach the list as a tap, not a drag, and
        // pass through the list's own touch dispatch instead of a performClick on the child.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    private static List<String> texts(Activity activity) {
        return AppRobot.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void ownerSeesKeySectionsAndEachRowOpensItsScreen() {
        Activity manager = openManager();
        // keys and motor controllers come in two replies, in either order
        listShows(manager, "Blue key");
        List<String> texts = listShows(manager, "电机控制器");
        // The "钥匙" header shows the count "2", and each key row shows its holder and its period,
        // with "————" standing for a key that has no period.
        assertTrue(texts.toString(), texts.containsAll(List.of("LV2024000000001", "钥匙", "2", "Blue key", "演示用户", "————",
                "Guest key", "共享用户", "2024-01-01 00:00:00——2030-12-31 23:59:59")));

        AppRobot.clickText(manager, "Blue key");
        // Clicking a key only records the intent, so its "data" extra can be read exactly as sent:
        // the key, carrying its vehicle id.
        Intent key = nextStarted();
        assertEquals(ManagerKeyPermissionActivity.class.getName(), key.getComponent().getClassName());
        assertEquals("1", ((BicycleKeyResponse) key.getSerializableExtra("data")).getBicycleId());

        // Each section header row has its own ll_add button, so the header is looked up by its
        // title before the button is clicked.
        row(manager, "钥匙").findViewById(R.id.ll_add).performClick();
        assertEquals(BindCarKeyActivity.class.getName(), nextStarted().getComponent().getClassName());
        row(manager, "电机控制器").findViewById(R.id.ll_add).performClick();
        Intent motor = nextStarted();
        assertEquals(AddMotorActivity.class.getName(), motor.getComponent().getClassName());
        // The motor screen is given the whole vehicle, not a key.
        assertEquals("1", ((BicycleResponse) motor.getSerializableExtra("data")).getId());
        AppRobot.clickText(manager, "用户授权");
        assertEquals(ManagerCarUserActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void ownerRenamesTheKeyLimitsItsPeriodAndHandsItToAGrantedUser() {
        Activity manager = openManager();
        listShows(manager, "Blue key");
        AppRobot.clickText(manager, "Blue key");
        // As on a device, the screen edits its own copy of the key, not the list's; each step waits until the reply is applied.
        ManagerKeyPermissionActivity key = (ManagerKeyPermissionActivity) followCopy();
        assertTrue(texts(key).toString(), texts(key).containsAll(List.of("Blue key", "演示用户")));
        // The reference is kept so that the wait below can tell when the screen's key object has
        // been swapped.
        BicycleKeyResponse sent = key.bicycleKeyResponse;

        AppRobot.clickText(key, "名称");
        AppRobot.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog rename = ShadowDialog.getLatestDialog();
        // The rename dialog's input is found by walking its views, not by id.
        EditText name = findEditText(rename.getWindow().getDecorView());
        name.setText("车库钥匙");
        clickInDialog("确定");
        // This is an identity comparison: the screen replaces its key with the reply's object, so
        // a different reference means the rename has been applied.
        AppRobot.waitUntil(() -> key.bicycleKeyResponse != sent); // the reply replaced the screen's key

        // Turning the switch on adds the "开始时间" and "结束时间" rows, which the next wait depends on.
        item(key, "是否有有效期").getSwitch().performClick();
        AppRobot.waitUntil(() -> texts(key).contains("开始时间"));
        AppRobot.clickText(key, "结束时间");
        clickInDialog("确定");
        QMUICommonListItemView end = item(key, "结束时间");
        String thisMonth = new java.text.SimpleDateFormat("yyyy-MM-").format(new java.util.Date());
        // Confirming the picker without changes must give an end time in the current month, in the
        // form "yyyy-MM-" followed by a two-digit day and an hh:mm:ss time.
        AppRobot.waitUntil(() -> end.getDetailText().toString().matches(thisMonth + "\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The period is rebuilt as start, "——", end, the same form in which the manager's list
        // shows it.
        String period = item(key, "开始时间").getDetailText() + "——" + end.getDetailText();

        AppRobot.clickText(key, "持有人");
        Activity holders = AppRobot.follow();
        assertTrue(holders instanceof ChangeKeyOwnerActivity);
        listShows(holders, "共享用户");
        AppRobot.clickText(holders, "共享用户");
        // The choice made on the holder screen reaches the key screen as a result, and the key
        // screen then shows the new holder.
        back(key, holders);
        AppRobot.waitUntil(() -> texts(key).contains("共享用户"));

        // Finishing the key screen and handing its result back makes the manager show the renamed
        // key with its new holder and period.
        key.finish();
        back(manager, key);
        listShows(manager, "车库钥匙");
        // The whole row is compared in order: name, holder, period and the cancel button's text.
        assertEquals(List.of("车库钥匙", "共享用户", period, "取消授权"), AppRobot.texts(row(manager, "车库钥匙")));
    }

    @Test
    public void ownerGivesTheKeyAPictureWhichTheServerServesBack() throws Exception {
        Activity manager = openManager();
        listShows(manager, "Blue key");
        AppRobot.clickText(manager, "Blue key");
        ManagerKeyPermissionActivity key = (ManagerKeyPermissionActivity) AppRobot.follow();
        File photo = pickPhoto(key);
        // The icon is set only once the upload's reply has been applied to the screen's key.
        AppRobot.waitUntil(() -> key.bicycleKeyResponse.getIcon() != null);

        key.finish();
        back(manager, key);
        // The fixed pause gives the resumed manager time to reload, so the next click carries the
        // key with its stored icon URL.
        AppRobot.pause(500);
        AppRobot.clickText(manager, "Blue key");
        String icon = ((BicycleKeyResponse) nextStarted().getSerializableExtra("data")).getIcon();
        // The icon URL is fetched with a plain OkHttpClient, and the bytes must equal the uploaded
        // file's, so the server has to serve back exactly what was uploaded.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(icon).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served);
    }

    /** Picks a photo for the key's picture, as the album's option does. */
    private static File pickPhoto(Activity key) throws Exception {
        AppRobot.clickText(key, "钥匙图片");
        clickInDialog("从相册中选择");
        // The gallery and cropper are PictureSelector's own screens: answer them with a picked, compressed photo.
        Intent gallery = nextStarted();
        // createTempFile has already made an empty file, so the copy needs REPLACE_EXISTING, or it
        // would throw FileAlreadyExistsException; the relative source path resolves against the
        // working directory.
        File photo = File.createTempFile("key", ".png");
        Files.copy(new File("src/main/res/drawable/ic_add.png").toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        LocalMedia media = new LocalMedia();
        // The picked media is marked compressed, with its compress path pointing at the copy.
        media.setCompressed(true);
        media.setCompressPath(photo.getPath());
        // PictureSelector.putIntentResult packs the media list into a result intent, which is
        // delivered to the key screen as the answer to the gallery intent.
        shadowOf(key).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(List.of(media))));
        return photo;
    }

    @Test
    public void aRefusedKeyPictureClosesTheLoadingDialog() throws Exception {
        login("13800000000");
        // The server knows no key with id "999", so the picture upload is refused.
        BicycleKeyResponse unknown = new BicycleKeyResponse();
        unknown.setId("999");
        unknown.setBicycleId("1");
        Activity key = AppRobot.start(new Intent(RuntimeEnvironment.getApplication(), ManagerKeyPermissionActivity.class).putExtra("data", unknown));
        // Dialogs shown before the pick are counted, so that only the ones opened afterwards, such
        // as the loading dialog, are checked.
        int shown = ShadowDialog.getShownDialogs().size();
        pickPhoto(key);
        toast("钥匙不存在 / no such key");
        // skip(shown) drops the earlier dialogs; none of the later ones may still be showing.
        AppRobot.waitUntil(() -> ShadowDialog.getShownDialogs().stream().skip(shown).noneMatch(Dialog::isShowing));
    }

    @Test
    public void aKeyWhoseHolderHasNoMobileCanStillBeRemoved() {
        BicycleKeyResponse key = new BicycleKeyResponse();
        key.setName("Blue key");
        // The key has only a name and the vehicle is empty; the dialog must still open and show
        // the name.
        new RemoveBicycleKeyDialog(AppRobot.launch()).setOnClickListener(v -> { }).show(new BicycleResponse(), key);
        assertTrue(AppRobot.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Blue key"));
    }

    @Test
    public void aKeyWithoutAPeriodFlagShowsNoPeriod() {
        BicycleKeyResponse key = new BicycleKeyResponse();
        key.setName("Blue key");
        // The key has only a name, with no period flag set, and the detail screen must show "无" in
        // place of a period.
        Activity detail = AppRobot.start(new Intent(RuntimeEnvironment.getApplication(), UserKeyWatchActivity.class).putExtra("data", key));
        assertTrue(texts(detail).toString(), texts(detail).containsAll(List.of("Blue key", "无")));
    }

    @Test
    public void aRefusedUserListStopsTheSpinner() {
        login("13800000000");
        BicycleResponse vehicle = new BicycleResponse();
        vehicle.setId("3"); // a vehicle without owner: the list is refused
        Activity users = AppRobot.start(new Intent(RuntimeEnvironment.getApplication(), ManagerCarUserActivity.class).putExtra("data", vehicle));
        toast("只有车主可以管理车辆 / only the owner manages the vehicle");
        // The spinner must stop even though the reply was a refusal.
        AppRobot.waitUntil(() -> !((SwipeRefreshLayout) users.findViewById(R.id.swipe_ly)).isRefreshing());
    }

    @Test
    public void ownerRemovesTheKeyAndTheResultCarriesTheVehicle() {
        Activity manager = openManager();
        listShows(manager, "Blue key");
        // The row's own btn_unauth opens the removal dialog, and "移除" confirms it.
        row(manager, "Blue key").findViewById(R.id.btn_unauth).performClick();
        clickInDialog("移除");
        toast("取消授权成功");
        AppRobot.waitUntil(() -> !AppRobot.texts(manager.findViewById(R.id.recycleView)).contains("Blue key"));
        // After the removal the header's count drops from "2" to "1".
        assertTrue(AppRobot.texts(row(manager, "钥匙")).contains("1"));
        // The manager already holds RESULT_OK with the vehicle in its result intent, before it
        // finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        assertEquals("1", ((BicycleResponse) shadowOf(manager).getResultIntent().getSerializableExtra("data")).getId());
    }

    /** The "钥匙" header's add button opens the bind screen. */
    private static Activity openBind(Activity manager) {
        row(manager, "钥匙").findViewById(R.id.ll_add).performClick();
        Activity bind = AppRobot.follow();
        assertTrue(bind instanceof BindCarKeyActivity);
        return bind;
    }

    /** On the bind screen: the scan screen, its typed-code entry, and back with the code. */
    private static void enterKeyCode(Activity bind, String keyCode) {
        // Order: scan screen, typed-code screen, then back to the scan screen and back to the bind
        // screen, each step passing the child's result to its parent.
        AppRobot.click(bind, R.id.qrb_scan_key);
        Activity scanner = AppRobot.follow();
        assertTrue(scanner instanceof VehicleScanerCodeActivity);
        AppRobot.click(scanner, R.id.rlSnButton);
        Activity typed = AppRobot.follow();
        assertTrue(typed instanceof EditSnActivity);
        AppRobot.type(typed, R.id.tvSN, keyCode);
        AppRobot.clickText(typed, "确定");
        back(scanner, typed);
        back(bind, scanner);
    }

    @Test
    public void ownerBindsATypedKeyCodeAndTheKeyShowsInTheList() {
        Activity manager = openManager();
        listShows(manager, "Blue key");
        Activity bind = openBind(manager);
        // "NFC0003" is an unbound key; "添加" confirms it, and the dialog, still readable after the
        // click, shows the key's and the vehicle's texts.
        enterKeyCode(bind, "NFC0003");
        Dialog dialog = clickInDialog("添加");
        assertTrue(AppRobot.texts(dialog.getWindow().getDecorView()).containsAll(List.of("亲亲钥匙", "Commuter", "LV2024000000001")));
        toast("添加钥匙成功");
        back(manager, bind);
        // The header count rises to "3", and the new key's row shows its name and holder, with
        // "————" standing for the period.
        AppRobot.waitUntil(() -> AppRobot.texts(row(manager, "钥匙")).contains("3"));
        assertEquals(List.of("亲亲钥匙", "演示用户", "————", "取消授权"), AppRobot.texts(row(manager, "亲亲钥匙")));
    }

    @Test
    public void aKeyCodeTheServerDoesNotKnowOrAlreadyBoundIsRefused() {
        Activity manager = openManager();
        listShows(manager, "Blue key");
        Activity bind = openBind(manager);
        // "NFC9999" is unknown and "NFC0001" is already bound; each is refused with its own toast,
        // and the bind screen stays open with no dialog left showing.
        enterKeyCode(bind, "NFC9999");
        toast("钥匙不存在 / no such key");
        enterKeyCode(bind, "NFC0001");
        toast("钥匙已绑定车辆 / key already bound");
        assertFalse(bind.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** From the owner's screen, the list of users granted the vehicle. */
    private static Activity openUsers(Activity manager) {
        AppRobot.clickText(manager, "用户授权");
        Activity users = AppRobot.follow();
        assertTrue(users instanceof ManagerCarUserActivity);
        return users;
    }

    /** Takes the grant back from the only user in the list. */
    private static void removeOnlyUser(Activity users) {
        listShows(users, "共享用户");
        // The cancel button is reached with touches delivered through the list, not with
        // performClick.
        tap(users.findViewById(R.id.recycleView), row(users, "共享用户").findViewById(R.id.btn_cancel_per));
        clickInDialog("确定");
        toast("取消授权成功");
        AppRobot.waitUntil(() -> !AppRobot.texts(users.findViewById(R.id.recycleView)).contains("共享用户"));
    }

    @Test
    public void ownerSearchesRemovesTheLastUserAndGrantsTheVehicleAgain() {
        Activity users = openUsers(openManager());
        // The list shows the user's mobile masked.
        assertTrue(listShows(users, "共享用户").contains("139****0000"));
        // A search for "nobody" empties the list, and an empty search brings the users back.
        AppRobot.type(users, R.id.et_search, "nobody");
        AppRobot.click(users, R.id.tv_search);
        AppRobot.waitUntil(() -> !AppRobot.texts(users.findViewById(R.id.recycleView)).contains("共享用户"));
        AppRobot.type(users, R.id.et_search, "");
        AppRobot.click(users, R.id.tv_search);

        removeOnlyUser(users);

        // The add screen lists candidates, including "新用户"; tapping "共享用户" and confirming grants
        // the vehicle to that user again.
        AppRobot.click(users, R.id.ll_manager_user_add);
        Activity add = AppRobot.follow();
        assertTrue(add instanceof AddUserPermissionActivity);
        assertTrue(listShows(add, "共享用户").contains("新用户"));
        AppRobot.clickText(add, "共享用户");
        clickInDialog("确定");
        toast("授权成功");
        back(users, add);
        listShows(users, "共享用户");
    }

    @Test
    public void aGrantedUserSeesTheSharedVehicleAndItsKeysUntilTheGrantIsTakenBack() {
        // The same title icon, tapped from the granted user's account, opens
        // UserManagerCarActivity instead of the owner's screen.
        Activity watch = tapTitleIcon(login("13900000000"));
        assertTrue(watch instanceof UserManagerCarActivity);
        listShows(watch, "Blue key");
        AppRobot.clickText(watch, "Guest key");
        Activity detail = AppRobot.follow();
        assertTrue(detail instanceof UserKeyWatchActivity);
        // "有" shows that this key has a period.
        assertTrue(texts(detail).toString(), texts(detail).containsAll(List.of("Guest key", "共享用户", "有", "2030-12-31 23:59:59")));

        // Only the robot is reset between accounts, so the server keeps state: the grant taken
        // back here is still gone when the user logs in again, and the main screen shows its empty
        // view.
        AppRobot.reset();
        removeOnlyUser(openUsers(openManager()));
        AppRobot.reset();
        Activity main = login("13900000000");
        AppRobot.waitUntil(() -> main.findViewById(R.id.iv_emptyView).getVisibility() == View.VISIBLE);
    }

    /** The row of a group list that shows the title. */
    private static QMUICommonListItemView item(Activity activity, String title) {
        View view = AppRobot.find(activity.getWindow().getDecorView(), title);
        // The search climbs from the title's view to the enclosing group-list row, whose switch
        // and detail text the tests read.
        while (!(view instanceof QMUICommonListItemView)) {
            view = (View) view.getParent();
        }
        return (QMUICommonListItemView) view;
    }

    /**
     * Depth-first search that returns the first EditText found, or null if the tree holds none.
     */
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
