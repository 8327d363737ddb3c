/* Stand-in for BluetoothKit's (com.inuker.bluetooth.library) write callback: the library is not served, see README. */
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    /** code: Constants.REQUEST_SUCCESS (0) when the value was written. Called on the main thread. */
    void onResponse(int code);
}
