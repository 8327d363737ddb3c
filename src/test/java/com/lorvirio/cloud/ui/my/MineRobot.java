package com.lorvirio.cloud.ui.my;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorvirio.cloud.AppRobot;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.ui.FrameworkV2Activity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Steps the "我的" tests share: reaching the tab, handing results back as Android does, dialogs, picked images. */
final class MineRobot {
    /**
     * Not instantiable; every member is a static test step.
     */
    private MineRobot() {
    }

    /** Logs the seeded user in and opens the "我的" tab; the main screen's controller is returned. */
    static ActivityController<? extends Activity> logInToMine() {
        Activity login = AppRobot.launch();
        AppRobot.click(login, R.id.rb_pwd_login);
        AppRobot.type(login, R.id.et_pwd_login_mobile, "13800000000");
        AppRobot.type(login, R.id.et_pwd_login_password, "123456");
        AppRobot.click(login, R.id.btn_login_button);
        // Login starts the main screen; follow() waits for that intent and builds the activity
        // from it.
        ActivityController<? extends Activity> main = follow();
        assertTrue(main.get() instanceof FrameworkV2Activity);
        AppRobot.clickText(main.get(), "我的");
        // The tab fills in asynchronously. Waiting for mine_setting means callers can look up the
        // tab's views as soon as this returns.
        AppRobot.waitUntil(() -> main.get().findViewById(R.id.mine_setting) != null);
        return main;
    }

    /** Starts the next activity the app started, its intent passed through a Parcel as Android does. */
    static ActivityController<? extends Activity> follow() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so the lambda stores the one that ended the
        // wait; calling it again would return the following intent or null. Intents with no
        // component are consumed and skipped.
        AppRobot.waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        try {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives the activity through create, start, postCreate, resume and visible.
            return Robolectric.buildActivity(type, delivered(next[0])).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent as the receiving side gets it: written to a Parcel and read back. */
    static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewind before reading; otherwise reading would start at the end of what was written.
            parcel.setDataPosition(0);
            // The round trip builds new extras objects, so nothing the receiver reads is shared
            // with the sender.
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            // Extras are unparcelled lazily; this class loader lets Parcelable types from the app
            // and libraries be found then.
            copy.setExtrasClassLoader(MineRobot.class.getClassLoader());
            return copy;
        } finally {
            // Returns the Parcel to the pool even when writing or reading throws.
            parcel.recycle();
        }
    }

    /** Once the started activity finished, its result goes back to the caller and the finished activity is destroyed. */
    static void returnResult(Activity caller, ActivityController<? extends Activity> started) {
        Activity done = started.get();
        // The result code and data are only final once the activity has called finish().
        AppRobot.waitUntil(done::isFinishing);
        Intent data = shadowOf(done).getResultIntent();
        // done.getIntent() is the intent that started it, which is how the shadow matches the
        // caller's pending request. No data stays null instead of being parcelled.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), data == null ? null : delivered(data));
        // Destroy the finished activity so it cannot keep acting during later steps.
        started.pause().stop().destroy();
    }

    /** The picture picker the app started answers with these images, as PictureSelector's activity does. */
    static void pick(Activity caller, List<LocalMedia> images) {
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no picker started", picker);
        // The intent is already consumed here, so this makes sure it was the picker and not some
        // other screen.
        assertTrue(picker.getComponent().getClassName().startsWith("com.luck.picture.lib."));
        shadowOf(caller).receiveResult(picker, Activity.RESULT_OK, delivered(PictureSelector.putIntentResult(images)));
    }

    /** count compressed PNG images as the picker returns them (files made from the app's placeholder art). */
    static List<LocalMedia> images(int count) {
        List<LocalMedia> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            try {
                File file = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getFilesDir());
                // The path is relative to the working directory, so tests must run from the module
                // root.
                Files.copy(Path.of("src/main/res/drawable/ic_p_image.png"), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                // Appending i zero bytes gives every file its own length: image 0 is the art
                // itself and image 2 is two bytes longer. Tests use these sizes to tell images
                // apart.
                Files.write(file.toPath(), new byte[i], java.nio.file.StandardOpenOption.APPEND);
                LocalMedia media = new LocalMedia();
                media.setPath(file.getPath());
                // Uploads read the compress path, so it points at the same file.
                media.setCompressPath(file.getPath());
                media.setCompressed(true);
                media.setMimeType("image/png");
                list.add(media);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        return list;
    }

    /** Taps the item of the latest dialog that shows the text. */
    static void clickInDialog(String text) {
        View[] found = new View[1];
        AppRobot.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && (found[0] = AppRobot.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) != null);
        View view = found[0];
        // The text usually sits in a non-clickable view inside the clickable row, so walk up to
        // the row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static List<String> texts(Activity activity) {
        return AppRobot.texts(activity.getWindow().getDecorView());
    }

    /** A GET to the stand-in server with the stored login token; the envelope is returned. */
    static JSONObject get(String url) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url)
                .header("token", AppRobot.tokens().get(0).token).build()).execute()) {
            // The parsed envelope is returned whatever the HTTP status.
            return JSON.parseObject(response.body().string());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The profile the server holds for the logged-in user. */
    static JSONObject profile() {
        return get("https://api1.service.example/dalink/person/index").getJSONObject("data").getJSONObject("detail");
    }

    static byte[] download(String url) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
