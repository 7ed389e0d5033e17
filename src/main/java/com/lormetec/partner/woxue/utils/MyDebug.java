/*
 * Writes error and info messages to logcat under one fixed tag.
 */
package com.lormetec.partner.woxue.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class MyDebug {
    private static final String TAG = "woxue";

    public static void e(String msg) {
        // String.valueOf logs a null message as "null".
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
