/*
 * Reads the display size once, when the class loads, and converts dp to pixels.
 */
package com.torveria.plugin.du_media.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class HPDisplayUtil {
    private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();
    /**
     * The display's size in pixels.
     */
    public static int screenW = METRICS.widthPixels;
    public static int screenH = METRICS.heightPixels;

    private HPDisplayUtil() {
    }

    public static int convertDIP2PX(Context context, Float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
