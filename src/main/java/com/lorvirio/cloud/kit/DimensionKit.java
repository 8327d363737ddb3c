/*
 * Converts dp values to pixels for a context's screen.
 */
package com.lorvirio.cloud.kit;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DimensionKit {

    public static int dip2px(Context context, int dp) {
        // The +0.5 rounds: 10 dp at density 2.75 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
