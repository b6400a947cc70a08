// Stand-in for huanghaibin's CalendarView BaseView: the paints and cell sizes of a 7-column day grid; taps and sideways swipes go to the CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    /**
     * Colours and text sizes are fixed here, whereas the library takes them from the
     * CalendarView's attributes, such as its selected and scheme theme colours, which also set the
     * fallback scheme colour used in onDraw.
     */
    protected Paint mCurMonthTextPaint = textPaint(0xFF333333, 16);
    protected Paint mOtherMonthTextPaint = textPaint(0xFFBBBBBB, 16);
    protected Paint mCurDayTextPaint = textPaint(0xFFE53935, 16);
    protected Paint mSchemeTextPaint = textPaint(0xFF333333, 16);
    protected Paint mSelectTextPaint = textPaint(Color.WHITE, 16);
    protected Paint mCurMonthLunarTextPaint = textPaint(0xFF888888, 10);
    protected Paint mSchemeLunarTextPaint = textPaint(0xFF666666, 10);
    protected Paint mSelectedLunarTextPaint = textPaint(Color.WHITE, 10);
    protected Paint mSchemePaint = fillPaint(0xFFFFB74D);
    protected Paint mSelectedPaint = fillPaint(0xFF2E7D32);
    protected int mItemWidth, mItemHeight;
    protected float mTextBaseLine;

    CalendarView mHost;
    List<Calendar> mItems = new ArrayList<>();
    private float mDownX, mDownY;

    public BaseView(Context context) {
        super(context);
        // Fixed at 56 dp here, whereas the library reads the row height from the calendar_height
        // attribute and uses 56 dp only as its default.
        mItemHeight = (int) (56 * getResources().getDisplayMetrics().density);
        Paint.FontMetrics m = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - m.descent + (m.bottom - m.top) / 2;
    }

    private Paint textPaint(int color, int sp) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(sp * getContext().getResources().getDisplayMetrics().scaledDensity);
        return p;
    }

    private static Paint fillPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        return p;
    }

    /** Called before the cells are drawn, once the cell size is known. */
    protected void onPreviewHook() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (mItems.size() + 6) / 7 * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar c = mItems.get(i);
            boolean hasScheme = mHost.mSchemes.containsKey(c.toString());
            boolean isSelected = c.toString().equals(mHost.mSelected.toString());
            int x = i % 7 * mItemWidth, y = i / 7 * mItemHeight;
            if (hasScheme) {
                // A selected scheme day gets its scheme drawn too when onDrawSelected returns true.
                if (!isSelected || drawSelected(canvas, c, x, y, true)) {
                    mSchemePaint.setColor(c.getSchemeColor() != 0 ? c.getSchemeColor() : 0xFFFFB74D);
                    drawScheme(canvas, c, x, y);
                }
            } else if (isSelected) {
                drawSelected(canvas, c, x, y, false);
            }
            drawText(canvas, c, x, y, hasScheme, isSelected);
        }
    }

    /** The subclass's hooks for the cell at x, y. */
    abstract boolean drawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    abstract void drawScheme(Canvas canvas, Calendar calendar, int x, int y);

    abstract void drawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /**
     * The library pages months with a ViewPager and animates the swipe. Here a sideways swipe is
     * judged only when the finger lifts, and the month changes at once.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0) {
            float dx = e.getX() - mDownX;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(dx) > 3 * slop && Math.abs(dx) > Math.abs(e.getY() - mDownY)) {
                if (dx < 0) mHost.scrollToNext(true);
                else mHost.scrollToPre(true);
            } else {
                int index = (int) (e.getY() / mItemHeight) * 7 + Math.min(6, (int) (e.getX() / mItemWidth));
                if (index >= 0 && index < mItems.size()) mHost.onDayTapped(mItems.get(index));
            }
        }
        return true;
    }
}
