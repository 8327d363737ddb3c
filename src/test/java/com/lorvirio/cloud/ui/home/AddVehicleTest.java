/*
 * Drives the add-vehicle flow under Robolectric against StandInServer. It logs in, opens the
 * vehicle chooser, opens the add screen from the chooser's title, then fills the frame code and
 * the control-unit code by camera scan, by a picked photo or by typing. A scan is simulated by
 * writing a QR code PNG to a temp file and naming it in the standin.scan.image system property;
 * photos go in a temp directory named by standin.photo.dir. Results between screens are handed
 * over by hand with returnResult, innermost screen first. The last tests open the bind screen for
 * an SN and confirm it with the SMS code that StandInServer recorded.
 */
package com.lorvirio.cloud.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;


import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorvirio.cloud.AppRobot;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.activity.EditSnActivity;
import com.vondear.rxui.view.RxTitle;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AddVehicleTest {
    @Before
    public void setUp() {
        // Both resets run before every test, so each test starts from the seeded accounts and
        // vehicles that the later assertions rely on.
        StandInServer.reset();
        AppRobot.reset();
    }

    @After
    public void tearDown() {
        // Clearing both properties keeps an image or photo directory set by one test from being
        // seen by a scanner or picker in the next.
        System.clearProperty("standin.scan.image");
        System.clearProperty("standin.photo.dir");
    }

    /** Logs in as the seeded owner and returns the main screen. */
    private static Activity main() {
        return AppRobot.login("13800000000", "123456");
    }

    /** A PNG of a QR code holding the text, as the camera would see it. */
    private static String qrImage(String text) throws Exception {
        // The loop paints each set module black (0x000000) and each clear one white (0xFFFFFF),
        // giving a dark-on-light code that a decoder reads like a camera frame.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("code", ".png");
        // deleteOnExit removes the file only when the JVM ends, so each call leaves a file in
        // place for the rest of the run.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    /** Waits until the callee closes and hands its result to the caller, as Android does. */
    private static void returnResult(Activity caller, Activity callee) {
        // The result code and intent are final only once the callee finishes, so the wait comes
        // first; the callee's own intent is passed as the request so that receiveResult can find
        // the request code the caller used.
        AppRobot.waitUntil(callee::isFinishing);
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** A picture of the code's QR, the only photo the picker lists. */
    private static Path photoOfCode(String code) throws Exception {
        File photos = Files.createTempDirectory("photos").toFile();
        // Naming a fresh directory means the picker lists this one file only; the returned path
        // lets a test delete the photo afterwards.
        System.setProperty("standin.photo.dir", photos.getPath());
        return Files.copy(Path.of(qrImage(code)), photos.toPath().resolve("frame.png"));
    }

    /** The first list under the view. */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Depth-first search in child order. The instanceof check sits in the loop condition, so a
        // leaf that is not a ListView skips the loop and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scans the code with the camera for the row that shows the text. */
    private static void scan(Activity add, String row, String code) throws Exception {
        // Set before the row is clicked, so the image path is already in place when the scanner
        // starts.
        System.setProperty("standin.scan.image", qrImage(code));
        AppRobot.clickText(add, row);
        Activity scanner = AppRobot.follow();
        assertTrue(scanner instanceof VehicleScanerCodeActivity);
        // Delivering the scanner's result to the add screen is how the scanned code reaches the
        // add screen's rows.
        returnResult(add, scanner);
    }

    /** The "添加车辆" screen, from the add icon of "选择车辆". */
    private static Activity addScreen(Activity choose) {
        ((RxTitle) choose.findViewById(R.id.rxTitle)).getLlRight().performClick();
        // The right side of the chooser's title opens the add screen; the assertion checks that it
        // was the screen that opened.
        Activity add = AppRobot.follow();
        assertTrue(add instanceof AddBicycleActivity);
        return add;
    }

    /** "选择车辆", opened for a result as "车况" opens it. */
    private static Activity chooseCar(Activity main) {
        // Started for a result rather than with startActivity, so the chooser has a calling
        // activity to return its choice to.
        main.startActivityForResult(new Intent(main, ChooseCarActivity.class), 1);
        Activity choose = AppRobot.follow();
        assertTrue(choose instanceof ChooseCarActivity);
        return choose;
    }

    @Test
    public void addVehicleByScanningItsCodes() throws Exception {
        // Happy path: both codes of one seeded vehicle are scanned and submitted, the add screen
        // closes, and the chooser then lists the new vehicle's model, Tourer.
        Activity choose = chooseCar(main());
        Activity add = addScreen(choose);
        scan(add, "扫描车架号", "LV2024000000003");
        scan(add, "扫描中控码", "860000000000003");
        // The frame code is scanned in upper case but expected in lower case on screen; the
        // control code is all digits and is expected unchanged.
        assertTrue(AppRobot.texts(add.getWindow().getDecorView()).containsAll(List.of("lv2024000000003", "860000000000003")));
        AppRobot.click(add, R.id.qrb_admin);
        AppRobot.waitUntil(add::isFinishing);
        AppRobot.backTo(choose);
        AppRobot.waitUntil(() -> AppRobot.texts(choose.getWindow().getDecorView()).contains("Tourer"));
    }

    @Test
    public void addVehicleChecksBothCodesAndRefusesCodesOfTwoVehicles() throws Exception {
        // Submitting with no codes, then with only the frame code, gives a different toast each
        // time. Then a control code ending in 4 is paired with a frame code ending in 3, and the
        // screen is expected to refuse the pair and stay open.
        Activity add = addScreen(chooseCar(main()));
        AppRobot.click(add, R.id.qrb_admin);
        AppRobot.waitForToast("请扫描车架码");
        scan(add, "扫描车架号", "LV2024000000003");
        AppRobot.click(add, R.id.qrb_admin);
        AppRobot.waitForToast("请扫描中控吗");
        scan(add, "扫描中控码", "860000000000004");
        AppRobot.click(add, R.id.qrb_admin);
        // startsWith lets the toast carry more text after the message; String.valueOf turns a
        // missing toast into the text null instead of throwing.
        AppRobot.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("车架码与中控码不属于同一辆车"));
        assertFalse(add.isFinishing());
    }

    @Test
    public void scannerReadsAPickedPictureAndATypedCode() throws Exception {
        // The photo must exist before the picker opens so that the picker lists it.
        photoOfCode("LV2024000000003");
        Activity add = addScreen(chooseCar(main()));

        AppRobot.clickText(add, "扫描车架号");
        Activity scanner = AppRobot.follow();
        AppRobot.click(scanner, R.id.rlImageButton);
        Activity picker = AppRobot.follow();
        assertTrue(picker instanceof BGAPhotoPickerActivity);
        ListView list = listIn(picker.getWindow().getDecorView());
        // Item 0 is the only photo in the directory; once it is selected, the done button reads
        // 完成(1/1).
        list.performItemClick(null, 0, 0);
        AppRobot.clickText(picker, "完成(1/1)");
        // Results travel back in reverse order, picker to scanner and then scanner to add screen.
        returnResult(scanner, picker);
        returnResult(add, scanner);
        assertTrue(AppRobot.texts(add.getWindow().getDecorView()).contains("lv2024000000003"));

        AppRobot.clickText(add, "扫描中控码");
        Activity scanner2 = AppRobot.follow();
        AppRobot.click(scanner2, R.id.rlSnButton);
        Activity edit = AppRobot.follow();
        assertTrue(edit instanceof EditSnActivity);
        // Confirming with an empty field is expected to toast and keep the edit screen open.
        AppRobot.clickText(edit, "确定");
        AppRobot.waitForToast("请输入编码");
        assertFalse(edit.isFinishing());
        AppRobot.type(edit, R.id.tvSN, "860000000000003");
        AppRobot.clickText(edit, "确定");
        returnResult(scanner2, edit);
        returnResult(add, scanner2);
        assertTrue(AppRobot.texts(add.getWindow().getDecorView()).contains("860000000000003"));
    }

    @Test
    public void scannerTellsWhenThePickedPictureIsGone() throws Exception {
        Path photo = photoOfCode("LV2024000000003");
        Activity add = addScreen(chooseCar(main()));
        AppRobot.clickText(add, "扫描车架号");
        Activity scanner = AppRobot.follow();
        AppRobot.click(scanner, R.id.rlImageButton);
        Activity picker = AppRobot.follow();
        listIn(picker.getWindow().getDecorView()).performItemClick(null, 0, 0);
        AppRobot.clickText(picker, "完成(1/1)");
        // The photo is deleted after the picker finishes but before its result reaches the
        // scanner, so the scanner is handed a path that no longer exists.
        Files.delete(photo);
        returnResult(scanner, picker);
        AppRobot.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("no such file"));
        assertFalse(scanner.isFinishing());
    }

    /** The bind screen for an SN, started by its skip from the scanner (its binding request code 2564). */
    private static Activity bindScreen(Activity scanner, String sn) {
        // Calls the screen's static starter with the given activity as caller, so the bind result
        // returns to that caller.
        VehicleBindViewActivity.skip(scanner, sn, 2564);
        Activity bind = AppRobot.follow();
        assertTrue(bind instanceof VehicleBindViewActivity);
        return bind;
    }

    /** Types the mobile, asks for an SMS code and returns it. */
    private static String smsCode(Activity bind, String mobile) {
        AppRobot.type(bind, R.id.et_mobile, mobile);
        AppRobot.waitUntil(() -> bind.findViewById(R.id.tv_captcha).isEnabled());
        AppRobot.click(bind, R.id.tv_captcha);
        // StandInServer keeps the last SMS code sent to each mobile, so the test waits for the
        // code to appear there and then reads it.
        AppRobot.waitUntil(() -> StandInServer.lastSmsCode(mobile) != null);
        return StandInServer.lastSmsCode(mobile);
    }

    private static void submit(Activity bind, String code) {
        AppRobot.type(bind, R.id.et_captcha, code);
        // As with the captcha button, submit is clicked only after it becomes enabled once the
        // code has been typed.
        AppRobot.waitUntil(() -> bind.findViewById(R.id.btn_submit).isEnabled());
        AppRobot.click(bind, R.id.btn_submit);
    }

    @Test
    public void bindVehicleBySnWithAnSmsCode() {
        Activity choose = chooseCar(main());
        Activity add = addScreen(choose);
        AppRobot.clickText(add, "扫描车架号");
        Activity scanner = AppRobot.follow();
        Activity bind = bindScreen(scanner, "LV2024000000004");
        // The bind screen loads the vehicle for the SN; its model, colour, SN, control code and
        // code must all be shown before the SMS step.
        AppRobot.waitUntil(() -> AppRobot.texts(bind.getWindow().getDecorView())
                .containsAll(List.of("City", "蓝色", "LV2024000000004", "860000000000004", "MT0004")));
        submit(bind, smsCode(bind, "13800000000"));
        AppRobot.waitUntil(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The result extra carries the bound vehicle's id as a string, 4 for this SN.
        assertEquals("4", shadowOf(bind).getResultIntent().getStringExtra("_extra_bicycle_number_"));
        returnResult(scanner, bind);
        returnResult(add, scanner);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The add screen is finished by hand, and the chooser is then expected to show the newly
        // bound City vehicle.
        add.finish();
        AppRobot.backTo(choose);
        AppRobot.waitUntil(() -> AppRobot.texts(choose.getWindow().getDecorView()).contains("City"));
    }

    @Test
    public void bindScreenClosesForABoundOrUnknownSnAndRefusesAWrongCode() {
        Activity main = main();
        // Started from the main screen: an SN that is already bound and an SN the server does not
        // know each toast and close at once.
        Activity bound = bindScreen(main, "LV2024000000001");
        AppRobot.waitForToast("车辆已经绑定，无需重复绑定");
        assertTrue(bound.isFinishing());
        Activity unknown = bindScreen(main, "LV0000");
        AppRobot.waitForToast("请扫描正确的车辆SN码");
        assertTrue(unknown.isFinishing());

        Activity bind = bindScreen(main, "LV2024000000003");
        String code = smsCode(bind, "13800000000");
        // Submits a code that always differs from the sent one: 111111 if the sent code is 000000,
        // otherwise 000000.
        submit(bind, code.equals("000000") ? "111111" : "000000");
        AppRobot.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码错误"));
        assertFalse(bind.isFinishing());
    }
}
