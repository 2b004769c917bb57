/*
 * Static logger that writes to Android's Log under one shared tag, dropping each message whose
 * level is below the global threshold.
 */
package com.pelletia.chat.util;

import android.util.Log;

public class Logger {
    public static final int VERBOSE = 0;
    public static final int INFO = 1;
    public static final int DEBUG = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;
    public static final int NONE = 5;

    /**
     * A method logs only when level is at or below its own constant, e.g. level = WARN (3) lets w
     * and e through but drops v and d; NONE (5) is above every checked constant, so nothing is
     * logged.
     */
    public static int level = VERBOSE;

    /**
     * Public and static, so changing it retags every later message from every caller.
     */
    public static String tag = "lzw";

    public static void v(String msg) {
        if (level <= VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void i(String msg) {
        if (level <= INFO) {
        }
    }

    public static void w(String msg) {
        if (level <= WARN) {
            Log.w(tag, msg);
        }
    }

    public static void e(String msg) {
        if (level <= ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void d(String msg) {
        if (level <= DEBUG) {
            Log.d(tag, msg);
        }
    }
}
