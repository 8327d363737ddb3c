/*
 * Tests the main screen after login against StandInServer: the two tabs, the current vehicle's
 * status fields and icons, the remote controls, the chooser with paging, search and retry,
 * activation, the map tap, a shared user's keys and the mine tab. Each seeded mobile logs in as a
 * different kind of account: an owner, a user with no vehicle, or a shared user. Network failures
 * come from an OkGo interceptor that throws UnknownHostException for matching URLs while a flag is
 * set. A chooser result is handed back by hand using the request intent saved when the chooser
 * opened. Tests that lower the static ChooseCarActivity.LIMIT restore it to 20 in a finally block.
 */
package com.lorvirio.cloud.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.flyco.tablayout.CommonTabLayout;
import com.lorvirio.cloud.AppRobot;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppV2Apis;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.lorvirio.cloud.ui.FrameworkActivity;
import com.lzy.okgo.OkGo;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.vondear.rxui.view.RxTitle;

import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The main screen: its tabs, the vehicle's status and controls over the server, choosing, activating, the map, a shared vehicle. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() {
        StandInServer.reset();
        AppRobot.reset();
    }

    private static Activity login(String mobile) {
        // Every seeded account shares this password, so the mobile alone selects the account.
        return AppRobot.login(mobile, "123456");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The label under one of the four control buttons. */
    private static String label(Activity main, int button) {
        // Each control button holds child views tagged text and image; the label is the view
        // tagged text.
        return ((TextView) main.findViewById(button).findViewWithTag("text")).getText().toString();
    }

    private static int icon(ImageView view) {
        // Compares drawables by the resource id Robolectric records for them, so a test can check
        // which icon is shown.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static RxTitle title(Activity main) {
        return main.findViewById(R.id.rxTitle);
    }

    /** The vehicle chooser on the left of the title (it shows the vehicle's code). */
    private static QMUICommonListItemView chooser(Activity main) {
        // Returns the first QMUICommonListItemView on the left of the title; the test fails if
        // there is none.
        ViewGroup left = title(main).getLlLeft();
        for (int i = 0; i < left.getChildCount(); i++) {
            if (left.getChildAt(i) instanceof QMUICommonListItemView) {
                return (QMUICommonListItemView) left.getChildAt(i);
            }
        }
        throw new AssertionError("no vehicle chooser");
    }

    private static String chosen(Activity main) {
        return chooser(main).getTextView().getText().toString();
    }

    private static void waitForStatus(Activity main, String battery) {
        // The battery text serves as the sign that the status has loaded; each test waits for the
        // percentage of the vehicle it expects, for example 80% for BC0001.
        AppRobot.waitUntil(() -> battery.equals(text(main, R.id.tv_electricity)));
    }

    private static void tab(Activity main, int position) {
        CommonTabLayout tabs = main.findViewById(R.id.tl_tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        AppRobot.pause(100);
    }

    /** The user pulls the screen down: the spinner shows and the refresh listener runs; waits until the spinner stops. */
    private static void pullToRefresh(Activity main) throws ReflectiveOperationException {
        SwipeRefreshLayout layout = main.findViewById(R.id.mRefreshLayout);
        // setRefreshing(true) shows the spinner but does not notify the listener, so the private
        // mListener field is read by reflection and its onRefresh is called the way a real pull
        // would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Returns once the screen turns the spinner off, which marks the reload as finished.
        AppRobot.waitUntil(() -> !layout.isRefreshing());
    }

    /** While offline is set, requests whose URL holds the text fail as without network (until the app starts again). */
    private static void dropNetwork(String url, AtomicBoolean offline) {
        // Rebuilds the client from the current one with one more interceptor; matching requests
        // throw before any network call, and all others proceed unchanged.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            // The flag is read on each request, so a test brings the network back by setting it
            // false, with no rebuild.
            if (offline.get() && chain.request().url().toString().contains(url)) {
                throw new UnknownHostException(chain.request().url().host());
            }
            return chain.proceed(chain.request());
        }).build());
    }

    @Test
    public void offlineStartThenPullToRefreshLoadsTheVehicleAndItsControls() throws Exception {
        // The vehicle list request fails at login and gives the network toast, and the lock is
        // tapped before any vehicle has loaded. The first refresh still fails; the second, with
        // the network back, loads the 80% status, after which the lock succeeds.
        AtomicBoolean offline = new AtomicBoolean(true);
        dropNetwork("/bicycle/my/bicycles", offline);
        Activity main = login("13800000000");
        AppRobot.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络异常"));
        AppRobot.click(main, R.id.ll_lock);
        pullToRefresh(main);
        offline.set(false);
        pullToRefresh(main);
        assertEquals("80%", text(main, R.id.tv_electricity));
        AppRobot.pause(150);
        AppRobot.click(main, R.id.ll_lock);
        AppRobot.waitForToast("操作成功！");
    }

    @Test
    public void tabsSwitchBetweenVehicleAndMine() {
        Activity main = login("13800000000");
        // The tab row's texts are printed as the assertion message, so a failure shows which tabs
        // were found.
        List<String> texts = AppRobot.texts(main.findViewById(R.id.tl_tab_layout));
        assertTrue(texts.toString(), texts.contains("车况") && texts.contains("我的"));
        waitForStatus(main, "80%");
        assertEquals(View.VISIBLE, main.findViewById(R.id.scrollView).getVisibility());

        tab(main, 1);
        assertTrue(main.findViewById(R.id.ll_personal_layout).isShown());
        assertTrue(!main.findViewById(R.id.scrollView).isShown());
        tab(main, 0);
        assertTrue(main.findViewById(R.id.scrollView).isShown());

        // FrameworkActivity started on its own must load the same status and switch to the mine
        // tab in the same way.
        Activity old = AppRobot.start(new Intent(main, FrameworkActivity.class));
        waitForStatus(old, "80%");
        tab(old, 1);
        assertTrue(old.findViewById(R.id.ll_personal_layout).isShown());
    }

    @Test
    public void statusOfTheCurrentVehicle() {
        Activity main = login("13800000000");
        waitForStatus(main, "80%");
        // Seeded owner's first vehicle: role 车主, count 250.00, the 80% battery and active icons,
        // no inactive notice, the control labels of its seeded state, BC0001 in the chooser and
        // the settings icon on the right.
        assertEquals("车主", text(main, R.id.tv_user_status));
        assertEquals("250.00", text(main, R.id.tv_bicycle_count));
        assertEquals(R.drawable.icon_bat_80, icon(main.findViewById(R.id.iv_bat)));
        assertEquals(R.drawable.bicycle_active, icon(main.findViewById(R.id.iv_bicycle_status)));
        assertEquals(View.GONE, main.findViewById(R.id.tv_noactivition).getVisibility());
        assertEquals("开锁", label(main, R.id.ll_lock));
        assertEquals("开灯", label(main, R.id.ll_lamp));
        assertEquals("撤防", label(main, R.id.ll_security));
        assertEquals("BC0001", chosen(main));
        assertEquals(R.drawable.icon_setting, icon(title(main).getIvRight()));
        AppRobot.waitUntil(() -> ((ImageView) main.findViewById(R.id.iv_bicycleImg)).getDrawable() != null);
    }

    @Test
    public void withoutVehicleTheEmptyViewOffersAdding() {
        // This mobile has no vehicle: the empty view shows, the status scroll view is gone, and
        // the title's add icon starts AddBicycleActivity.
        Activity main = login("13700000000");
        AppRobot.waitUntil(() -> main.findViewById(R.id.iv_emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.scrollView).getVisibility());
        assertEquals(R.drawable.ic_add, icon(title(main).getIvRight()));
        title(main).getLlRight().performClick();
        assertEquals(AddBicycleActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVehicleChosenAfterStartingWithNoneStaysOnReturn() {
        Activity main = login("13700000000");
        AppRobot.waitUntil(() -> main.findViewById(R.id.iv_emptyView).getVisibility() == View.VISIBLE);
        List<Integer> added = new CopyOnWriteArrayList<>();
        // Two vehicles are added over the API directly while the screen shows none; the wait
        // passes once both responses have returned code 0.
        DaLinkAppV2Apis.bicycleOwnScan("LV2024000000003", "860000000000003").subscribe(r -> added.add(r.getCode()));
        DaLinkAppV2Apis.bicycleOwnScan("LV2024000000004", "860000000000004").subscribe(r -> added.add(r.getCode()));
        AppRobot.waitUntil(() -> added.equals(List.of(0, 0)));
        AppRobot.backTo(main);
        // Back on the main screen, the first added vehicle loads at 95%; choosing row 1 switches
        // to the second one at 60%.
        waitForStatus(main, "95%");
        Activity choose = openChooser(main);
        AppRobot.waitUntil(() -> rows(choose).size() == 2);
        choose(main, choose, 1);
        waitForStatus(main, "60%");
        AppRobot.backTo(main);
        // After another return and a one-second pause, the chosen vehicle must still be BC0004 and
        // not have been reloaded back to the first.
        AppRobot.pause(1000);
        assertEquals("BC0004", chosen(main));
    }

    @Test
    public void remoteControlsOverTheServer() throws Exception {
        Activity main = login("13800000000");
        waitForStatus(main, "80%");

        // The lamp is refused while locked: nothing is sent.
        int toasts = ShadowToast.shownToastCount();
        AppRobot.click(main, R.id.ll_lamp);
        AppRobot.pause(500);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("开灯", label(main, R.id.ll_lamp));

        AppRobot.click(main, R.id.ll_lock);
        AppRobot.waitForToast("操作成功！");
        // Unlocking turns the lock label to 关锁 and also disarms, which the security label shows
        // once the status updates.
        AppRobot.waitUntil(() -> "关锁".equals(label(main, R.id.ll_lock)));
        AppRobot.pause(300);
        assertEquals("防盗已解除", label(main, R.id.ll_security));

        // Toasts are reset before each control, so the success toast that follows is a new one and
        // not the earlier one.
        ShadowToast.reset();
        AppRobot.pause(150);
        AppRobot.click(main, R.id.ll_lamp);
        AppRobot.waitForToast("操作成功！");
        assertEquals("关灯", label(main, R.id.ll_lamp));

        ShadowToast.reset();
        AppRobot.pause(150);
        // The find control is checked only for its success toast.
        AppRobot.click(main, R.id.ll_found);
        AppRobot.waitForToast("操作成功！");

        // The server kept the new state: pulling to refresh shows it.
        pullToRefresh(main);
        assertEquals("关锁", label(main, R.id.ll_lock));
        assertEquals("关灯", label(main, R.id.ll_lamp));
        assertEquals("防盗已解除", label(main, R.id.ll_security));

        // Security only disarms: while disarmed a tap sends nothing; lock arms it again.
        toasts = ShadowToast.shownToastCount();
        AppRobot.click(main, R.id.ll_security);
        AppRobot.pause(500);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Locking again rearms, which restores both 撤防 and 开锁; only after that does a security tap
        // send and succeed.
        ShadowToast.reset();
        AppRobot.click(main, R.id.ll_lock);
        AppRobot.waitForToast("操作成功！");
        AppRobot.waitUntil(() -> "撤防".equals(label(main, R.id.ll_security)) && "开锁".equals(label(main, R.id.ll_lock)));
        ShadowToast.reset();
        AppRobot.pause(150);
        AppRobot.click(main, R.id.ll_security);
        AppRobot.waitForToast("操作成功！");
        assertEquals("防盗已解除", label(main, R.id.ll_security));
        // The security button's image, found by its image tag, must show the security icon by
        // resource id.
        assertEquals(R.drawable.icon_security, icon(main.findViewById(R.id.ll_security).findViewWithTag("image")));
    }

    /**
     * Set by openChooser. receiveResult needs this intent to match the result to its request, so
     * openChooser must run before choose or before any direct receiveResult.
     */
    private Intent chooserRequest;

    /** Opens the chooser from the title and returns its screen. */
    private Activity openChooser(Activity main) {
        chooser(main).performClick();
        // Peeked, not taken, before follow, so the saved intent is the one the chooser was started
        // with.
        chooserRequest = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity choose = AppRobot.follow();
        assertTrue(choose instanceof ChooseCarActivity);
        return choose;
    }

    /** Taps a row of the chooser; its result goes back to the main screen. */
    private void choose(Activity main, Activity choose, int position) {
        RecyclerView list = choose.findViewById(R.id.recycleView);
        // Waits until the row is bound; the click is expected to finish the chooser at once, with
        // its choice as the result.
        AppRobot.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(choose.isFinishing());
        shadowOf(main).receiveResult(chooserRequest, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    private static List<BicycleResponse> rows(Activity choose) {
        // Reads the rows from the adapter's data list rather than from the views.
        return ((ChooseCarAdapter) ((RecyclerView) choose.findViewById(R.id.recycleView)).getAdapter()).getData();
    }

    @Test
    public void chooseAVehicleWithPagingAndSearch() {
        Activity main = login("13800000000");
        waitForStatus(main, "80%");
        // With one row per page, the two rows need two page loads; searching Cargo then leaves
        // only the row with id 2.
        ChooseCarActivity.LIMIT = 1;
        try {
            Activity choose = openChooser(main);
            AppRobot.waitUntil(() -> rows(choose).size() == 2);
            AppRobot.type(choose, R.id.et_search, "Cargo");
            AppRobot.click(choose, R.id.tv_search);
            AppRobot.waitUntil(() -> rows(choose).size() == 1 && "2".equals(rows(choose).get(0).getId()));
            AppRobot.pause(300);
            choose(main, choose, 0);
        } finally {
            // Restored even when the test fails, because the static limit would otherwise change
            // paging in later tests.
            ChooseCarActivity.LIMIT = 20;
        }
        waitForStatus(main, "45%");
        assertEquals("BC0002", chosen(main));
        // Vehicle 2 is not activated, so the inactive notice shows and the status icon is the
        // inactive one.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_noactivition).getVisibility());
        assertEquals(R.drawable.bicycle_inactive, icon(main.findViewById(R.id.iv_bicycle_status)));
    }

    @Test
    public void aFailedPageOfTheChooserIsTriedAgainOnTap() {
        Activity main = login("13800000000");
        waitForStatus(main, "80%");
        AtomicBoolean offline = new AtomicBoolean(true);
        // Only the second page request fails: page 1 loads, and row 1 shows the retry text where
        // page 2 should be.
        dropNetwork("page=2", offline);
        ChooseCarActivity.LIMIT = 1;
        try {
            RecyclerView list = openChooser(main).findViewById(R.id.recycleView);
            AppRobot.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null
                    && AppRobot.texts(list.findViewHolderForAdapterPosition(1).itemView).contains("加载失败，请点我重试"));
            // With the network back, tapping the failed row loads page 2 and the data grows to 2
            // rows.
            offline.set(false);
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            AppRobot.waitUntil(() -> ((ChooseCarAdapter) list.getAdapter()).getData().size() == 2);
        } finally {
            ChooseCarActivity.LIMIT = 20;
        }
    }

    @Test
    public void aChoiceWithoutIdToastsAndReloads() {
        Activity main = login("13800000000");
        waitForStatus(main, "80%");
        // The chooser is closed without a choice, and a result carrying a BicycleResponse with no
        // id is then delivered; the screen toasts and reloads back to BC0001 as owner.
        openChooser(main).finish();
        shadowOf(main).receiveResult(chooserRequest, Activity.RESULT_OK, new Intent().putExtra("data", new BicycleResponse()));
        AppRobot.waitForToast("选择车辆异常");
        AppRobot.waitUntil(() -> "BC0001".equals(chosen(main)) && "车主".equals(text(main, R.id.tv_user_status)));
    }

    @Test
    public void activateAnOwnedVehicleAndKeepItAsCurrent() {
        Activity main = login("13800000000");
        waitForStatus(main, "80%");
        Activity choose = openChooser(main);
        AppRobot.waitUntil(() -> rows(choose).size() == 2);
        // Row 1 is the inactive vehicle, so the right side of the title shows the text 激活 in place
        // of the icon.
        choose(main, choose, 1);
        AppRobot.waitUntil(() -> "激活".equals(title(main).getTvRight().getText().toString()) && title(main).getTvRight().isShown());

        title(main).getLlRight().performClick();
        // Clicks the activation dialog's tv_admin view; once activated, the settings icon replaces
        // the text and the inactive notice is hidden.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_admin).performClick();
        AppRobot.waitUntil(() -> title(main).getIvRight().isShown() && !title(main).getTvRight().isShown());
        assertEquals(R.drawable.icon_setting, icon(title(main).getIvRight()));
        assertEquals(View.GONE, main.findViewById(R.id.tv_noactivition).getVisibility());

        // The next start shows the vehicle kept as current.
        AppRobot.closeAll();
        AppRobot.launch();
        Activity again = AppRobot.follow();
        waitForStatus(again, "45%");
        assertEquals("BC0002", chosen(again));
    }

    /** The user taps the map: AMap draws and takes touches natively, so the app's click listener is called as AMap would. */
    private static void tapMap(AMap map) throws IllegalAccessException {
        // Searches the map's object graph up to depth 8 for the app's own click listener; the
        // tapped point itself plays no part in the assertions that follow.
        Object listener = find(map, AMap.OnMapClickListener.class, 8, new IdentityHashMap<>());
        assertTrue("no map click listener", listener != null);
        ((AMap.OnMapClickListener) listener).onMapClick(new LatLng(31.23, 121.47));
    }

    /**
     * Depth-first walk returning the first instance of type whose class is in the app's own
     * package. Each field or collection item costs one depth level, and the identity map visits
     * each object once, which also stops cycles. Map values are searched, collections are walked
     * through a toArray copy, and JDK, Android and array objects are skipped. Static and primitive
     * fields are skipped, and so are fields that cannot be made accessible.
     */
    private static Object find(Object from, Class<?> type, int depth, Map<Object, Boolean> seen) throws IllegalAccessException {
        // put returns the previous value, so a non-null result means this exact object was already
        // visited.
        if (from == null || depth < 0 || seen.put(from, true) != null) {
            return null;
        }
        // The package check keeps library classes that implement the same interface from matching.
        if (type.isInstance(from) && from.getClass().getName().startsWith("com.lorvirio")) {
            return from;
        }
        if (from instanceof Map) {
            // A map is replaced by its values, so the collection branch below walks them.
            from = ((Map<?, ?>) from).values();
        }
        if (from instanceof Collection) {
            // toArray copies the items, so the walk never iterates the live collection.
            for (Object item : ((Collection<?>) from).toArray()) {
                Object found = find(item, type, depth - 1, seen);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        if (from.getClass().getName().startsWith("java.") || from.getClass().getName().startsWith("android.")
                || from.getClass().isArray()) {
            return null;
        }
        // Climbs the class chain so that inherited fields are searched as well.
        for (Class<?> c = from.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType().isPrimitive() || java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    // setAccessible can throw a runtime exception for classes it may not open;
                    // such fields are skipped and the search goes on.
                    field.setAccessible(true);
                } catch (RuntimeException e) {
                    continue;
                }
                Object found = find(field.get(from), type, depth - 1, seen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theMapOpensTheVehiclesPosition() throws Exception {
        Activity main = login("13800000000");
        waitForStatus(main, "80%");
        // The started intent must carry the vehicle's seeded position (31.2304, 121.4737), not the
        // tapped point (31.23, 121.47).
        tapMap(((MapView) main.findViewById(R.id.mapView)).getMap());
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(121.4737, shown.getDoubleExtra("lon", 0), 1e-9);
        assertEquals(31.2304, shown.getDoubleExtra("lat", 0), 1e-9);
        Activity position = AppRobot.follow();
        assertTrue(position instanceof BicycleMapActivity);
        // The time text must match 定位时间： followed by a yyyy-MM-dd HH:mm:ss timestamp; the text
        // itself is the failure message.
        assertTrue(text(position, R.id.tv_device_time), text(position, R.id.tv_device_time).matches("定位时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void aSharedVehicleShowsItsKeys() {
        // This mobile is a shared user: its role reads 用户, and the watch icon on the right opens
        // the manage screen for LV2024000000001.
        Activity main = login("13900000000");
        waitForStatus(main, "80%");
        assertEquals("用户", text(main, R.id.tv_user_status));
        assertEquals(R.drawable.ic_home_watch, icon(title(main).getIvRight()));
        title(main).getLlRight().performClick();
        Activity manage = AppRobot.follow();
        assertTrue(manage instanceof UserManagerCarActivity);
        assertEquals("LV2024000000001", text(manage, R.id.tv_car_num));
        RecyclerView list = manage.findViewById(R.id.recycleView);
        // Row 0 is the vehicle header; keys follow.
        AppRobot.waitUntil(() -> list.findViewHolderForAdapterPosition(2) != null
                && AppRobot.texts(list.findViewHolderForAdapterPosition(2).itemView).contains("Guest key"));
        // Row 2 is the guest key; its detail screen shows the key name, the owner label, the
        // time-limit flag and the end time.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity key = AppRobot.follow();
        assertTrue(key instanceof UserKeyWatchActivity);
        assertEquals("Guest key", text(key, R.id.tv_key_name));
        assertEquals("共享用户", text(key, R.id.tv_key_owner));
        assertEquals("有", text(key, R.id.tv_has_time));
        assertEquals("2030-12-31 23:59:59", text(key, R.id.tv_endTime));
    }

    @Test
    public void mineTabShowsTheProfileAndOpensEachRow() {
        Activity main = login("13800000000");
        tab(main, 1);
        // The mobile is shown masked on the mine tab, with the middle four digits hidden.
        AppRobot.waitUntil(() -> "138****0000".equals(text(main, R.id.pivh_tv_mobile)));
        assertEquals("演示用户", text(main, R.id.pivh_tv_nickName));

        main.findViewById(R.id.ll_personal_layout).performClick();
        assertTrue(AppRobot.follow() instanceof com.lorvirio.cloud.ui.my.PersonalV2Activity);
        // Clicks each row's text, matches the screen that opens by simple class name, and finishes
        // it so the next click starts from the main screen.
        String[][] rows = {{"意见反馈", "FeedbackActivity"}, {"关于我们", "AboutActivity"}, {"设置", "SettingActivity"}};
        for (String[] row : rows) {
            AppRobot.clickText(main, row[0]);
            Activity opened = AppRobot.follow();
            assertEquals(row[1], opened.getClass().getSimpleName());
            opened.finish();
        }
        // The update check is only tapped and paused after, with nothing asserted, before the
        // settings icon is tapped.
        AppRobot.clickText(main, "检查更新");
        AppRobot.pause(300);
        AppRobot.click(main, R.id.mine_setting);
        assertEquals("SettingActivity", AppRobot.follow().getClass().getSimpleName());
    }
}
