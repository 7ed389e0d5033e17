/*
 * Counts down on a TextView: each tick disables it and shows the remaining seconds plus a resend
 * suffix, and at the end it restores the given text and enables it again.
 */
package com.lormetec.partner.woxue.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.lormetec.partner.woxue.R;

public class TimeCount extends CountDownTimer {
    private TextView mTextView;
    private int endStrRid;

    public TimeCount(long millisInFuture, long countDownInterval,TextView mTextView, int endStrRid) {
        super(millisInFuture , countDownInterval);
        this.mTextView = mTextView;
        this.endStrRid = endStrRid;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        // Seconds truncate, so 59999 ms left shows 59.
        mTextView.setText(millisUntilFinished / 1000 +
                mTextView.getContext().getString(R.string.reget_sms_code));
    }

    @Override
    public void onFinish() {
        mTextView.setText(endStrRid);
        mTextView.setEnabled(true);
    }


}
