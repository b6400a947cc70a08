// Stand-in for SmartRefreshLayout 1.x: hosts one content view filling the layout; a pull down at the top refreshes, a pull up at the bottom loads more (no header/footer shown).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing, mLoading;
    private final int mTouchSlop, mTriggerDistance;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A release this many pixels past the press triggers; unlike the library, whose header
        // moves with the pull, nothing here follows the finger.
        mTriggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    /** Header and footer views declared in XML are taken out and kept like the ones set in code. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) mRefreshHeader = (RefreshHeader) child;
            else if (child instanceof RefreshFooter) mRefreshFooter = (RefreshFooter) child;
            else continue;
            // Unlike the library, which shows these views above and below the content, this stub
            // removes them from the view tree, so they are never drawn.
            removeViewAt(i);
        }
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        mRefreshHeader = header;
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        mRefreshFooter = footer;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    /** Starts a refresh; onRefresh runs on the next pass of the main loop. */
    public boolean autoRefresh() {
        // Unlike the library, which starts only when idle and animates the header open, this sets
        // the flag and returns true even while a refresh is running.
        mRefreshing = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshListener != null) mRefreshListener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return true;
    }

    private void loadMore() {
        mLoading = true;
        mLoadMoreListener.onLoadMore(this);
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Only clears the flag; the library also animates its header closed.
        mRefreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshing = false;
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
            }
        }, delayed);
        return this;
    }

    /** Fills the space given (or, with no height limit, takes the content's height) and makes the content fill it. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        int padX = getPaddingLeft() + getPaddingRight(), padY = getPaddingTop() + getPaddingBottom();
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            h = padY;
            if (content != null) {
                content.measure(MeasureSpec.makeMeasureSpec(w - padX, MeasureSpec.EXACTLY), heightMeasureSpec);
                h += content.getMeasuredHeight();
            }
        }
        setMeasuredDimension(w, h);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(w - padX, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h - padY, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = content();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
        }
    }

    /** Takes over a vertical drag that the content cannot scroll further in that direction. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        View content = content();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && content != null) {
            float dy = e.getY() - mDownY;
            return dy > mTouchSlop && !content.canScrollVertically(-1) && mRefreshListener != null
                    || dy < -mTouchSlop && !content.canScrollVertically(1) && mLoadMoreListener != null;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = e.getY() - mDownY;
            if (dy >= mTriggerDistance && mRefreshListener != null && !mRefreshing && !mLoading) {
                autoRefresh();
            } else if (dy <= -mTriggerDistance && mLoadMoreListener != null && !mRefreshing && !mLoading) {
                loadMore();
            }
        }
        return true;
    }
}
