/*
 * Opens and closes the soft keyboard for a given EditText through InputMethodManager.
 */
package com.lormetec.partner.woxue.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的打开与关闭
 */
public class KeyBoardUtils {

    public static void openKeybord(final EditText editText, Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first so the keyboard, once shown, types into this field.
        editText.requestFocus();
        // 输入框可能还没显示（例如对话框正在创建），等它上屏后再弹出键盘
        editText.post(new Runnable() {
            @Override
            public void run() {
                // SHOW_IMPLICIT is a soft request that the system may decline.
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the field's window token, so the field must be attached to a window for this
        // to have an effect.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
