/*
 * Draws each day cell of a month calendar grid. A selected day gets its whole cell filled in that
 * day's scheme color with a glowing circle on top, and a marked day gets a filled cell. Every day
 * shows its number above its lunar text. onPreviewHook sizes the circle before drawing, and the
 * draw callbacks share the library's paints, so any color change made inside them is undone before
 * returning.
 */
package com.branezo.ui.zhongzhi;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class ColorfulMonthView extends MonthView {


    /**
     * 有标记的日子大圆点半径
     */

    private int mRadius;

    public ColorfulMonthView(Context context) {
        super(context);

        //兼容硬件加速无效的代码
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        // With SOLID, the shape stays solid and a soft 8 px halo is added outside its edge. The
        // second setLayerType call replaces the layer paint set by the first.
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.SOLID));
        //兼容硬件加速无效的代码
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemePaint);
        mSchemePaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void onPreviewHook() {
        // The integer division runs first: a 72 px high cell that is wider than tall gives 72 / 5
        // = 14, times 2 = 28 px, not the exact 28.8.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {

        final int cx = x + mItemWidth / 2;
        final int cy = y + mItemHeight / 2;


        // The scheme paint takes this day's scheme color only for the rectangle and is restored
        // afterwards, so other cells keep the original color.
        int old = mSchemePaint.getColor();
        mSchemePaint.setColor(calendar.getSchemeColor());
        canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mSchemePaint);
        canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);

        mSchemePaint.setColor(old);

        // false tells the calendar library not to draw the scheme over the selected cell, where
        // the full-cell rectangle would cover the circle.
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;
        // The day number sits an eighth of a cell height above the text baseline and the lunar
        // text a tenth below it; for an 80 px cell that is 10 px up and 8 px down.
        final int top = y - mItemHeight / 8;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + top,
                    mSelectTextPaint);
            canvas.drawText(calendar.getLunar(),
                    cx,
                    mTextBaseLine + y + mItemHeight / 10,
                    mSelectedLunarTextPaint);
        } else if (hasScheme) {
            // Paint priority: today first, then the scheme paint for days of the current month;
            // days from other months use the other-month paint even when marked.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);

            canvas.drawText(calendar.getLunar(), cx,
                    mTextBaseLine + y + mItemHeight / 10,
                    mSchemeLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx,
                    mTextBaseLine + y + mItemHeight / 10,
                    mCurMonthLunarTextPaint);
        }
    }
}
