/*
 * Returns the screen width in pixels from the given context's resource display metrics.
 */
package com.pelletia.maochao.utils;

import android.content.Context;

public class UiUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
