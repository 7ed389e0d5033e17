/*
 * Posts runnables to the main thread through one Handler bound to the main Looper.
 */
package com.lormetec.partner.woxue.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程工具
 */
public class ThreadUtils {
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    public static void postOnUiThread(Runnable runnable) {
        sUiHandler.post(runnable);
    }
}
