/*
 * Spinner image that turns itself one full rotation every ROUND_MS by redrawing on every frame.
 * startAnim and stopAnim only toggle visibility.
 */
package com.lormetec.partner.woxue.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lormetec.partner.woxue.R;

/**
 * 加载中：显示时自己转动
 */
public class CommonLoadingView extends ImageView {

    /**
     * 转一圈的毫秒数
     */
    private static final long ROUND_MS = 1000;

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.common_loading);
    }

    public void startAnim() {
        setVisibility(View.VISIBLE);
    }

    /**
     * 停止并隐藏
     */
    public void stopAnim() {
        setVisibility(View.GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 按时间转到对应角度；只有显示着才会被绘制，隐藏或移除后自然停下
        float degrees = SystemClock.uptimeMillis() % ROUND_MS * 360f / ROUND_MS;
        // save and restore keep the rotation from affecting later drawing on the same canvas.
        canvas.save();
        canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
        // Asking for the next frame from inside onDraw is what keeps the rotation looping.
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
