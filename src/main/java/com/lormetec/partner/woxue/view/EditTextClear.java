/*
 * Text field that shows a clear icon as its right compound drawable only while it holds text, and
 * empties itself when the icon is tapped. A TextWatcher refreshes the icon after every edit.
 * onTouchEvent uses the icon's presence and width to decide whether a touch belongs to the icon.
 */
package com.lormetec.partner.woxue.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lormetec.partner.woxue.R;

/**
 * 带清除按钮的输入框：有文字时右侧显示清除按钮，点击清空
 */
public class EditTextClear extends AppCompatEditText {

    private Drawable mClearDrawable;

    public EditTextClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = ContextCompat.getDrawable(context, R.drawable.icon_edit_clear);
        // Bounds must be set here because setCompoundDrawables draws with the bounds the drawable
        // already has.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // 布局里写的文字在监听之前就已设置
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Left, top and bottom drawables from XML are kept, and only slot 2, the right side, is
        // swapped.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 按在清除按钮上的整个手势都由按钮处理，抬起时清空
        if (getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            // The hit zone runs from the icon's left edge to the view's right edge, padding
            // included. Down and move events are consumed with no action so the base class doesn't
            // move the cursor, and only the lift clears the text.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
