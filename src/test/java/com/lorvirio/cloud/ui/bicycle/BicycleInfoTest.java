/*
 * Exercises the vehicle information screen: a login, the first vehicle card in a fragment hosted
 * by a plain activity, and the web page opened for that vehicle with the stored token. The page's
 * progress, title and back handling are driven through the WebView shadow's clients. Other tests
 * cover a start without a token, display metrics after a second screen closes, and ItemView
 * passing taps on. Each test begins from a reset server and app state.
 */
package com.lorvirio.cloud.ui.bicycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.cloud.AppRobot;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.ui.my.MineFragment;
import com.vondear.rxui.view.RxTitle;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BicycleInfoTest {

    @Before
    public void setUp() {
        StandInServer.reset();
        AppRobot.reset();
    }

    /** Logs in through the login screen as the user does. */
    static void login(String mobile) {
        // Every login here uses the same password; only the mobile number picks the account.
        AppRobot.login(mobile, "123456");
    }

    @Test
    public void mineCardOpensVehiclePageForTheVehicleAndToken() {
        login("13900000000");
        // MineFragment has no host in the app: a plain activity hosts it, as Android would.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so vp_bicycles can be looked up on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        ViewPager cards = host.findViewById(R.id.vp_bicycles);
        // Waits on both the adapter count and the pager's child count, because the card's texts
        // can only be read once the pager has added its one page view.
        AppRobot.waitUntil(() -> cards.getAdapter().getCount() == 1 && cards.getChildCount() == 1);
        View card = cards.getChildAt(0);
        assertEquals(Arrays.asList("车辆名称：", "Commuter", "车辆编号：", "LV2024000000001", "使用人：", "演示用户", "骑行时长："),
                AppRobot.texts(card));

        card.performClick();
        Activity info = AppRobot.follow();
        assertTrue(info instanceof BicycleInfoActivity);
        WebView web = info.findViewById(R.id.web_base);
        ShadowWebView shadowWeb = shadowOf(web);
        // The URL carries the bicycle id from the card and the token that the login stored, read
        // back from the database.
        assertEquals("https://h5pre.vendor.example/bicycle?bicycleId=1&token=" + AppRobot.tokens().get(0).token,
                shadowWeb.getLastLoadedUrl());

        // the page loads: progress shown, then hidden; its title replaces "车辆信息"
        RxTitle rxTitle = info.findViewById(R.id.rxTitle);
        assertTrue(AppRobot.texts(rxTitle).contains("车辆信息"));
        ProgressBar progress = info.findViewById(R.id.pb_web_base);
        // Robolectric loads no page, so the test calls the screen's WebViewClient and
        // WebChromeClient itself in the order a load runs: start, progress, title, finish.
        shadowWeb.getWebViewClient().onPageStarted(web, shadowWeb.getLastLoadedUrl(), null);
        shadowWeb.getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(60, progress.getProgress());
        shadowWeb.getWebChromeClient().onReceivedTitle(web, "Commuter 行程");
        shadowWeb.getWebViewClient().onPageFinished(web, shadowWeb.getLastLoadedUrl());
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(AppRobot.texts(rxTitle).contains("Commuter 行程"));

        // back: the web page goes back while it can, then the screen closes
        shadowWeb.setCanGoBack(true);
        // With canGoBack true the tap goes back in the page once; with it false the next tap
        // finishes the activity.
        rxTitle.getLlLeft().performClick();
        assertEquals(1, shadowWeb.getGoBackInvocations());
        shadowWeb.setCanGoBack(false);
        rxTitle.getLlLeft().performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void withoutStoredTokenNothingLoads() {
        StandInServer.ensureStarted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BicycleInfoActivity.class).putExtra("bicycleId", "1");
        Activity info = AppRobot.start(intent);
        // reset cleared the tokens, so the screen loads no URL.
        assertNull(shadowOf((WebView) info.findViewById(R.id.web_base)).getLastLoadedUrl());
    }

    /** Back from a second adapted screen: the first one keeps its 375-dp-wide metrics. */
    @Test
    public void firstScreenStaysAdaptedAfterTheSecondCloses() {
        StandInServer.ensureStarted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BicycleInfoActivity.class).putExtra("bicycleId", "1");
        Activity first = AppRobot.start(intent);
        // The second instance is paused, the first resumed through its controller, and only then
        // is the second stopped and destroyed, the order Android uses when the user returns to a
        // covered screen.
        ActivityController<BicycleInfoActivity> second = Robolectric.buildActivity(BicycleInfoActivity.class, intent).setup();
        second.pause();
        AppRobot.backTo(first);
        second.stop().destroy();
        DisplayMetrics metrics = first.getResources().getDisplayMetrics();
        // With 375 dp across the width, density equals widthPixels / 375; a width of 750 pixels
        // gives 2.0, checked within 0.001.
        assertEquals(metrics.widthPixels / 375f, metrics.density, 0.001f);
    }

    @Test
    public void itemViewPassesTapsToItsListener() {
        boolean[] tapped = {false};
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener sets a one-element array, since a lambda cannot assign a local variable.
        new ItemView(host, null, view -> tapped[0] = true).performClick();
        assertTrue(tapped[0]);
    }
}
