/* Stand-in for RxTool (com.vondear.rxtool): log helper over android.util.Log; the library is not served, see README. */
package com.vondear.rxtool;

import android.util.Log;

public final class RxLogTool {
    private static final String TAG = "RxTool";

    private RxLogTool() {
    }

    public static void i(Object msg) {
        i(TAG, msg);
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
