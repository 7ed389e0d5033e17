/*
 * Drives the gesture lock and reset screens with synthetic touches. draw turns a digit string into
 * touches on a 3 by 3 grid of cells numbered 1 to 9 row by row: DOWN on the first cell, MOVE on
 * the others and UP on the last one, and hint reads the prompt text. The single test first sets a
 * gesture by drawing it twice, then replaces it on the reset screen (a mismatched confirmation
 * shows the mismatch hint, a matching pair finishes the screen), and finally checks that a new
 * lock screen rejects the old gesture and accepts the new one. The stored gesture lives in Engine,
 * so it carries over from one activity to the next within the test.
 */
package com.lormetec.partner.woxue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lormetec.ctb.gen.Engine;
import com.lormetec.partner.woxue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Setting, resetting and checking the gesture on the lock screens. */
@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {

    /** Draws the pattern through the cells (1-9, by rows) as a finger would. */
    static void draw(Activity activity, String code) {
        View pv = activity.findViewById(R.id.pv_pattern);
        // The view is split into sixths so that cell centres fall at 1, 3 and 5 sixths of its
        // width, along both axes.
        float cell = pv.getWidth() / 6f;
        for (int i = 0; i < code.length(); i++) {
            // Worked example: '5' gives n = 4, so x = cell * 3 and y = cell * 3, the centre; '9'
            // gives n = 8, so x = y = cell * 5, the bottom-right cell.
            int n = code.charAt(i) - '1';
            float x = cell * (n % 3 * 2 + 1);
            float y = cell * (n / 3 * 2 + 1);
            // All events share down time 0 and use i as event time, so their times rise point by
            // point.
            pv.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == code.length() - 1) {
                // UP is sent at the last point, so even a one-cell code gets both DOWN and UP.
                pv.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    static String hint(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_hint)).getText().toString();
    }

    @Test
    public void firstLockSetsTheGestureThenResetReplacesIt() {
        ActivityPatternLock lock = Robolectric.buildActivity(ActivityPatternLock.class).setup().get();
        assertEquals(lock.getString(R.string.str_pattern_set), hint(lock));
        draw(lock, "1235");
        // The gesture is drawn a second time as confirmation; after that the screen returns
        // RESULT_OK and Engine accepts the code.
        draw(lock, "1235");
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertTrue(Engine.getInstance().checkGestureCode("1235"));

        ActivityPatternReset reset = Robolectric.buildActivity(ActivityPatternReset.class).setup().get();
        draw(reset, "159");
        draw(reset, "357");
        // A confirmation that differs from the first draw shows the mismatch hint, and the next
        // two draws start over.
        assertEquals(reset.getString(R.string.str_pattern_mismatch), hint(reset));
        draw(reset, "159");
        draw(reset, "159");
        assertTrue(reset.isFinishing());

        ActivityPatternLock again = Robolectric.buildActivity(ActivityPatternLock.class).setup().get();
        // Once a gesture is stored, the lock screen asks for it instead of asking to set one.
        assertEquals(again.getString(R.string.str_pattern_draw), hint(again));
        draw(again, "1235");
        // The replaced gesture is rejected with the wrong-gesture hint and the screen stays open.
        assertEquals(again.getString(R.string.str_pattern_wrong), hint(again));
        assertFalse(again.isFinishing());
        draw(again, "159");
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }
}
