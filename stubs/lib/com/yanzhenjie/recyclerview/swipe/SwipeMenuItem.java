// Stand-in for yanzhenjie's SwipeMenuItem: background, text, colour and size of one menu button.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class SwipeMenuItem {
    private final Context mContext;
    Drawable mBackground;
    String mText;
    int mTextColor = Color.BLACK;
    /**
     * The library lays out -2 as wrap content; this stub measures nothing and sums it as pixels.
     */
    int mWidth = -2, mHeight = -2;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public SwipeMenuItem setBackground(int resId) {
        mBackground = ContextCompat.getDrawable(mContext, resId);
        return this;
    }

    public SwipeMenuItem setText(String text) {
        mText = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        mWidth = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        mHeight = height;
        return this;
    }
}
