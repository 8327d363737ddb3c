/*
 * Every public method goes through show, and all but successTime use the short duration, so
 * normal, info, success and error look the same on screen.
 */
package com.lorvirio.cloud.kit;

import android.widget.Toast;

import com.vondear.rxtool.RxTool;

/**
 * 全局提示，使用应用上下文，不需要传入 Context
 */
public class AGCToast {

    public static void normal(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void info(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void success(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    /**
     * 成功提示，显示时间较长
     */
    public static void successTime(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    public static void error(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    /**
     * A null message (an error without text) shows nothing.
     */
    private static void show(String message, int duration) {
        // Returning early avoids passing null text to Toast.
        if (message == null) {
            return;
        }
        // Uses the context RxTool holds, so that context must be set before the first call; the
        // toast should be shown from the main thread.
        Toast.makeText(RxTool.getContext(), message, duration).show();
    }
}
