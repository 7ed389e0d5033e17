/*
 * Message dialog without a cancel button. The message resource can be set with setMsgRes before or
 * after the dialog is created.
 */
package com.lormetec.partner.woxue.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lormetec.partner.woxue.R;

/**
 * 文本信息
 */
public class DialogMsg extends DialogBase {
    private TextView tv_msg;
    /**
     * -1 means unset; getContentView applies the id only when it is above 0.
     */
    private int mMsgResId = -1;

    public DialogMsg(Context context) {
        super(context);
    }

    @Override
    protected View getContentView() {
        View vRes = getLayoutInflater().inflate(R.layout.dialog_msg, null);
        tv_msg = (TextView) vRes.findViewById(R.id.tv_msg);
        if (mMsgResId > 0) {
            tv_msg.setText(mMsgResId);
        }
        // Touching outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        return vRes;
    }

    @Override
    protected boolean shouldShowButtonCancel() {
        return false;
    }

    public void setMsgRes(int resId) {
        mMsgResId = resId;
        // Before creation tv_msg is null, so the id is only stored and is applied later in
        // getContentView.
        if (tv_msg != null) {
            tv_msg.setText(mMsgResId);
        }
    }
}
