/*
 * Polls a condition, running the main looper before each check so work posted there gets done. It
 * sleeps 10 ms between tries and fails once 15 seconds have passed.
 */
package com.lormetec.partner.woxue;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits for the engine's threads: runs the main looper until the condition holds. */
public class TestSupport {
    public static void waitFor(Callable<Boolean> condition) {
        try {
            long end = System.currentTimeMillis() + 15000;
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // fail throws an AssertionError, which is not an Exception, so it passes through
            // unwrapped. Exceptions from the condition or from sleep are wrapped instead.
            throw new AssertionError(e);
        }
    }
}
