package com.lorvirio.cloud.apis;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.lorvirio.cloud.AppRobot;
import com.lorvirio.cloud.ui.bicycle.BicycleInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ResponseCallAdapterTest {

    @Before
    public void setUp() {
        StandInServer.reset();
        AppRobot.reset();
    }

    /** A request disposed before its reply (its screen is left) hides the loading dialog it showed. */
    @Test
    public void disposedRequestHidesItsLoading() {
        // without a stored token this screen sends nothing of its own
        AppRobot.start(new Intent(RuntimeEnvironment.getApplication(), BicycleInfoActivity.class).putExtra("bicycleId", "1"));
        // Disposed before any reply can arrive.
        DaLinkAppV2Apis.loadBicycleWithId("1").subscribe(result -> { }, error -> { }).dispose();
        // Lets a posted hide run on the main looper.
        AppRobot.pause(300);
        // The latest dialog is this request's loading dialog, since the screen itself sent
        // nothing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
