package com.lorvirio.cloud.room.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.vondear.rxtool.RxTool;

/**
 * String values kept in one private shared-preferences file. A null context (a detached fragment)
 * falls back to the application context.
 */
public class SharedPrefsUtil {
    private static final String FILE_NAME = "share_data";

    private SharedPrefsUtil() {
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but getString sees the new value at once. A null
        // value removes the key.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    private static SharedPreferences prefs(Context context) {
        Context ctx = context != null ? context : RxTool.getContext();
        return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
