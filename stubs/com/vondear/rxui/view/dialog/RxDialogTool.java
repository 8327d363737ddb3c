/* Stand-in for RxTool (com.vondear.rxui.view.dialog): one shared loading dialog for network work; the library is not served, see README. */
package com.vondear.rxui.view.dialog;

import android.content.Context;

/** Main thread only. */
public final class RxDialogTool {
    private static RxDialogLoading sLoading;

    private RxDialogTool() {
    }

    /** Shows a loading dialog with {@code text} on {@code context}, replacing one shown before. */
    public static void loadingHttp(Context context, String text) {
        loadingHttpCancel();
        sLoading = new RxDialogLoading(context);
        sLoading.setCanceledOnTouchOutside(false);
        sLoading.setLoadingText(text);
        sLoading.show();
    }

    /** Closes the dialog of the last {@link #loadingHttp} call, if any. */
    public static void loadingHttpCancel() {
        if (sLoading != null) {
            sLoading.cancel();
            sLoading = null;
        }
    }
}
