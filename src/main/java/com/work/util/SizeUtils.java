/*
 * Converts dp to whole pixels by the display density.
 */
package com.work.util;

import android.content.Context;

/**
 * Sizes on screen.
 */
public class SizeUtils {

    public static int dp2px(Context context, float dp) {
        // For example, 10 dp at density 2.75 is 27.5, which Math.round makes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
