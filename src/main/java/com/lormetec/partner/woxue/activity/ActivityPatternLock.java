/*
 * Gesture lock page whose mode is fixed once in onCreate. In check mode the drawn pattern goes to
 * Engine.checkGestureCode; a match ends the page with RESULT_OK, and a miss only changes the hint
 * so the user can retry. In set mode the first drawing is kept in mFirstCode, and the second must
 * equal it before Engine.resetGestureCode saves it.
 */
package com.lormetec.partner.woxue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.lormetec.ctb.gen.Engine;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.view.PatternView;

/**
 * ActivityPatternLock
 * <p> [ 手势锁：画对已存的手势后以 RESULT_OK 返回；还没有手势时先让用户设置（画两遍） ]</p>
 */
public class ActivityPatternLock extends BaseActivity implements PatternView.OnPatternListener {

    private TextView tv_hint;
    /**
     * Set in onCreate from isSetting; subclasses override isSetting to force set mode.
     */
    private boolean mSetting;
    /**
     * 设置手势时第一遍画的手势码
     */
    private String mFirstCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_lock);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        ((PatternView) findViewById(R.id.pv_pattern)).setOnPatternListener(this);
        mSetting = isSetting();
        tv_hint.setText(mSetting ? R.string.str_pattern_set : R.string.str_pattern_draw);
    }

    /**
     * 是否设置新手势：还没有存过手势时
     */
    protected boolean isSetting() {
        // Looks at the stored code under gesture_code; null or empty means none has been saved, so
        // the user must set one.
        return TextUtils.isEmpty(Engine.getInstance().prefGet("gesture_code"));
    }

    @Override
    public void onPatternDone(String code) {
        if (!mSetting) {
            if (Engine.getInstance().checkGestureCode(code)) {
                setResult(RESULT_OK);
                finish();
            } else {
                tv_hint.setText(R.string.str_pattern_wrong);
            }
        } else if (mFirstCode == null) {
            mFirstCode = code;
            tv_hint.setText(R.string.str_pattern_again);
        } else if (mFirstCode.equals(code)) {
            Engine.getInstance().resetGestureCode(code);
            Toast.makeText(this, R.string.str_pattern_saved, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else {
            // A mismatch drops the first drawing, so the user starts over with two new drawings
            // rather than retrying only the second.
            mFirstCode = null;
            tv_hint.setText(R.string.str_pattern_mismatch);
        }
    }
}
