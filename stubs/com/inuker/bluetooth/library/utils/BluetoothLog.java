/* Stand-in for BluetoothKit's (com.inuker.bluetooth.library) log helper: the library is not served, see README. */
package com.inuker.bluetooth.library.utils;

import android.util.Log;

public class BluetoothLog {
    private static final String TAG = "BluetoothKit";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
