/*
 * Scales ViewPager pages by their distance from the centre: full size at the centre, shrinking
 * linearly to MIN_SCALE one page away and held there beyond.
 */
package com.branezo.ui.camera;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    public static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        // 1. 拿到 ViewPager
        ViewPager pager = (ViewPager) page.getParent();
        // 2. 拿到卡片的真实 Left
        int cWidth = pager.getMeasuredWidth();
        int cPaddingleft = pager.getPaddingLeft();
        int cPaddingRight = pager.getPaddingRight();
        // The distance is derived from layout positions and scroll rather than the position
        // argument.
        int cLeft = page.getLeft();
        // 3. 拿到 ViewPager 的真实滑动距离
        int cScrollX = pager.getScrollX();
        // 4. 拿到 ViewPager 去掉内边距后的宽度
        int pageWidth = cWidth - cPaddingleft - cPaddingRight;

        // 卡片中心相对 ViewPager 中心的偏移，以页宽为单位
        float cCurrentPosition = (cLeft - cScrollX - ((cWidth - page.getWidth()) / 2.0f)) / pageWidth;

        // 在 (- 无穷, -1)
        if (cCurrentPosition < -1) {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            // 在 [-1, 1]
        } else if (cCurrentPosition <= 1) {
            // A page half a width off centre gets (1 - 0.5) * 0.25 + 0.75 = 0.875.
            float scale = (1 - Math.abs(cCurrentPosition)) * (1 - MIN_SCALE) + MIN_SCALE;
            page.setScaleX(scale);
            page.setScaleY(scale);
            // 在 (1, + 无穷)
        } else {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
    }
}
