/* Stand-in for BluetoothKit's (com.inuker.bluetooth.library) connect callback: the library is not served, see README. */
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    /** code: Constants.REQUEST_SUCCESS (0) once connected and the services are known. Called on the main thread. */
    void onResponse(int code, BleGattProfile data);
}
