package com.lorvirio.bluetooth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.lorvirio.bluetooth.kit.CommandAction;
import com.lorvirio.cloud.AppRobot;

import java.util.NoSuchElementException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.bike.StandInBike;

/** XBle's link to the stand-in bike: which adverts it takes, and the counter the bike checks on every command. */
@RunWith(RobolectricTestRunner.class)
public class XBleTest {
    private static final String CCU = "860000000000001";
    private final StandInBike bike = StandInBike.get(CCU);
    private XBle xble;

    @Before
    public void setUp() {
        // Clears what an earlier test left on the bike.
        StandInBike.reset();
        // Scanning and linking need the Bluetooth adapter switched on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        xble = XBle.getInstance();
    }

    private void link() {
        xble.startScanAndConnect(CCU);
        // Waits for both ends of the link: the app's side and the bike's.
        AppRobot.waitUntil(() -> xble.isConnected() && bike.isConnected());
    }

    /** A device whose advert has no 0xFF item makes onDeviceFounded throw (the library drops it) and is not linked. */
    @Test
    public void advertWithoutTheFactoryItemIsPassedOver() {
        SearchResponse[] scan = new SearchResponse[1];
        // Wraps the client to keep the scan callback, so the test can hand it an advert of its
        // own.
        xble.mClient = new BluetoothClient(RuntimeEnvironment.getApplication()) {
            @Override
            public void search(SearchRequest request, SearchResponse response) {
                // Kept before super, so the real scan still runs and can find the bike later.
                scan[0] = response;
                super.search(request, response);
            }
        };
        xble.startScanAndConnect(CCU);
        byte[] flagsOnly = {2, 0x01, 0x06, 3, 0x03, 0x0F, 0x18, 0, 0};
        assertThrows(NoSuchElementException.class, () -> scan[0].onDeviceFounded(new SearchResult("C0:FF:00:00:00:09", flagsOnly)));
        assertNull(xble.currentDevice);
        // The throw does not end the scan: the bike's own advert is still linked afterwards.
        AppRobot.waitUntil(() -> xble.isConnected() && bike.isConnected());
    }

    /** Each command carries the advertised key plus one per command; a frame under another count is refused. */
    @Test
    public void bikeTakesTheNextCountOnlyAndRefusesAFrameUnderAnotherKey() {
        link();
        // Commands carry a count built from this key, so none is sent before it is set.
        AppRobot.waitUntil(() -> xble.password != null);
        xble.command(CommandAction.LOCK_OFF, code -> { });
        AppRobot.waitUntil(() -> !bike.isLocked());

        xble.password = new byte[]{0x12, 0x34};          // replays the count of LOCK_OFF
        xble.command(CommandAction.LAMP_ON, code -> { });
        xble.password = new byte[]{0x00, 0x00};          // another key
        xble.command(CommandAction.LAMP_ON, code -> { });
        // A refused frame gives nothing to wait for; the pause gives the bike time to act on it if
        // it would.
        AppRobot.pause(500);
        assertFalse(bike.isLampOn());

        // One past the value that replayed LOCK_OFF's count, so this LAMP_ON carries the next
        // count.
        xble.password = new byte[]{0x12, 0x35};
        xble.command(CommandAction.LAMP_ON, code -> { });
        AppRobot.waitUntil(bike::isLampOn);
        // The refused frames did not drop the link.
        assertTrue(xble.isConnected());
    }
}
