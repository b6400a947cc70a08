/*
 * A text view that always reports itself as focused, so TextView's marquee ellipsizing keeps
 * scrolling its text even while another view holds real focus.
 */
package com.branezo.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class AlwaysMarqueeTextView extends AppCompatTextView {
    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this query is overridden; real focus handling stays unchanged.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
