// Stand-in for GongWen's MarqueeView: a ViewFlipper showing the factory's views in turn, each sliding up into place.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

public class MarqueeView<T extends View, E> extends ViewFlipper {
    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(1000);
        return a;
    }

    public void setMarqueeFactory(MarqueeFactory<T, E> factory) {
        stopFlipping();
        removeAllViews();
        // Copies the factory's views once, so setData called later never reaches this view,
        // whereas the library's factory refreshes the MarqueeView it is attached to.
        for (T view : factory.mViews) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
