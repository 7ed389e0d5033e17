/*
 * Throttles clicks app-wide with one shared timestamp, rejecting any click within 500 ms of the
 * last accepted one.
 */
package com.lormetec.partner.woxue.utils;

/**
 * 防止连续点击
 */
public class PreventContinueClickUtil {

    private static final long MIN_INTERVAL = 500;
    private static long sLastClickTime;

    /**
     * 距上次有效点击不到 MIN_INTERVAL 毫秒时返回 true，这次点击应忽略
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - sLastClickTime < MIN_INTERVAL) {
            return true;
        }
        // Only accepted clicks move the timestamp, so rapid taps don't extend the block.
        sLastClickTime = time;
        return false;
    }
}
