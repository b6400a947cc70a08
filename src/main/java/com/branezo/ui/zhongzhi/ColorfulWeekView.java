/*
 * Draws each day of a single-row week calendar. Marked days and the selected day get a blurred
 * circle centered in the cell, and each day shows its number above its lunar text. Because the row
 * is a single line, vertical positions come only from the item height, with no y offset as in the
 * month view. onPreviewHook sets the circle radius before drawing.
 */
package com.branezo.ui.zhongzhi;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class ColorfulWeekView extends WeekView {

    /**
     * 有标记的日子大圆点半径
     */
    private int mRadius;

    public ColorfulWeekView(Context context) {
        super(context);

        //兼容硬件加速无效的代码
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        // A 30 px SOLID blur gives a much wider halo than the month view's 8 px. The second
        // setLayerType call replaces the layer paint.
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.SOLID));


        //兼容硬件加速无效的代码
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemePaint);
        mSchemePaint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void onPreviewHook() {
        // The same two-fifths rule with integer truncation: a 90 px high cell that is wider than
        // tall gives 90 / 5 * 2 = 36 px.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    }

    /**
     * 选择了日期
     *
     * @param canvas     画布
     * @param calendar   日历
     * @param x          日历Card 起始 X坐标
     * @param hasScheme  是否有标记
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        final int cx = x + mItemWidth / 2;
        final int cy = mItemHeight / 2;

        // Returning true lets the library also draw the scheme circle for a selected marked day;
        // both circles share the same center and radius.
        canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        return true;
    }

    /**
     * 绘制标记
     *
     * @param canvas   画布
     * @param calendar 日历
     * @param x        日历Card 起始 X坐标
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mSchemePaint);
    }

    /**
     * 绘制文本
     *
     * @param canvas     画布
     * @param calendar   日历
     * @param x          日历Card 起始 X坐标
     * @param hasScheme  是否有标记
     * @param isSelected 是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;
        // The negative offset lifts the day number above the baseline by an eighth of the item
        // height, while the lunar text sits a tenth below it.
        final int top = -mItemHeight / 8;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + top,
                    mSelectTextPaint);
            canvas.drawText(calendar.getLunar(),
                    cx,
                    mTextBaseLine + mItemHeight / 10,
                    mSelectedLunarTextPaint);
        } else if (hasScheme) {
            // Unlike the month view, there is no other-month paint here; days other than today use
            // the scheme or current-month paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint : mSchemeTextPaint);

            canvas.drawText(calendar.getLunar(), cx,
                    mTextBaseLine + mItemHeight / 10,
                    mSchemeLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx,
                    mTextBaseLine + mItemHeight / 10,
                    mCurMonthLunarTextPaint);
        }
    }
}
