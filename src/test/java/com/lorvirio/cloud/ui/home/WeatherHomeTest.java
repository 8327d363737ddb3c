/*
 * Robolectric tests of the home tab's vehicle pager, with HomeFragment hosted in a bare
 * FragmentActivity that waits for the pager and weather panel to fill from the server. One test
 * walks the pages, checking each vehicle's title and weather, the panel hidden on the add page,
 * the scanner started from that page and the dashboard started from a vehicle page. The other
 * checks that a session the server no longer knows ends at LoginActivity.
 */
package com.lorvirio.cloud.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.cloud.AppRobot;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.ui.dashboard.DashboardTestActivity;
import com.lorvirio.cloud.ui.login.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherHomeTest {

    /**
     * Only resets; each test logs in itself because the stale-session test must reset the server
     * again after its login.
     */
    @Before
    public void setUp() {
        StandInServer.reset();
        AppRobot.reset();
    }

    static void login(String mobile) {
        AppRobot.login(mobile, "123456");
        // Clears activities the login started so later getNextStartedActivity calls see only those
        // the home tab starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** HomeFragment has no host in the app: a plain activity hosts it, as Android would. */
    static FragmentActivity hostHome() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        return host;
    }

    /** The view the user taps on the page at position. */
    static View page(ViewPager pager, int position) {
        // The cast to HomeFragment.PAdapter reaches the holder it keeps for a position; it fails
        // if the pager holds another adapter.
        return ((HomeFragment.PAdapter) pager.getAdapter()).getViewHolder(position).itemView;
    }

    @Test
    public void vehiclePagesShowTheirWeatherAndOpenDashboard() {
        login("13800000000");
        FragmentActivity host = hostHome();
        ViewPager pager = host.findViewById(R.id.vp_bicycles);
        View weather = host.findViewById(R.id.ll_weather);
        // The seed yields four pages with the first vehicle at 1, the second at 2 and the add page
        // at 3, and the pager opens on the first vehicle.
        AppRobot.waitUntil(() -> pager.getAdapter().getCount() == 4 && weather.getVisibility() == View.VISIBLE);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Commuter", AppRobot.texts(host.findViewById(R.id.rxTitle)).get(0));
        Date now = new Date();
        List<String> shown = AppRobot.texts(weather);
        assertEquals("上海 黄浦", shown.get(0));
        // The date line uses MM-dd in the default locale and the weekday line Locale.CHINA, both
        // taken from the current clock, so the test has no fixed date.
        assertTrue(shown.get(1).startsWith(new SimpleDateFormat("MM-dd ").format(now)));
        assertEquals(Arrays.asList("22℃", "18/25℃", new SimpleDateFormat("EEEE  MM-dd", Locale.CHINA).format(now)),
                shown.subList(2, 5));
        assertEquals(R.mipmap.icon_101d, shadowOf(((ImageView) host.findViewById(R.id.iv_weather_icon_big)).getDrawable()).getCreatedFromResId());

        // the next vehicle has its own weather; the add page has none
        pager.setCurrentItem(2, false);
        AppRobot.waitUntil(() -> weather.getVisibility() == View.VISIBLE && AppRobot.texts(weather).get(0).equals("北京 东城"));
        assertEquals("Cargo", AppRobot.texts(host.findViewById(R.id.rxTitle)).get(0));
        pager.setCurrentItem(3, false);
        assertEquals("添加车辆", AppRobot.texts(host.findViewById(R.id.rxTitle)).get(0));
        // The pause lets any pending weather reply arrive before the panel is checked to be GONE
        // on the add page.
        AppRobot.pause(300);
        assertEquals(View.GONE, weather.getVisibility());

        // the add page opens the scanner; a vehicle page opens the dashboard when Bluetooth is on
        page(pager, 3).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(VehicleScanerCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        View first = page(pager, 1);
        // An OK result from the scanner makes the pages rebuild; the wait detects this through a
        // new view at position 1.
        shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK, new Intent());
        AppRobot.waitUntil(() -> page(pager, 1) != first);
        pager.setCurrentItem(1, false);
        // With Bluetooth enabled the tap starts DashboardTestActivity carrying the vehicle's code
        // under CCUID.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        page(pager, 1).performClick();
        Intent dashboard = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DashboardTestActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("LV2024000000001", dashboard.getStringExtra("CCUID"));
    }

    @Test
    public void staleSessionGoesBackToLogin() {
        login("13800000000");
        // Resetting the server after login drops the token it issued while the app still stores
        // it; loading the home tab must clear the stored tokens and lead to LoginActivity.
        StandInServer.reset();
        hostHome();
        AppRobot.waitUntil(() -> AppRobot.tokens().isEmpty());
        assertTrue(AppRobot.follow() instanceof LoginActivity);
    }
}
