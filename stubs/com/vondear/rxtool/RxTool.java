/* Stand-in for RxTool (com.vondear.rxtool): keeps the application context; the library is not served, see README. */
package com.vondear.rxtool;

import android.content.Context;

public final class RxTool {
    private static Context sContext;

    private RxTool() {
    }

    /** Keeps the application context of {@code context} for the other tools. */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
