/*
 * Static debug gate around android Log: d and e write under one fixed tag only after
 * setDebug(true); by default every message is dropped.
 */
package com.torveria.duapp.scan.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "Scan >>> ";
    private static boolean debug = false;

    // 设置是否Debug
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    // 是否Debug
    public static boolean isDebug() {
        return debug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }
}
