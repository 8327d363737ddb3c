/* Stand-in for OkGo 3 (com.lzy.okgo): main-thread helper; the library is not served, see README. */
package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

public final class HttpUtils {
    private HttpUtils() {
    }

    /** Always posts to the main looper, even when called on the main thread. */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
