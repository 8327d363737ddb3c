/*
 * Robolectric tests of adding, tuning and removing a vehicle's motor controllers. Each test opens
 * the add or management screen with a vehicle or controller under the "data" extra and drives it
 * through taps, scanner results and dialogs. It then checks toasts and the server's state by
 * calling the app's own API methods through await. The tests expect vehicle 1 to start with the
 * single controller MC0001, and setUp resets everything and logs in before each one. The helpers
 * at the end walk view trees: find locates a TextView by exact text, clickIn climbs from it to a
 * clickable ancestor, and recycler returns the first RecyclerView depth-first.
 */
package com.lorvirio.cloud.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.cloud.AppRobot;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppV2Apis;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.lorvirio.cloud.apis.response.MotorDetailResponse;
import com.lorvirio.cloud.apis.response.MotorResponse;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MotorTest {

    @Before
    public void setUp() {
        // Server and app are reset before the login so earlier tests' additions are gone and only
        // this login's session is held; the started-activity queue is cleared after it so scan's
        // getNextStartedActivity sees the scanner, not screens the login opened.
        StandInServer.reset();
        AppRobot.reset();
        AppRobot.login("13800000000", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Vehicle 1 of the seed, as the management screen passes it under "data". */
    private static BicycleResponse vehicle() {
        BicycleResponse vehicle = new BicycleResponse();
        vehicle.setId("1");
        vehicle.setCode("LV2024000000001");
        vehicle.setName("Commuter");
        return vehicle;
    }

    /**
     * Screens read their input from the "data" extra, so the Serializable goes there; the cast
     * gives each test the concrete activity type and throws if AppRobot.start returned another
     * kind of activity.
     */
    private static <T extends Activity> T start(Class<T> type, java.io.Serializable data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("data", data);
        return type.cast(AppRobot.start(intent));
    }

    /** The data of an app request, waited for while the main looper runs (replies may pass through it). */
    private static <T> T await(Observable<ApiResult<T>> request) {
        // The reference stays null until a reply sets it, so the wait ends on the first non-null
        // data; a reply whose data is null never satisfies the condition.
        AtomicReference<T> data = new AtomicReference<>();
        // Subscribing on the io scheduler keeps the request off the test thread, which stays free
        // to run the main looper while waitUntil polls.
        request.subscribeOn(Schedulers.io()).subscribe(result -> data.set(result.getData()));
        AppRobot.waitUntil(() -> data.get() != null);
        return data.get();
    }

    /** The serials of the vehicle's controllers, as the management screen loads them. */
    private static List<String> motorSerials() {
        List<String> serials = new ArrayList<>();
        // Each call asks the server afresh, so the list reflects saves made since the test began;
        // assertions compare it in server order, e.g. MC0001 then MC0003.
        for (MotorResponse motor : await(DaLinkAppV2Apis.motorList("1"))) {
            serials.add(motor.getBusinessCode());
        }
        return serials;
    }

    /** Taps a scan row; the scanner returns the text as VehicleScanerCodeActivity does. */
    private static void scan(Activity screen, String row, String text) {
        AppRobot.clickText(screen, row);
        // The tap must have started the scanner; the result is then handed back with RESULT_OK and
        // the text under EXTRA_QRCODE_RSULT, the extra the screen reads.
        Intent scanner = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VehicleScanerCodeActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("EXTRA_QRCODE_RSULT", text));
    }

    @Test
    public void addMotorAfterScanningTypeAndSerial() {
        AddMotorActivity add = start(AddMotorActivity.class, vehicle());
        // Submitting before any scan must be refused with the product-type prompt, and after that
        // scan with the serial prompt, so the checks run type first, then serial.
        AppRobot.click(add, R.id.qrb_admin);
        AppRobot.waitForToast("请扫描产品类型");
        scan(add, "扫描产品类型", "MC-48V-500");
        AppRobot.click(add, R.id.qrb_admin);
        AppRobot.waitForToast("请扫描序列号");
        scan(add, "扫描序列号", "MC0003");
        // Both scanned values must be on screen before the final submit.
        assertTrue(AppRobot.texts(add.getWindow().getDecorView()).containsAll(List.of("MC-48V-500", "MC0003")));
        AppRobot.click(add, R.id.qrb_admin);
        // A successful add finishes the screen, and the server's list then holds the seeded MC0001
        // followed by MC0003.
        AppRobot.waitForToast("添加电机成功");
        assertTrue(add.isFinishing());
        assertEquals(List.of("MC0001", "MC0003"), motorSerials());
    }

    @Test
    public void unknownSerialShowsServerMessageAndStays() {
        AddMotorActivity add = start(AddMotorActivity.class, vehicle());
        // Both scans are well formed, so the submit reaches the server; its refusal is toasted as
        // sent, the screen stays open for another try and the list is unchanged.
        scan(add, "扫描产品类型", "MC-48V-500");
        scan(add, "扫描序列号", "MC9999");
        AppRobot.click(add, R.id.qrb_admin);
        AppRobot.waitForToast("未知的电机控制器序列号 / unknown serial");
        assertFalse(add.isFinishing());
        assertEquals(List.of("MC0001"), motorSerials());
    }

    @Test
    public void tuneTopSpeedAndAcceleration() {
        MotorResponse motor = await(DaLinkAppV2Apis.motorList("1")).get(0);
        // The wait covers the three gear values the screen loads after opening; the next check
        // covers the product type, serial and spec line of MC0001.
        ManagerMotorActivity screen = start(ManagerMotorActivity.class, motor);
        AppRobot.waitUntil(() -> AppRobot.texts(screen.getWindow().getDecorView()).containsAll(List.of("60%", "80%", "120%")));
        assertTrue(AppRobot.texts(screen.getWindow().getDecorView()).containsAll(List.of("MC-36V-350", "MC0001", "36V 350W")));

        AppRobot.clickText(screen, "一档最高速度");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The pauses let the sheet and then the scroll settle; RecyclerView only has views for
        // laid-out rows, so it is scrolled to position 11 first so the 110% row exists to be
        // found.
        AppRobot.pause(100);
        recycler(sheet.getWindow().getDecorView()).scrollToPosition(11);
        AppRobot.pause(100);
        clickIn(sheet, "110%");
        AppRobot.waitUntil(() -> AppRobot.texts(screen.getWindow().getDecorView()).contains("110%"));
        // The server's gear-1 record must carry 110 as well, not just the screen.
        assertEquals(110, gear(motor, 1).getSpeedValue());

        // Gear 2 is stored as 5 (1-based): the bar shows 4 (0-based); picking 0 stores 1.
        AppRobot.clickText(screen, "二档加速度");
        Dialog dialog = ShadowDialog.getLatestDialog();
        BubbleSeekBar bar = dialog.findViewById(R.id.seekBar);
        assertEquals(4, bar.getProgress());
        bar.setProgress(0);
        dialog.findViewById(R.id.tv_admin).performClick();
        // speed2Response is the screen's copy of gear 2; waiting on it ensures the reply was
        // applied before the server record is read.
        AppRobot.waitUntil(() -> screen.speed2Response.getShiftDu() == 1);
        assertEquals(1, gear(motor, 2).getShiftDu());
        // Reopening reads the updated copy, so the bar must start at 0, the stored 1 converted
        // back.
        AppRobot.clickText(screen, "二档加速度");
        assertEquals(0, ((BubbleSeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar)).getProgress());
    }

    @Test
    public void removeMotorAuthorisation() {
        MotorResponse motor = await(DaLinkAppV2Apis.motorList("1")).get(0);
        ManagerMotorActivity screen = start(ManagerMotorActivity.class, motor);
        // As the management screen's row button does.
        new MotorDialog(screen)
                .setOnClickListener(v -> DaLinkAppV2Apis.motorCancel("1", motor.getBusinessCode(), motor.getProductCode(),
                        motor.getId()).subscribeOn(Schedulers.io()).subscribe())
                .show(MotorDialog.MOTORDELETE, vehicle(), motor);
        // The dialog must show the action title, the controller's serial and spec and the
        // vehicle's code and name, all taken from the objects passed to show.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRobot.texts(dialog.getWindow().getDecorView()).containsAll(
                List.of("取消电机控制器授权", "MC0001", "36V 350W", "LV2024000000001", "Commuter")));
        // Confirming fires the listener, which cancels the authorisation on the io scheduler; the
        // wait polls the server until vehicle 1 has no controllers, and the click must also have
        // closed the dialog.
        dialog.findViewById(R.id.tv_admin).performClick();
        AppRobot.waitUntil(() -> motorSerials().isEmpty());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void gearRowsDoNothingWhenTheGearsDidNotLoad() {
        // Id 999 matches no controller, so the detail load fails with the server's message and the
        // gear fields stay unset; tapping a gear row afterwards must not throw, which is the whole
        // check.
        MotorResponse motor = new MotorResponse();
        motor.setId("999");
        ManagerMotorActivity screen = start(ManagerMotorActivity.class, motor);
        AppRobot.waitForToast("电机控制器不存在 / no such motor controller");
        AppRobot.clickText(screen, "一档加速度");
    }

    @Test
    public void aRefusedTopSpeedLeavesTheGearAsSaved() {
        MotorResponse motor = await(DaLinkAppV2Apis.motorList("1")).get(0);
        motor.setBicycleId("2"); // the controller is not bound to vehicle 2, so the save is refused
        ManagerMotorActivity screen = start(ManagerMotorActivity.class, motor);
        // The gear-1 record must load before its saved speed can be read for comparison.
        AppRobot.waitUntil(() -> screen.speed1Response != null);
        int saved = screen.speed1Response.getSpeedValue();
        AppRobot.clickText(screen, "一档最高速度");
        // Picking 50% sends a save for vehicle 2, which the server refuses; the screen's gear-1
        // copy must then match the value read before rather than 50.
        AppRobot.pause(100);
        clickIn(ShadowDialog.getLatestDialog(), "50%");
        AppRobot.waitForToast("该车辆没有此电机控制器 / controller not bound to this vehicle");
        AppRobot.waitUntil(() -> screen.speed1Response.getSpeedValue() == saved);
    }

    @Test
    public void aDialogShownAgainStillCloses() {
        // Showing the same MotorDialog twice opens a second window; the test checks that dismiss
        // on the wrapper closes the dialog from the latest show.
        MotorDialog motorDialog = new MotorDialog(AppRobot.current()).setOnClickListener(v -> { });
        motorDialog.show(MotorDialog.MOTORDELETE, vehicle(), new MotorResponse());
        motorDialog.show(MotorDialog.MOTORDELETE, vehicle(), new MotorResponse());
        Dialog second = ShadowDialog.getLatestDialog();
        AppRobot.pause(100);
        motorDialog.dismiss();
        assertFalse(second.isShowing());
    }

    /**
     * Fetches the controller's gear records from the server on every call and returns the one with
     * the asked gear number; callers pass 1 and 2, and a missing gear fails the test.
     */
    private static MotorDetailResponse gear(MotorResponse motor, int gear) {
        for (MotorDetailResponse record : await(DaLinkAppV2Apis.motorDetail(motor.getId()))) {
            if (record.getGear() == gear) {
                return record;
            }
        }
        throw new AssertionError("no gear " + gear);
    }

    /**
     * Text usually sits in a TextView inside a clickable row, so the loop climbs parents until one
     * is clickable; it relies on such an ancestor existing.
     */
    private static void clickIn(Dialog dialog, String text) {
        android.view.View view = find(dialog.getWindow().getDecorView(), text);
        assertTrue("no view shows " + text + " in " + AppRobot.texts(dialog.getWindow().getDecorView()), view != null);
        while (!view.isClickable()) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first, first match in child order; for a view that is neither a RecyclerView nor a
     * ViewGroup the loop condition fails at once and null is returned.
     */
    private static RecyclerView recycler(android.view.View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * contentEquals compares characters, so styled text matches its plain string; the first match
     * in depth-first order is returned, or null.
     */
    private static android.view.View find(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
