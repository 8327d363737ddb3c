/*
 * Tests the vehicle with one central-unit id over Bluetooth: the car tab linking, showing notified
 * status, relinking after the radio drops and sending lock, lamp and find commands; the dashboard
 * over Bluetooth and, with the adapter off, over the server's WebSocket; the configuration
 * screen's refresh and auto-lock picker; one status listener per screen; and logout dropping the
 * link. setUp and tearDown reset server, app and bike and switch the adapter on and off. Tests
 * wait on conditions through AppRobot because the bike's replies arrive from another thread.
 */
package com.lorvirio.cloud.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.search.SearchResult;
import com.lorvirio.bluetooth.XBle;
import com.lorvirio.bluetooth.kit.CommandAction;
import com.lorvirio.cloud.AppRobot;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.SmartGOApplication;
import com.lorvirio.cloud.socket.WebSocketService;
import com.lorvirio.cloud.ui.base.BaseBluetoothActivity;
import com.lorvirio.cloud.ui.home.CarConfigurationActivity;
import com.lorvirio.cloud.ui.login.LoginActivity;
import com.lorvirio.cloud.ui.my.SettingActivity;
import com.lorvirio.cloud.view.DashboardView;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import standin.bike.StandInBike;

/** The vehicle over Bluetooth (the stand-in bike) on "车况", the dashboard, the configuration screen and logout. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDashboardTest {
    /**
     * The central-unit id that picks the bike, builds the WebSocket path and is checked as the
     * dashboard's IMEI.
     */
    private static final String CCU = "860000000000001";
    private StandInBike bike;

    @Before
    public void setUp() {
        StandInServer.reset();
        AppRobot.reset();
        StandInBike.reset();
        bike = StandInBike.get(CCU);
        // Switched on so the car tab can link over Bluetooth; the server-only dashboard test
        // switches it off again before logging in.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The bike reports from its own thread: end the link here, so no late report reaches the next test's start-up. */
    @After
    public void tearDown() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The link is ended from both sides, and the half-second pause lets the disconnect
        // callbacks run on the main looper before the bike is reset.
        bike.setRadioOn(false);
        AppRobot.pause(500);
        StandInBike.reset();
    }

    /** Logs in as the owner of vehicle 1; the main screen opens on "车况". */
    private static Activity loginToCarTab() {
        return AppRobot.login("13800000000", "123456");
    }

    private Activity linkedCarTab() {
        Activity main = loginToCarTab();
        // Linked means all three agree: XBle has a connection, the bike sees one, and the
        // indicator shows the linked drawable; checking only one could pass before the screen
        // caught up.
        AppRobot.waitUntil(() -> XBle.getInstance().isConnected() && bike.isConnected()
                && shownResource(main.findViewById(R.id.bluetoothButton)) == R.drawable.ic_bluetooth_linked);
        return main;
    }

    private static int shownResource(ImageView view) {
        // The resource id the shown drawable was created from, or 0 when the view shows no
        // drawable, so it can be compared with R.drawable ids.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String label(Activity activity, int row) {
        // Each control row keeps its label in a child tagged "text", so the row id alone finds the
        // label.
        return ((TextView) activity.findViewById(row).findViewWithTag("text")).getText().toString();
    }

    /** Android would bind the declared service; Robolectric binds what the test registers for the intent. */
    private static void serveWebSocket() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created and its binder registered for this intent, so a bind for the same
        // intent gets this binder.
        Intent intent = WebSocketService.createIntent(app, "wss://" + SmartGOApplication.apiHost + "/iot/socket/" + CCU);
        WebSocketService service = Robolectric.buildService(WebSocketService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, WebSocketService.class), service.onBind(intent));
    }

    private static DashboardTestActivity openDashboard(Activity main) {
        serveWebSocket();
        // serveWebSocket runs first so the binding is in place before follow() starts the
        // dashboard.
        main.findViewById(R.id.iv_bicycleImg).performClick();
        Activity dashboard = AppRobot.follow();
        assertEquals(CCU, ((DashboardTestActivity) dashboard).getImei());
        return (DashboardTestActivity) dashboard;
    }

    @Test
    public void carTabLinksShowsTheNotifiedStatusAndRelinksAfterADrop() {
        AtomicInteger notified = new AtomicInteger();
        // The listener counts notifications; waiting for four or more gives the bike's reports
        // time to reach the car tab before its texts are checked.
        XBle.getInstance().registerNotify(info -> notified.incrementAndGet());
        Activity main = linkedCarTab();
        AppRobot.waitUntil(() -> notified.get() >= 4);
        assertEquals("80%", text(main, R.id.tv_electricity));
        assertEquals("250.00", text(main, R.id.tv_bicycle_count));
        assertEquals("开锁", label(main, R.id.ll_lock));

        ImageView indicator = main.findViewById(R.id.bluetoothButton);
        bike.setRadioOn(false);
        // With the radio off the link drops and the indicator turns into an AnimationDrawable;
        // with the radio back on the linked drawable must return without a new login.
        AppRobot.waitUntil(() -> !XBle.getInstance().isConnected() && indicator.getDrawable() instanceof AnimationDrawable);
        bike.setRadioOn(true);
        AppRobot.waitUntil(() -> bike.isConnected() && shownResource(indicator) == R.drawable.ic_bluetooth_linked);
    }

    @Test
    public void carTabControlsGoOverBluetoothAndShowWhatTheBikeReports() {
        Activity main = linkedCarTab();
        // The row is tapped only once its label reads "开锁", so the tap unlocks rather than locks.
        AppRobot.waitUntil(() -> "开锁".equals(label(main, R.id.ll_lock)));
        main.findViewById(R.id.ll_lock).performClick();
        AppRobot.waitForToast("操作成功！");
        AppRobot.waitUntil(() -> !bike.isLocked() && "关锁".equals(label(main, R.id.ll_lock)));
        assertFalse(bike.isSecurityOn());

        main.findViewById(R.id.ll_lamp).performClick();
        AppRobot.waitUntil(() -> bike.isLampOn() && "关灯".equals(label(main, R.id.ll_lamp)));
        main.findViewById(R.id.ll_found).performClick();
        AppRobot.waitUntil(() -> bike.getLastCommand() == CommandAction.FOUND);
        // Sending the three commands must leave the link up.
        assertTrue(XBle.getInstance().isConnected());
    }

    @Test
    public void dashboardShowsTheBikeAndDrivesItOverBluetooth() {
        Activity main = linkedCarTab();
        DashboardTestActivity dashboard = openDashboard(main);
        // The other fields are read directly once the total text has appeared.
        AppRobot.waitUntil(() -> text(dashboard, R.id.tvTotal).equals("TOTAL:  250000  M"));
        assertEquals("TRIP :    1500  M", text(dashboard, R.id.tvTrip));
        assertEquals("LAT:  31.230400", text(dashboard, R.id.tvLat));
        assertEquals("北", text(dashboard, R.id.tvYsw));
        assertEquals("GPS SPEED: 00 KM/H", text(dashboard, R.id.tvGpsSpeed));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.btnOpenLock).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.btnOffSecurity).getVisibility());

        AppRobot.click(dashboard, R.id.btnOpenLock);
        AppRobot.waitForToast("操作成功！");
        AppRobot.waitUntil(() -> dashboard.findViewById(R.id.btnCloseLock).getVisibility() == View.VISIBLE);
        assertFalse(bike.isLocked());
        AppRobot.click(dashboard, R.id.btnOpenLamp);
        AppRobot.click(dashboard, R.id.btnOpenFlashLamp);
        AppRobot.waitUntil(() -> dashboard.findViewById(R.id.btnCloseLamp).getVisibility() == View.VISIBLE
                && dashboard.findViewById(R.id.btnCloseFlashLamp).getVisibility() == View.VISIBLE);
        assertTrue(bike.isLampOn() && bike.isFlashLampOn());

        // A level of 45 on a scale of 50 gives 90, so the bar shows a value computed from both
        // extras, not the raw level.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        ProgressBar battery = dashboard.findViewById(R.id.batteryProgress);
        AppRobot.waitUntil(() -> battery.getProgress() == 90);
        // The battery bar stands upright: taller than wide, with its progress drawable's bounds as
        // wide as the bar is tall.
        assertTrue(battery.getHeight() > battery.getWidth());
        assertEquals(battery.getHeight(), battery.getProgressDrawable().getBounds().width());
        DashboardView gauge = dashboard.findViewById(R.id.vDashboard);
        // Drawing into a bitmap runs the gauge's drawing with the current values; the max keeps
        // each size at least 1, since createBitmap rejects zero.
        gauge.draw(new Canvas(Bitmap.createBitmap(Math.max(1, gauge.getWidth()), Math.max(1, gauge.getHeight()),
                Bitmap.Config.ARGB_8888)));

        AppRobot.click(dashboard, R.id.btnExit);
        AppRobot.waitUntil(dashboard::isFinishing);
    }

    @Test
    public void dashboardWithoutALinkShowsTheServersPushesAndCommandsOverTheServer() {
        // With the adapter off before login the car tab cannot link, and the dashboard switches to
        // network mode.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        DashboardTestActivity dashboard = openDashboard(loginToCarTab());
        AppRobot.waitForToast("网络模式启用成功！");
        AppRobot.waitUntil(() -> text(dashboard, R.id.tvTotal).equals("TOTAL:  250000  M"));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.btnOpenLamp).getVisibility());

        AppRobot.click(dashboard, R.id.btnOpenLamp);
        AppRobot.waitForToast("操作成功！");
        AppRobot.waitUntil(() -> dashboard.findViewById(R.id.btnCloseLamp).getVisibility() == View.VISIBLE);
        // The button changes while the bike's own lamp stays off, so the command went through the
        // server, not over Bluetooth.
        assertFalse(bike.isLampOn());

        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
        // Leaving the dashboard unbinds the one connection registered in serveWebSocket.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void configurationRefreshesTheCentralUnitAndSetsTheAutoLockTime() {
        linkedCarTab();
        Activity config = AppRobot.start(new Intent(RuntimeEnvironment.getApplication(), CarConfigurationActivity.class)
                .putExtra("CCUID", CCU));
        AppRobot.clickText(config, "刷新中控");
        AppRobot.waitUntil(() -> bike.getLastCommand() == CommandAction.RESET_CENTRAL);
        AppRobot.waitForToast("操作成功！");

        // With the link dropped the same refresh must still end in the success toast; the toast is
        // reset first so the earlier one cannot satisfy the wait.
        bike.setRadioOn(false);
        AppRobot.waitUntil(() -> !XBle.getInstance().isConnected());
        ShadowToast.reset();
        AppRobot.clickText(config, "刷新中控");
        AppRobot.waitForToast("操作成功！");

        AppRobot.clickText(config, "自动锁车时间");
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker wheel = find(picker.getWindow().getDecorView(), NumberPicker.class, null);
        // The picker offers 30 values; index 6 reads "1分10秒", and setting the wheel to 6 before
        // confirming picks it.
        assertEquals(30, wheel.getDisplayedValues().length);
        assertEquals("1分10秒", wheel.getDisplayedValues()[6]);
        wheel.setValue(6);
        find(picker.getWindow().getDecorView(), TextView.class, "确定").performClick();
        AppRobot.waitForToast("设置锁车时间成功！");
    }

    /** Each connect registers the screen's one status listener, so a drop starts one relink, not one per connect. */
    @Test
    public void connectingAgainKeepsOneStatusListener() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        BaseBluetoothActivity config = (BaseBluetoothActivity) AppRobot.start(new Intent(app, CarConfigurationActivity.class)
                .putExtra("CCUID", CCU));
        Set<BleConnectStatusListener> listeners = new HashSet<>();
        // mClient is private, so reflection swaps in a client that records each listener before
        // passing it on.
        Field client = BaseBluetoothActivity.class.getDeclaredField("mClient");
        client.setAccessible(true);
        client.set(config, new BluetoothClient(app) {
            @Override
            public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
                listeners.add(listener);
                super.registerConnectStatusListener(mac, listener);
            }
        });
        SearchResult device = new SearchResult(bike.getMac(), bike.getScanRecord());
        config.connect(device).subscribe(found -> { }, error -> { });
        config.connect(device).subscribe(found -> { }, error -> { });
        // Two connects to the same device must leave one distinct listener; a new listener object
        // per connect would make two.
        assertEquals(1, listeners.size());
    }

    @Test
    public void loggingOutDropsTheBluetoothLink() {
        linkedCarTab();
        Activity settings = AppRobot.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        AppRobot.click(settings, R.id.btn_logout_button);
        // Logout opens the login screen and must also end the link; the bike's side is awaited
        // because it sees the disconnect from its own thread.
        assertTrue(AppRobot.follow() instanceof LoginActivity);
        AppRobot.waitUntil(() -> !bike.isConnected());
        assertFalse(XBle.getInstance().isConnected());
    }

    /**
     * Depth-first search for the first view of the given type that, when text is not null, shows
     * exactly that text; a text may only be given with a TextView type, since the view is cast to
     * TextView.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
