/*
 * Turns a long press into repeated clicks: the view keeps calling performClick at a fixed interval
 * until the finger lifts, the gesture is cancelled or the view is disabled. The long-click
 * listener starts the loop and the touch listener ends it through the shared isMotionEventUp flag.
 * A main-looper Handler drives each repeat.
 */
package com.branezo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LongClickTextView extends AppCompatTextView {

    /**
     * Interval in milliseconds between repeated clicks. With the default of 1, the next click is
     * queued about one millisecond after the last.
     */
    private long mDelayMillis = 1;

    public LongClickTextView(Context context) {
        super(context);
        intiListener();
    }

    public LongClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        intiListener();
    }

    public LongClickTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        intiListener();
    }

    private boolean isMotionEventUp = true;

    public void intiListener() {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false here leaves the long press unconsumed. The touch listener also
                // returns false, which keeps normal click handling, so an ordinary tap still
                // clicks once.
                isMotionEventUp = false;
                mHandler.sendEmptyMessage(0);
                return false;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    isMotionEventUp = true;
                }
                return false;
            }
        });
    }
    // Repeats the click while the finger is held down after a long press
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!isMotionEventUp && isEnabled()) {
                performClick();
                mHandler.sendEmptyMessageDelayed(0, mDelayMillis);
            }
        }
    };


    public void setDelayMillis(long delayMillis) {
        mDelayMillis = delayMillis;
    }
}
