/*
 * Draws a 3x3 grid of dots in a square view and records, in order, each dot a finger passes over.
 * Cells are stored as indexes 0-8, row by row. onDraw joins consecutive cells with lines and
 * colors the chosen dots. On lift, the listener gets each index plus one joined as digits, so
 * cells 0, 4 and 8 give "159".
 */
package com.lormetec.partner.woxue.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lormetec.partner.woxue.R;

import java.util.ArrayList;

/**
 * 手势图案：3x3 的点，手指划过的点依次连起来，抬起时把点的编号（1-9，按行）拼成手势码
 */
public class PatternView extends View {

    public interface OnPatternListener {
        void onPatternDone(String code);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Visit order of cells; each index appears at most once because onTouchEvent skips cells
     * already added.
     */
    private final ArrayList<Integer> mCells = new ArrayList<>();
    private final int mColorOn;
    private OnPatternListener mListener;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets only the line thickness; circles use the default fill style, so dot size is
        // unaffected.
        mPaint.setStrokeWidth(12);
        mColorOn = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Taking the smaller side makes the view square, which lets the touch and draw code use
        // the width for both axes.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    private float center(int index) {
        // Center of a column or row: at width 600, indexes 0, 1 and 2 give 100, 300 and 500.
        return getWidth() * (index * 2 + 1) / 6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(mColorOn);
        for (int i = 1; i < mCells.size(); i++) {
            int from = mCells.get(i - 1);
            int to = mCells.get(i);
            // from % 3 is the column and from / 3 is the row; lines are drawn before circles so
            // the dots sit on top.
            canvas.drawLine(center(from % 3), center(from / 3), center(to % 3), center(to / 3), mPaint);
        }
        for (int i = 0; i < 9; i++) {
            mPaint.setColor(mCells.contains(i) ? mColorOn : Color.GRAY);
            // The radius is a fourteenth of the width, about 43 px at width 600.
            canvas.drawCircle(center(i % 3), center(i / 3), getWidth() / 14f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch starts a fresh pattern, and the previous one stays drawn until then.
            mCells.clear();
        }
        // 落在点的半径 1/10 宽度以内才算划过这个点
        int col = (int) (event.getX() * 3 / getWidth());
        // Example: a touch at (310, 290) in a 600 px view maps to column 1, row 1. It is 14 px
        // from the center (300, 300), under the 60 px limit, so cell 4 is added.
        int row = (int) (event.getY() * 3 / getWidth());
        if (col >= 0 && col < 3 && row >= 0 && row < 3
                && Math.hypot(event.getX() - center(col), event.getY() - center(row)) < getWidth() / 10f
                && !mCells.contains(row * 3 + col)) {
            mCells.add(row * 3 + col);
        }
        // Fires only on lift with at least one cell; the cells stay in mCells until the next down.
        if (event.getAction() == MotionEvent.ACTION_UP && !mCells.isEmpty() && mListener != null) {
            StringBuilder code = new StringBuilder();
            for (int cell : mCells) {
                code.append(cell + 1);
            }
            mListener.onPatternDone(code.toString());
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view after the down.
        return true;
    }
}
