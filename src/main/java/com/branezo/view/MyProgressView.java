/*
 * Draws a horizontal progress bar. setProgress clamps the value to 0–100 and requests a redraw.
 * onDraw then paints a full-size rounded track and, over it, a rounded fill scaled to the
 * progress, both with a corner radius of half the view's height.
 */
package com.branezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat, rounded progress bar; progress runs from 0 to 100.
 */
public class MyProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress;

    public MyProgressView(Context context) {
        super(context);
    }

    public MyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgress(float progress) {
        // Out-of-range input is pinned rather than rejected: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // The same rect is reused and only its right edge is moved: width 200 and progress 25 give
        // 200 × 25 / 100 = 50.
        mRect.right = getWidth() * mProgress / 100f;
        mPaint.setColor(Color.parseColor("#50AA00"));
        canvas.drawRoundRect(mRect, r, r, mPaint);
    }
}
