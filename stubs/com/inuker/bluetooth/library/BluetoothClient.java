/* Stand-in for BluetoothKit's (com.inuker.bluetooth.library) client: the library is not served, see README. Every instance shares one BluetoothClientImpl. */
package com.inuker.bluetooth.library;

import android.content.Context;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.UUID;

/** All callbacks arrive on the main thread; exceptions they throw are logged and dropped. */
public class BluetoothClient {
    private final BluetoothClientImpl impl;

    /** The context names the process (its Application); the phone's adapter is BluetoothAdapter.getDefaultAdapter(). */
    public BluetoothClient(Context context) {
        impl = BluetoothClientImpl.getInstance(context);
    }

    /** Starts a BLE scan, cancelling any scan in progress. */
    public void search(SearchRequest request, SearchResponse response) {
        impl.search(request, response);
    }

    public void stopSearch() {
        impl.stopSearch();
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        impl.connect(mac, options, response);
    }

    public void disconnect(String mac) {
        impl.disconnect(mac);
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        impl.registerConnectStatusListener(mac, listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        impl.unregisterConnectStatusListener(mac, listener);
    }

    /** BluetoothProfile.STATE_CONNECTED (2) or STATE_DISCONNECTED (0). */
    public int getConnectStatus(String mac) {
        return impl.getConnectStatus(mac);
    }

    public void writeNoRsp(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        impl.writeNoRsp(mac, service, character, value, response);
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        impl.notify(mac, service, character, response);
    }

    public boolean isBluetoothOpened() {
        return impl.isBluetoothOpened();
    }
}
