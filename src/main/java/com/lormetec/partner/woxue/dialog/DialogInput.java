/*
 * Dialog that asks for a line of text in an EditText and, on OK, hands the current text to an
 * OnInputListener; cancel closes without calling it. The hint and the dismiss behaviour are set up
 * while the content is built during onCreate.
 */
package com.lormetec.partner.woxue.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.utils.KeyBoardUtils;

/**
 * 让用户输入文字
 */
public class DialogInput extends DialogBase {
    private EditText et_content;
    private OnInputListener mListener;
    private int mResIdHint;

    public interface OnInputListener {
        public void onInputOver(String content);
    }

    /**
     * mResIdHint stays 0 here, so no hint is set.
     */
    public DialogInput(Context context) {
        super(context);
    }

    public DialogInput(Context context, int resIdHint) {
        super(context);
        mResIdHint = resIdHint;
    }

    public void setOnInputListener(OnInputListener listener) {
        mListener = listener;
    }

    @Override
    protected View getContentView() {
        View vRes = getLayoutInflater().inflate(R.layout.dialog_input, null);
        et_content = (EditText) vRes.findViewById(R.id.et_content);
        // This replaces any dismiss listener set earlier through setBaseDialogDismissListener.
        setBaseDialogDismissListener(new BaseDialogDismissListener() {
            @Override
            public boolean onDialogDismiss(boolean isOkButton) {
                if (isOkButton && mListener != null) {
                    // The text is read at the moment OK is pressed.
                    mListener.onInputOver(et_content.getText().toString());
                }
                return true;
            }
        });

        //未设置提示时不加载资源
        if (mResIdHint > 0) {
            et_content.setHint(mResIdHint);
        }

        KeyBoardUtils.openKeybord(et_content, getContext());

        return vRes;
    }
}
