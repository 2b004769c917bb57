/*
 * Offers two static helpers: a tap debounce based on the wall clock, and a lookup of one string
 * value in the app's manifest meta-data.
 */
package com.pelletia.maochao.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Time of the last tap that was let through. It is static, so one accepted tap anywhere blocks
     * every caller for the next 500 ms.
     */
    private static long lastClickTime;

    /**
     * 距上次有效点击不到0.5秒即为快速点击
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Example: the last pass was at 1000 and a tap comes at 1400, giving 400 < 500, so the tap
        // is fast and lastClickTime stays 1000. A tap at 1500 then passes.
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the manifest has no meta-data block, when the key is absent, or
            // when the package lookup fails.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
