// Stand-in for the ImageLetterIcon library's view
// (com.github.akashandroid90.imageletter.MaterialLetterIcon): an ImageView that draws a shape
// (oval or square) in the shape colour, then its image if it has one, else the letter in white.
package com.github.akashandroid90.imageletter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialLetterIcon extends ImageView {
    private final Paint mShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private boolean mOval;
    private String mLetter;

    public MaterialLetterIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShapePaint.setColor(Color.GRAY);
        mLetterPaint.setColor(Color.WHITE);
        mLetterPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOval(boolean oval) {
        mOval = oval;
        invalidate();
    }

    public void setLetter(String letter) {
        mLetter = letter;
        invalidate();
    }

    public void setShapeColor(int color) {
        mShapePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        mBounds.set(0, 0, w, h);
        if (mOval) {
            canvas.drawOval(mBounds, mShapePaint);
        } else {
            canvas.drawRect(mBounds, mShapePaint);
        }
        super.onDraw(canvas);
        if (getDrawable() == null && !TextUtils.isEmpty(mLetter)) {
            mLetterPaint.setTextSize(Math.min(w, h) * 0.5f);
            float baseline = h / 2f - (mLetterPaint.descent() + mLetterPaint.ascent()) / 2f;
            canvas.drawText(mLetter, w / 2f, baseline, mLetterPaint);
        }
    }
}
