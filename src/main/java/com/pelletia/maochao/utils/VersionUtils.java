/*
 * Reads this package's versionName. A failed package lookup reaches the caller as an exception.
 */
package com.pelletia.maochao.utils;

import android.content.Context;

public class VersionUtils {
    public static String getVersionName(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
