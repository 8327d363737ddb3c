/* Stand-in for QMUI's arch module (com.qmuiteam.qmui.arch): swipe-back set-up entry point; the module is not served, see README. */
package com.qmuiteam.qmui.arch;

import android.app.Application;

/**
 * The stand-in QMUIFragmentActivity has no swipe-back gesture, so there is nothing to set up:
 * init only exists for the application's start code.
 */
public final class QMUISwipeBackActivityManager {
    private QMUISwipeBackActivityManager() {
    }

    /**
     * QMUI registers activity lifecycle callbacks here; this stub does nothing.
     */
    public static void init(Application application) {
    }
}
