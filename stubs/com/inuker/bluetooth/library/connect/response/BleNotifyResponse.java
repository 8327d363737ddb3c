/* Stand-in for BluetoothKit's (com.inuker.bluetooth.library) notification callback: the library is not served, see README. */
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    /** One notification of the characteristic. Called on the main thread. */
    void onNotify(UUID service, UUID character, byte[] value);

    /** code: Constants.REQUEST_SUCCESS (0) when notifications are enabled. Called on the main thread. */
    void onResponse(int code);
}
