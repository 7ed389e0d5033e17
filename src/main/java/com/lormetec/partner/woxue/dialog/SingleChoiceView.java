/*
 * Row view that inflates a text label and a radio button into itself and exposes them as one
 * Checkable item. The checked state lives only in the RadioButton, and setChecked, isChecked and
 * toggle all pass through to it.
 */
package com.lormetec.partner.woxue.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lormetec.partner.woxue.R;

/**
 * 单选视图
 */
public class SingleChoiceView extends FrameLayout implements Checkable {

    private TextView tv_content;
    private RadioButton rb_check;

    public SingleChoiceView(Context context) {
        // Delegates so that both constructors share the inflation path.
        this(context, null);
    }

    public SingleChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this as root attaches the inflated children directly, so the findViewById calls
        // below can find them.
        View.inflate(context, R.layout.single_choice_view_new, this);

        tv_content = (TextView) findViewById(R.id.tv_content);
        rb_check = (RadioButton) findViewById(R.id.rb_check);
    }

    public void setText(String str) {
        tv_content.setText(str);
    }

    @Override
    public void setChecked(boolean checked) {
        rb_check.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return rb_check.isChecked();
    }

    @Override
    public void toggle() {
        rb_check.toggle();
    }
}
