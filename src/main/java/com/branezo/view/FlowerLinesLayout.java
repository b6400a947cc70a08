/*
 * Draws five dashed white semicircles around the view's centre, each bulging outward from it.
 * onLayout derives five anchor points from the current size and places a square arc box around
 * each one. onDraw then strokes one half-circle in each box with a single shared dashed paint. The
 * geometry lives in mutable fields, so layout must run before a meaningful draw.
 */
package com.branezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

class FlowerLinesLayout extends View {

    private final Paint mPaint;
    /**
     * 线宽
     */
    private final float mLineWidth;
    /**
     * These are placeholders until the first onLayout overwrites the points and boxes in place.
     */
    private PointF mCenter = new PointF(1, 1);
    private PointF mTop = new PointF(1, 1);
    private PointF mLeftTop = new PointF(1, 1);
    private PointF mRightTop = new PointF(1, 1);
    private PointF mBottomLeft = new PointF(1, 1);
    private PointF mBottomRight = new PointF(1, 1);
    private RectF mTopRect = new RectF(1, 1, 1, 1);
    private RectF mTopLeftRect = new RectF(1, 1, 1, 1);
    private RectF mTopRightRect = new RectF(1, 1, 1, 1);
    private RectF mBottomLeftRect = new RectF(1, 1, 1, 1);
    private RectF mBottomRightRect = new RectF(1, 1, 1, 1);

    /**
     * 0.618 黄金分割率
     */
    private static final float GOLDEN_RATIO_INV = 0.618034F;

    public FlowerLinesLayout(@NonNull Context context) {
        this(context, null);
    }

    public FlowerLinesLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mLineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.9F, context.getResources().getDisplayMetrics());
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#ffffff"));
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 raw pixels wide, and the dash pattern below draws 18 pixels and skips
        // 18, starting at phase 0.
        mPaint.setStrokeWidth(4F);
        PathEffect effect = new DashPathEffect(new float[]{18, 18}, 0);
        mPaint.setPathEffect(effect);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //宽度的三分之一
        float thirdWidth = getWidth() / 3F;

        //中心坐标
        mCenter.x = getWidth() / 2;
        // Both halvings are integer divisions, so an odd width or height drops the half pixel.
        mCenter.y = getHeight() / 2;
        mTop.x = mCenter.x;
        // Vertical offsets also scale with width, so the figure reaches 1.1882 thirdWidth above
        // the centre and 1.056 below it, counting the arc radii; a view much shorter than 2.25
        // thirdWidth clips it. For example, width 300 and height 400 give thirdWidth 100, centre
        // (150, 200), top (150, 131.18), left-top (84.6, 178.8) and bottom-left (109.6, 255.6).
        mTop.y = mCenter.y - thirdWidth * 0.6882F;
        mLeftTop.x = mCenter.x - thirdWidth * 0.654F;
        mLeftTop.y = mCenter.y - thirdWidth * 0.212F;
        mRightTop.x = mCenter.x + thirdWidth * 0.654F;
        mRightTop.y = mCenter.y - thirdWidth * 0.212F;
        mBottomLeft.x = mCenter.x - thirdWidth * 0.404F;
        mBottomLeft.y = mCenter.y + thirdWidth * 0.556F;
        mBottomRight.x = mCenter.x + thirdWidth * 0.404F;
        mBottomRight.y = mCenter.y + thirdWidth * 0.556F;

        // Each arc box is a thirdWidth square centred on its point, so every circle's diameter is
        // width/3.
        mTopRect.set(mTop.x - thirdWidth / 2, mTop.y - thirdWidth / 2, mTop.x + thirdWidth / 2, mTop.y + thirdWidth / 2);
        mTopLeftRect.set(mLeftTop.x - thirdWidth / 2, mLeftTop.y - thirdWidth / 2, mLeftTop.x + thirdWidth / 2, mLeftTop.y + thirdWidth / 2);
        mTopRightRect.set(mRightTop.x - thirdWidth / 2, mRightTop.y - thirdWidth / 2, mRightTop.x + thirdWidth / 2, mRightTop.y + thirdWidth / 2);
        mBottomLeftRect.set(mBottomLeft.x - thirdWidth / 2, mBottomLeft.y - thirdWidth / 2, mBottomLeft.x + thirdWidth / 2, mBottomLeft.y + thirdWidth / 2);
        mBottomRightRect.set(mBottomRight.x - thirdWidth / 2, mBottomRight.y - thirdWidth / 2, mBottomRight.x + thirdWidth / 2, mBottomRight.y + thirdWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Angles run clockwise from three o'clock, and a negative sweep runs counterclockwise.
        // With these sweeps, the starts of 0, ±72 and ±36 centre each half-circle on the side away
        // from the middle; the top arc, for example, covers the upper half of its circle.
        canvas.drawArc(mTopRect, 0, -180, false, mPaint);
        canvas.drawArc(mTopLeftRect, -72, -180, false, mPaint);
        canvas.drawArc(mTopRightRect, 72, -180, false, mPaint);
        canvas.drawArc(mBottomLeftRect, 36, 180, false, mPaint);
        canvas.drawArc(mBottomRightRect, -36, 180, false, mPaint);
    }
}
