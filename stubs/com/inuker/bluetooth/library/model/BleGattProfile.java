/* Stand-in for BluetoothKit's (com.inuker.bluetooth.library) GATT profile: the library is not served, see README. */
package com.inuker.bluetooth.library.model;

/** Passed to BleConnectResponse; the app never reads it, so it carries nothing. */
public class BleGattProfile {
}
