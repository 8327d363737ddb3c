/*
 * Tests the vehicles stored locally through VehicleDao, from two screens: the home gallery pager
 * and the vehicle list. setUp empties the vehicle table, so each test sees only the rows it
 * inserts or adds by scanning. A scan is simulated by cameraSees, which writes a QR PNG and names
 * it in standin.scan.image; scanFor then follows the scanner and hands its result back to the
 * opener. The checks cover saved ccu ids, the removal confirmation, the Bluetooth enable request
 * or dashboard start that a tapped vehicle causes, and the map screen's location settings.
 */
package com.lorvirio.cloud.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MyLocationStyle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorvirio.cloud.AppRobot;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.activity.AMapActivity;
import com.lorvirio.cloud.activity.VehicleListActivity;
import com.lorvirio.cloud.room.database.AppDatabase;
import com.lorvirio.cloud.room.dao.VehicleDao;
import com.lorvirio.cloud.room.entity.Vehicle;
import com.lorvirio.cloud.ui.dashboard.DashboardTestActivity;
import com.vondear.rxui.view.RxTitle;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LocalVehicleTest {
    /**
     * Set in setUp; used both to seed vehicles and to check what the screens saved or removed.
     */
    private VehicleDao dao;

    @Before
    public void setUp() {
        StandInServer.reset();
        AppRobot.reset();
        dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).vehicleDao();
        // Every row is deleted so that page counts, list rows and query results asserted below do
        // not depend on rows left by earlier tests.
        for (Vehicle vehicle : dao.queryList()) {
            dao.delete(vehicle);
        }
    }

    @After
    public void tearDown() {
        // Only the scan image property is set in this class, so only that property is cleared.
        System.clearProperty("standin.scan.image");
    }

    /** The scanner's camera sees a QR code of text: a PNG that the scanner stand-in decodes. */
    static void cameraSees(String text) {
        try {
            // Writer and IO failures are rethrown as AssertionError, so callers need no throws
            // clause and a failed image write fails the test.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 200; y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            File file = File.createTempFile("scan-qr", ".png");
            file.deleteOnExit();
            ImageIO.write(image, "png", file);
            System.setProperty("standin.scan.image", file.getPath());
        } catch (WriterException | IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Follows the scanner the caller opened and hands its result back to the caller. */
    static void scanFor(Activity caller, String text) {
        cameraSees(text);
        // The scanner's intent is peeked before follow, so it can later be passed to receiveResult
        // as the request that the result answers.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity scanner = AppRobot.follow();
        assertTrue(scanner instanceof VehicleScanerCodeActivity);
        AppRobot.waitUntil(scanner::isFinishing);
        shadowOf(caller).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    static String title(Activity activity) {
        RxTitle rxTitle = activity.findViewById(R.id.rxTitle);
        // Joins every text under the title bar in list form; a title with one text gives, for
        // example, [添加车辆].
        return AppRobot.texts(rxTitle).toString();
    }

    /** The pager's page view that shows the item at position. */
    static View page(ViewPager pager, int position) {
        // Waits until the pager has laid out pages. Child order need not match item order, so each
        // child is mapped through the adapter's getItemPosition.
        AppRobot.waitUntil(() -> pager.getChildCount() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (pager.getAdapter().getItemPosition(child) == position) {
                return child;
            }
        }
        throw new AssertionError("no page " + position);
    }

    static void sure() {
        // Takes the latest dialog, checks by its text that it is the removal confirmation, and
        // confirms it.
        RxDialogSureCancel dialog = (RxDialogSureCancel) ShadowDialog.getLatestDialog();
        assertEquals("是否确认移除车辆？", dialog.getContentView().getText().toString());
        dialog.getSureView().performClick();
    }

    @Test
    public void galleryAddsScannedVehicleAndRemovesIt() {
        Activity home = AppRobot.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        ViewPager pager = home.findViewById(R.id.vpBanner);
        // With no stored vehicles the gallery has a single page, the add page.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("[添加车辆]", title(home));

        page(pager, 0).performClick();
        scanFor(home, "CCU-A1");
        // After one scan the count grows from 1 to 3 and the current item is 1, the new vehicle;
        // the ccu id is saved and shown lower-cased from the scanned CCU-A1.
        AppRobot.waitUntil(() -> pager.getAdapter().getCount() == 3);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("[ccu-a1]", title(home));
        assertEquals("ccu-a1", dao.queryList().get(0).ccuId);
        // a swipe to the add page and back; the page transformer: the centre page full size, its neighbours at 0.85
        pager.setCurrentItem(2, false);
        assertEquals("[添加车辆]", title(home));
        pager.setCurrentItem(1, false);
        assertEquals("[ccu-a1]", title(home));
        assertEquals(1f, page(pager, 1).getScaleX(), 0.01);
        assertEquals(0.85f, page(pager, 2).getScaleX(), 0.01);

        // Bluetooth is off: tapping the vehicle asks to turn it on
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With location granted and Bluetooth left off, the tap is expected to request enabling
        // Bluetooth for a result rather than open the vehicle.
        page(pager, 1).performClick();
        AppRobot.waitUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult enable = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        assertEquals(0xb, enable.requestCode);

        ((RxTitle) home.findViewById(R.id.rxTitle)).getLlRight().performClick();
        sure();
        // After confirming, the row is gone from the database, the pager is down to 2 pages, and
        // the add page's title shows again.
        assertTrue(dao.queryList().isEmpty());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("[添加车辆]", title(home));
    }

    @Test
    public void tapOnStoredVehicleWithBluetoothOnOpensDashboard() {
        Vehicle stored = new Vehicle();
        stored.ccuId = "ccu-c3";
        dao.insertVehicle(stored);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Bluetooth is on for this test only; the finally block turns it off even if an assertion
        // fails.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        try {
            Activity home = AppRobot.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
            page(home.findViewById(R.id.vpBanner), 1).performClick();
            assertDashboardFor("ccu-c3");
            // The same stored vehicle is tapped again from the list screen, and both paths must
            // start the dashboard with the same id.
            Activity list = AppRobot.start(new Intent(RuntimeEnvironment.getApplication(), VehicleListActivity.class));
            RecyclerView rows = list.findViewById(R.id.rvList);
            AppRobot.waitUntil(() -> rows.getChildCount() == 1);
            rows.getChildAt(0).performClick();
            assertDashboardFor("ccu-c3");
        } finally {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        }
    }

    static void assertDashboardFor(String ccuId) {
        // getNextStartedActivity removes the intent from the queue, so a second call checks the
        // next start instead of the same one.
        AppRobot.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent dashboard = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DashboardTestActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals(ccuId, dashboard.getStringExtra("CCUID"));
    }

    @Test
    public void listAddsScannedVehicleRemovesItOnLongPressAndOpensMap() {
        Vehicle stored = new Vehicle();
        stored.ccuId = "ccu-old";
        dao.insertVehicle(stored);
        Activity list = AppRobot.start(new Intent(RuntimeEnvironment.getApplication(), VehicleListActivity.class));
        assertEquals("[车辆列表]", title(list));
        RecyclerView rows = list.findViewById(R.id.rvList);
        // Each row shows a ccu id; the scanned CCU-B2 must appear lower-cased after the stored
        // row.
        AppRobot.waitUntil(() -> AppRobot.texts(rows).equals(Arrays.asList("ccu-old")));

        RxTitle rxTitle = list.findViewById(R.id.rxTitle);
        rxTitle.getLlRight().performClick();
        scanFor(list, "CCU-B2");
        AppRobot.waitUntil(() -> AppRobot.texts(rows).equals(Arrays.asList("ccu-old", "ccu-b2")));

        // A long press on row 0, ccu-old, asks for confirmation; afterwards only ccu-b2 is left,
        // both on screen and in the database.
        rows.getChildAt(0).performLongClick();
        sure();
        AppRobot.waitUntil(() -> AppRobot.texts(rows).equals(Arrays.asList("ccu-b2")));
        assertEquals("ccu-b2", dao.queryList().get(0).ccuId);
        assertEquals(1, dao.queryList().size());

        rxTitle.getLlLeft().performClick();
        AppRobot.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent mapIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        // The map screen is built by hand from the captured intent; setup runs it through create
        // to visible, so its location settings are in place before they are read.
        ActivityController<AMapActivity> map = Robolectric.buildActivity(AMapActivity.class, mapIntent).setup();
        AMap aMap = ((MapView) map.get().findViewById(R.id.map)).getMap();
        assertEquals(MyLocationStyle.LOCATION_TYPE_MAP_ROTATE, aMap.getMyLocationStyle().getMyLocationType());
        // Expects a location interval of 2000 ms with the map-rotate location type and my-location
        // turned on.
        assertEquals(2000, aMap.getMyLocationStyle().getInterval());
        assertTrue(aMap.isMyLocationEnabled());
        // The rest of the lifecycle is run, so the map view is saved, paused, stopped and
        // destroyed rather than left running.
        map.saveInstanceState(new Bundle()).pause().stop().destroy();
    }
}
