/*
 * Converts dp to pixels, rounded to the nearest: 240 dp at density 1.5 gives 360.5, stored as 360.
 */
package com.torveria.aliscan.utils;

import android.content.Context;

public class ScreenUtil {
    private ScreenUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
