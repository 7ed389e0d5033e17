/*
 * Empty-state view: a vertical, centered LinearLayout that inflates its own icon and text children
 * and lets callers set both by resource id.
 */
package com.lormetec.partner.woxue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetec.partner.woxue.R;

/**
 * 空页面：一张图片加一行文字
 */
public class CommonEmptyView extends LinearLayout {

    private ImageView iv_empty;
    private TextView tv_empty;

    public CommonEmptyView(Context context) {
        // Code-built and XML-inflated instances share one setup path.
        this(context, null);
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflates directly into this view, so the layout's children become this LinearLayout's
        // children and can be found by id right after.
        View.inflate(context, R.layout.common_empty_view, this);

        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
    }

    /**
     * 设置图片和文字
     */
    public void setResource(int drawableRes, int stringRes) {
        iv_empty.setImageResource(drawableRes);
        tv_empty.setText(stringRes);
    }
}
