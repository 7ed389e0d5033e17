/*
 * Gesture page that is always in set mode: a new pattern is drawn twice and then saved, with no
 * check of the old one.
 */
package com.lormetec.partner.woxue.activity;

/**
 * ActivityPatternReset
 * <p> [ 重设手势：画两遍新手势后保存 ]</p>
 */
public class ActivityPatternReset extends ActivityPatternLock {

    @Override
    protected boolean isSetting() {
        return true;
    }
}
