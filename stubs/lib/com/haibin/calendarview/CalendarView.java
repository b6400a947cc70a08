// Stand-in for huanghaibin's CalendarView: a weekday bar over the month grid named by the layout's month_view attribute (a week_view is made too, kept hidden as in the expanded state); paging by swipe or the scrollTo* calls.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends FrameLayout {
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private final MonthView mMonthView;
    private final WeekView mWeekView;
    private final Calendar mToday;
    private int mYear, mMonth;
    Calendar mSelected;
    Map<String, Calendar> mSchemes = new HashMap<>();
    /** Range limits as yyyyMMdd numbers. */
    private int mMin = 19000101, mMax = 20991231;
    private OnMonthChangeListener mMonthChangeListener;
    private OnCalendarSelectListener mSelectListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        mToday = day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
        mYear = mToday.getYear();
        mMonth = mToday.getMonth();
        mSelected = mToday;

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout weekBar = new LinearLayout(context);
        // The week always starts on Sunday here, and the library's week_start attribute, which can
        // start it on Monday or Saturday, is not read.
        for (char c : "日一二三四五六".toCharArray()) {
            TextView tv = new TextView(context);
            tv.setText(String.valueOf(c));
            tv.setTextSize(12);
            tv.setTextColor(0xFF666666);
            tv.setGravity(Gravity.CENTER);
            weekBar.addView(tv, new LinearLayout.LayoutParams(0, (int) (40 * getResources().getDisplayMetrics().density), 1));
        }
        column.addView(weekBar);
        MonthView month = (MonthView) create(context, attrs, "month_view");
        mMonthView = month != null ? month : new DefaultMonthView(context);
        mMonthView.mHost = this;
        column.addView(mMonthView);
        mWeekView = (WeekView) create(context, attrs, "week_view");
        if (mWeekView != null) {
            mWeekView.mHost = this;
            mWeekView.setVisibility(GONE);
            column.addView(mWeekView);
        }
        addView(column);
        refresh();
    }

    /** Makes the view whose class name the string attribute holds, with its (Context) constructor. */
    private static View create(Context context, AttributeSet attrs, String attr) {
        int id = context.getResources().getIdentifier(attr, "attr", context.getPackageName());
        if (id == 0 || attrs == null) return null;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        String name = a.getString(0);
        a.recycle();
        if (name == null) return null;
        try {
            return (View) Class.forName(name).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + attr + " " + name, e);
        }
    }

    private Calendar day(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        c.setCurrentDay(mToday != null && c.toString().equals(mToday.toString()));
        c.setCurrentMonth(year == mYear && month == mMonth);
        Calendar scheme = mSchemes.get(c.toString());
        if (scheme != null) {
            c.setScheme(scheme.getScheme());
            c.setSchemeColor(scheme.getSchemeColor());
        }
        return c;
    }

    private static int key(Calendar c) {
        return Integer.parseInt(c.toString());
    }

    /** Rebuilds the shown month (six weeks from the Sunday on or before the 1st) and the selected day's week. */
    private void refresh() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.clear();
        cal.set(mYear, mMonth - 1, 1);
        cal.add(java.util.Calendar.DAY_OF_MONTH, 1 - cal.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> items = new ArrayList<>();
        for (int i = 0; i < 42; i++) {
            items.add(day(cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH) + 1, cal.get(java.util.Calendar.DAY_OF_MONTH)));
            cal.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        mMonthView.mItems = items;
        mMonthView.requestLayout();
        mMonthView.invalidate();
        if (mWeekView != null) {
            int index = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).toString().equals(mSelected.toString())) index = i;
            }
            mWeekView.mItems = new ArrayList<>(items.subList(index / 7 * 7, index / 7 * 7 + 7));
            mWeekView.requestLayout();
            mWeekView.invalidate();
        }
    }

    /** Shows the month of the given day and selects it; false when the day is outside the range. */
    private boolean select(Calendar c, boolean isClick) {
        if (key(c) < mMin || key(c) > mMax) {
            if (isClick && mSelectListener != null) mSelectListener.onCalendarOutOfRange(c);
            return false;
        }
        boolean monthChanged = c.getYear() != mYear || c.getMonth() != mMonth;
        mYear = c.getYear();
        mMonth = c.getMonth();
        mSelected = day(c.getYear(), c.getMonth(), c.getDay());
        refresh();
        if (monthChanged && mMonthChangeListener != null) mMonthChangeListener.onMonthChange(mYear, mMonth);
        if (mSelectListener != null) mSelectListener.onCalendarSelect(mSelected, isClick);
        return true;
    }

    void onDayTapped(Calendar c) {
        select(c, true);
    }

    /** Pages by whole months: the new month selects today when it holds today, else its 1st. */
    private void scrollMonths(int delta) {
        int m = mYear * 12 + mMonth - 1 + delta;
        int year = m / 12, month = m % 12 + 1;
        boolean current = year == mToday.getYear() && month == mToday.getMonth();
        select(day(year, month, current ? mToday.getDay() : 1), false);
    }

    public int getCurYear() {
        return mToday.getYear();
    }

    public int getCurMonth() {
        return mToday.getMonth();
    }

    public int getCurDay() {
        return mToday.getDay();
    }

    /**
     * smoothScroll is ignored in this call and in the other scrollTo calls, so the month is
     * swapped at once, where the library can animate its pager.
     */
    public void scrollToNext(boolean smoothScroll) {
        scrollMonths(1);
    }

    public void scrollToPre(boolean smoothScroll) {
        scrollMonths(-1);
    }

    public void scrollToCurrent(boolean smoothScroll) {
        select(mToday, false);
    }

    /** A day past the month's end is taken as its last day. */
    public void scrollToCalendar(int year, int month, int day) {
        if (month < 1 || month > 12) return;
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        select(day(year, month, Math.min(day, cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH))), false);
    }

    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        mMin = minYear * 10000 + minYearMonth * 100 + minYearDay;
        mMax = maxYear * 10000 + maxYearMonth * 100 + maxYearDay;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    /** Marks the days whose toString() keys the map holds, with their scheme text and colour. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mSchemes = schemeDates == null ? new HashMap<String, Calendar>() : schemeDates;
        refresh();
    }

    /** Used when the layout names no month_view: a filled circle for the selected day, a dot for marked days. */
    private static class DefaultMonthView extends MonthView {
        DefaultMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.4f, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - mItemHeight / 8f, mItemHeight / 16f, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                    isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                            : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
