// Stand-in for yanzhenjie's SwipeMenuRecyclerView (1.2 API): a sideways swipe on a row slides it over and draws the creator's menu buttons in the gap; a tap on a button calls the listener.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeMenuRecyclerView extends RecyclerView {
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator mCreator;
    private SwipeMenuItemClickListener mListener;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private View mOpenView;
    private SwipeMenu mOpenMenu;
    private int mOpenDirection;
    private float mDownX, mDownY;
    /** While true the rest of the gesture belongs to the menu, not to the list. */
    private boolean mSwallow;
    private int mTouchedItem = -1;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Text size is fixed at 16sp for every button, whereas the library lets each item set its
        // own size.
        mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onViewRecycled(ViewHolder holder) {
                if (holder.itemView == mOpenView) closeMenu();
            }
        });
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        mCreator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        mListener = listener;
    }

    private boolean openMenu(View child, int direction) {
        int position = getChildAdapterPosition(child);
        if (position == NO_POSITION || mCreator == null) return false;
        SwipeMenu left = new SwipeMenu(), right = new SwipeMenu();
        mCreator.onCreateMenu(left, right, position);
        SwipeMenu menu = direction == RIGHT_DIRECTION ? right : left;
        if (menu.mItems.isEmpty()) return false;
        mOpenView = child;
        mOpenMenu = menu;
        mOpenDirection = direction;
        // The row jumps straight to its open offset, whereas in the library the row follows the
        // finger and settles with an animation.
        child.setTranslationX(direction * menu.width());
        invalidate();
        return true;
    }

    void closeMenu() {
        // Closing snaps back at once, where the library animates the row shut.
        if (mOpenView != null) mOpenView.setTranslationX(0);
        mOpenView = null;
        mOpenMenu = null;
        invalidate();
    }

    /** Where button i of the open menu sits: in the gap the slid row leaves. */
    private Rect itemRect(int i) {
        int x = mOpenDirection == RIGHT_DIRECTION ? mOpenView.getRight() - mOpenMenu.width() : mOpenView.getLeft();
        for (int j = 0; j < i; j++) x += mOpenMenu.mItems.get(j).mWidth;
        SwipeMenuItem item = mOpenMenu.mItems.get(i);
        int top = mOpenView.getTop(), bottom = mOpenView.getBottom();
        if (item.mHeight > 0) {
            top = (top + bottom - item.mHeight) / 2;
            bottom = top + item.mHeight;
        }
        return new Rect(x, top, x + item.mWidth, bottom);
    }

    private int itemAt(float x, float y) {
        for (int i = 0; i < mOpenMenu.mItems.size(); i++) {
            if (itemRect(i).contains((int) x, (int) y)) return i;
        }
        return -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mOpenView == null) return;
        // The buttons are painted on the list's canvas rather than being child views beside the
        // row as in the library.
        for (int i = 0; i < mOpenMenu.mItems.size(); i++) {
            SwipeMenuItem item = mOpenMenu.mItems.get(i);
            Rect r = itemRect(i);
            if (item.mBackground != null) {
                item.mBackground.setBounds(r);
                item.mBackground.draw(canvas);
            }
            if (item.mText != null) {
                mTextPaint.setColor(item.mTextColor);
                Paint.FontMetrics m = mTextPaint.getFontMetrics();
                canvas.drawText(item.mText, r.exactCenterX(), r.exactCenterY() - (m.ascent + m.descent) / 2, mTextPaint);
            }
        }
    }

    /** Opens the menu of the row under the gesture when it moves sideways; true when it did. */
    private boolean swipeStarts(MotionEvent e) {
        if (e.getActionMasked() != MotionEvent.ACTION_MOVE || mOpenView != null) return false;
        float dx = e.getX() - mDownX;
        if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(e.getY() - mDownY)) return false;
        View child = findChildViewUnder(mDownX, mDownY);
        if (child == null || !openMenu(child, dx < 0 ? RIGHT_DIRECTION : LEFT_DIRECTION)) return false;
        mTouchedItem = -1;
        return mSwallow = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
            if (mOpenView != null) {
                // A touch on a button taps it; any other touch just closes the menu.
                mTouchedItem = itemAt(e.getX(), e.getY());
                if (mTouchedItem < 0) closeMenu();
                return mSwallow = true;
            }
        } else if (swipeStarts(e)) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mSwallow) {
            if (!swipeStarts(e)) return super.onTouchEvent(e);
            // The list stops its own drag of this gesture.
            MotionEvent cancel = MotionEvent.obtain(e);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP && mTouchedItem >= 0 && mOpenView != null
                && itemAt(e.getX(), e.getY()) == mTouchedItem && mListener != null) {
            mListener.onItemClick(new SwipeMenuBridge(this, mOpenDirection, mTouchedItem), getChildAdapterPosition(mOpenView));
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) mSwallow = false;
        return true;
    }
}
