/* Stand-in for RxTool (com.vondear.rxtool.view): short toasts on the application context; the library is not served, see README. */
package com.vondear.rxtool.view;

import android.widget.Toast;

import com.vondear.rxtool.RxTool;

/** Shows short toasts; call on the main thread after RxTool.init. */
public final class RxToast {
    private RxToast() {
    }

    public static void info(String message) {
        show(message);
    }

    public static void success(String message) {
        show(message);
    }

    public static void error(String message) {
        show(message);
    }

    /**
     * In this stub, info, success and error all show the same plain short toast, unlike RxTool's
     * RxToast, which styles each kind with its own colour and icon.
     */
    private static void show(String message) {
        Toast.makeText(RxTool.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
