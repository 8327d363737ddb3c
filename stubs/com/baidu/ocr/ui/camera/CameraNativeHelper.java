/* Stand-in for the Baidu OCR camera UI (com.baidu.ocr.ui.camera): native quality control set-up; the service cannot be had here, see README. */
package com.baidu.ocr.ui.camera;

import android.content.Context;

/** The stand-in camera screen uses no native quality control, so there is nothing to load or free. */
public class CameraNativeHelper {
    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }

    public static void init(Context context, String token, CameraNativeInitCallback callback) {
    }

    public static void release() {
    }
}
