/*
 * Callbacks that XBle fires when a scan starts, when a connection succeeds, and on each
 * disconnect.
 */
package com.lorvirio.bluetooth.callback;

public interface ScanListener {
    void onScanStart();

    void onConnected();

    void onDisconnected();

}
