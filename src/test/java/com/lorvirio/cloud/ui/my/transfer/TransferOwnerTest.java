/*
 * Tests the owner transfer wizard in TransferOwnerActivity: choose a vehicle, find the receiving
 * user by mobile, attach proof photos, then confirm with one SMS code for each side. Each test
 * instance registers on the default EventBus in setUp and collects every MessageTransferBicycle
 * posted, so the number of completed transfers can be counted. Activities the app asks to start
 * are built by hand from the requested intents, passed through parcelled to mimic a real hand-off,
 * and their results are fed back with receiveResult. SMS codes are read from
 * StandInServer.lastSmsCode for each mobile.
 */
package com.lorvirio.cloud.ui.my.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.cloud.AppRobot;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.response.PersonInfoBean;
import com.lorvirio.cloud.room.entity.MessageTransferBicycle;
import com.lorvirio.cloud.ui.imagepicker.ImagePreviewActivity;
import com.lorvirio.cloud.ui.login.LoginActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TransferOwnerTest {
    private static final String OWNER = "13800000000";
    private static final String FRIEND = "13900000000";
    /**
     * OWNER's wizard first lists BIKE1 and BIKE2; after a transfer, FRIEND holds BIKE1.
     */
    private static final String BIKE1 = "LV2024000000001";
    private static final String BIKE2 = "LV2024000000002";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private final List<MessageTransferBicycle> events = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer.reset();
        AppRobot.reset();
        // Register and unregister are paired, so no earlier test's instance keeps receiving
        // events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onTransfer(MessageTransferBicycle message) {
        events.add(message);
    }

    @Test
    public void ownerTransfersAVehicleWithPhotosAndCodesOfBothOwners() throws IOException {
        Activity settings = loginAndOpenSettings(OWNER);
        Activity wizard = openWizard(settings);
        // rowTexts reads only the rows attached to the list, so this checks the visible vehicles.
        assertEquals(List.of(BIKE1, BIKE2), rowTexts(wizard, R.id.tv_item_name));
        chooseVehicleAndUser(wizard, BIKE1, FRIEND);

        pickPhotos(wizard, 2);
        // Preview the first photo, delete it there, and come back with the other one.
        clickRow(wizard, 0);
        // The preview is started from a parcelled copy of the requested intent, and its result is
        // parcelled again before receiveResult. The photo list therefore goes through the same
        // marshalling as between real activities.
        Intent previewIntent = nextStarted();
        Activity preview = AppRobot.start(parcelled(previewIntent));
        assertTrue(preview instanceof ImagePreviewActivity);
        AppRobot.click(preview, R.id.qmui_topbar_item_right_image);
        AppRobot.click(preview, R.id.qmui_topbar_item_left_back);
        assertTrue(preview.isFinishing());
        shadowOf(wizard).receiveResult(previewIntent, shadowOf(preview).getResultCode(),
                parcelled(shadowOf(preview).getResultIntent()));
        RecyclerView grid = wizard.findViewById(R.id.recycleView);
        // Two items remain after deleting one of two photos: one photo plus the add tile.
        AppRobot.waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        // With a photo present, the same button advances to the code step.
        AppRobot.click(wizard, R.id.btn_admin);

        AppRobot.waitUntil(() -> wizard.findViewById(R.id.tv_captcha) != null);
        // Both mobiles are shown masked, keeping the first three and last four digits.
        assertEquals("138****0000", text(wizard, R.id.et_mobile));
        assertEquals("139****0000", text(wizard, R.id.et_user_mobile));
        AppRobot.type(wizard, R.id.et_captcha, requestCode(wizard, R.id.tv_captcha, OWNER));
        AppRobot.type(wizard, R.id.et_user_captcha, requestCode(wizard, R.id.tv_user_captcha, FRIEND));
        AppRobot.click(wizard, R.id.btn_admin);
        AppRobot.waitForToast("转移成功");
        assertTrue(wizard.isFinishing());
        // Exactly one transfer event is posted, for the one vehicle moved.
        assertEquals(1, events.size());

        // The vehicle is no longer this user's to transfer, and it is the other user's now.
        Activity again = openWizard(settings);
        assertEquals(List.of(BIKE2), rowTexts(again, R.id.tv_item_name));
        again.finish();
        AppRobot.click(settings, R.id.btn_logout_button);
        assertTrue(AppRobot.follow() instanceof LoginActivity);
        // closeAll comes after logout so that the second login starts with no screens left over.
        AppRobot.closeAll();
        // The receiving user's wizard now lists BIKE1 only.
        assertEquals(List.of(BIKE1), rowTexts(openWizard(loginAndOpenSettings(FRIEND)), R.id.tv_item_name));
    }

    @Test
    public void aWrongCodeOfEitherOwnerIsRefusedAndTheVehicleStays() throws IOException {
        Activity wizard = openWizard(loginAndOpenSettings(OWNER));
        chooseVehicleAndUser(wizard, BIKE1, FRIEND);
        pickPhotos(wizard, 1);
        AppRobot.click(wizard, R.id.btn_admin);
        AppRobot.waitUntil(() -> wizard.findViewById(R.id.tv_captcha) != null);
        String ownerCode = requestCode(wizard, R.id.tv_captcha, OWNER);
        String userCode = requestCode(wizard, R.id.tv_user_captcha, FRIEND);

        submit(wizard, wrong(ownerCode), userCode);
        AppRobot.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // A wrong code is refused with a message naming which side's code was wrong, and the
        // wizard stays open with no event posted.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("车主验证码错误"));
        submit(wizard, ownerCode, wrong(userCode));
        AppRobot.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("受让人验证码错误"));
        assertFalse(wizard.isFinishing());
        assertTrue(events.isEmpty());

        // A corrected code goes through: the refused tries used up neither code.
        submit(wizard, ownerCode, userCode);
        AppRobot.waitForToast("转移成功");
    }

    @Test
    public void noProofPhotoKeepsTheWizardOnTheCredentials() throws IOException {
        Activity wizard = openWizard(loginAndOpenSettings(OWNER));
        chooseVehicleAndUser(wizard, BIKE1, FRIEND);
        AppRobot.click(wizard, R.id.btn_admin);
        // Without any proof photo, the button shows a toast instead of the code step.
        AppRobot.waitForToast("请至少上传一张转让凭证");

        // A photo deleted again in the preview leaves none.
        pickPhotos(wizard, 1);
        clickRow(wizard, 0);
        Intent previewIntent = nextStarted();
        Activity preview = AppRobot.start(parcelled(previewIntent));
        AppRobot.click(preview, R.id.qmui_topbar_item_right_image);
        // Deleting the only photo finishes the preview by itself, with no back tap.
        assertTrue(preview.isFinishing());
        shadowOf(wizard).receiveResult(previewIntent, shadowOf(preview).getResultCode(),
                parcelled(shadowOf(preview).getResultIntent()));
        // The toasts are cleared so the wait below can only match the toast from this second
        // click, not the first.
        ShadowToast.reset();
        AppRobot.click(wizard, R.id.btn_admin);
        AppRobot.waitForToast("请至少上传一张转让凭证");
        // The code step was never reached.
        assertTrue(wizard.findViewById(R.id.tv_captcha) == null);
    }

    private static Activity loginAndOpenSettings(String mobile) {
        Activity main = AppRobot.login(mobile, "123456");
        // "我的" loads the profile that the last step of the wizard reads.
        AppRobot.waitUntil(() -> PersonInfoBean.getInstance().getDetailBean() != null
                && mobile.equals(PersonInfoBean.getInstance().getDetailBean().getMobile()));
        AppRobot.click(main, R.id.mine_setting);
        return AppRobot.follow();
    }

    private static Activity openWizard(Activity settings) {
        AppRobot.clickText(settings, "车主转让");
        Activity wizard = AppRobot.follow();
        assertTrue(wizard instanceof TransferOwnerActivity);
        // Waits until the vehicle list has rows, since they arrive after the screen opens.
        AppRobot.waitUntil(() -> wizard.findViewById(R.id.recycleView) != null
                && ((RecyclerView) wizard.findViewById(R.id.recycleView)).getChildCount() > 0);
        return wizard;
    }

    /** Taps the vehicle, searches the user by mobile, taps the user and confirms the dialog. */
    private static void chooseVehicleAndUser(Activity wizard, String vehicleCode, String userMobile) {
        AppRobot.clickText(wizard, vehicleCode);
        // The user search view being present and the vehicle icons being gone show that the wizard
        // has moved on from the vehicle step.
        AppRobot.waitUntil(() -> wizard.findViewById(R.id.tv_search) != null && wizard.findViewById(R.id.iv_item_icon) == null);
        AppRobot.type(wizard, R.id.et_search, userMobile);
        AppRobot.click(wizard, R.id.tv_search);
        AppRobot.waitUntil(() -> ((RecyclerView) wizard.findViewById(R.id.recycleView)).getChildCount() > 0);
        // The row shows the mobile masked: "13900000000" keeps substring(0, 3) "139" and
        // substring(7) "0000", giving "139****0000".
        assertEquals(List.of(userMobile.substring(0, 3) + "****" + userMobile.substring(7)), rowTexts(wizard, R.id.tv_telphone));
        clickRow(wizard, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("车主转让", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        // Confirming the dialog leads to the photo step, whose button the wait checks for.
        dialog.findViewById(R.id.tv_admin).performClick();
        AppRobot.waitUntil(() -> wizard.findViewById(R.id.btn_admin) != null);
    }

    /** Taps "add" and hands back what the picker returns: n new image files, compressed. */
    private void pickPhotos(Activity wizard, int n) throws IOException {
        RecyclerView grid = wizard.findViewById(R.id.recycleView);
        AppRobot.waitUntil(() -> grid.getChildCount() > 0);
        // The last grid item is the add tile that opens the picker.
        clickRow(wizard, grid.getAdapter().getItemCount() - 1);
        Intent picker = nextStarted();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File file = folder.newFile("proof" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each file starts with the PNG signature bytes, and its last byte is i, so that
                // no two files are equal.
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, (byte) i});
            }
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            // The compressed path is the file itself and media is flagged compressed, so the file
            // used for upload is this one.
            media.setCompressPath(file.getPath());
            media.setCompressed(true);
            media.setMimeType("image/png");
            picked.add(media);
        }
        shadowOf(wizard).receiveResult(picker, Activity.RESULT_OK, parcelled(PictureSelector.putIntentResult(picked)));
        // n photos plus the add tile give n + 1 items.
        AppRobot.waitUntil(() -> grid.getAdapter().getItemCount() == n + 1);
    }

    /** The activity the app asked to start (for a result) just now. */
    private static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(intent != null);
        return intent;
    }

    /**
     * Taps a captcha button and waits for the toast its own reply shows (both buttons show the same text), so that
     * no reply of it is still on its way when the next step resets the toasts.
     */
    private static String requestCode(Activity wizard, int button, String mobile) {
        ShadowToast.reset();
        AppRobot.click(wizard, button);
        AppRobot.waitForToast("验证码发送成功");
        // The code is read only after the toast, so the reply that produced it has arrived.
        return StandInServer.lastSmsCode(mobile);
    }

    private static void submit(Activity wizard, String ownerCode, String userCode) {
        // The toasts are cleared first, so a caller waiting for a toast sees only this
        // submission's answer.
        ShadowToast.reset();
        AppRobot.type(wizard, R.id.et_captcha, ownerCode);
        AppRobot.type(wizard, R.id.et_user_captcha, userCode);
        AppRobot.click(wizard, R.id.btn_admin);
    }

    private static String wrong(String code) {
        // Always differs from code: "000000" maps to "111111", and any other code maps to
        // "000000".
        return code.equals("000000") ? "111111" : "000000";
    }

    private static void clickRow(Activity wizard, int position) {
        RecyclerView list = wizard.findViewById(R.id.recycleView);
        // findViewHolderForAdapterPosition gives null for a position not laid out, so position
        // must be on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static List<String> rowTexts(Activity wizard, int id) {
        RecyclerView list = wizard.findViewById(R.id.recycleView);
        List<String> texts = new ArrayList<>();
        // Only attached children are visited, not every adapter item; rows without a view of this
        // id are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A copy through a Parcel, as Android hands an Intent from one activity to another. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // The position is rewound to 0 so the copy is read from the start of what was just
            // written.
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            // The extras get the app's class loader, so app and library parcelables such as
            // LocalMedia unmarshal when read.
            copy.setExtrasClassLoader(RuntimeEnvironment.getApplication().getClassLoader());
            return copy;
        } finally {
            // The parcel is recycled in finally, so it is returned to the pool even when the copy
            // fails.
            parcel.recycle();
        }
    }
}
