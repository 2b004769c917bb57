/*
 * Converts dp and sp to whole pixels using the system display metrics, rounding to the nearest
 * pixel. For example, 10 dp at density 2.5 gives 25.
 */
package com.pelletia.maochao.utils;

import android.content.res.Resources;

public class DimenUtils {
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int spToPx(int sp) {
        return Math.round(sp * Resources.getSystem().getDisplayMetrics().scaledDensity);
    }
}
