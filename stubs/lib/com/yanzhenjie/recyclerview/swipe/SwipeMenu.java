// Stand-in for yanzhenjie's SwipeMenu: the items of one side's menu of a row.
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> mItems = new ArrayList<>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    int width() {
        int width = 0;
        for (SwipeMenuItem item : mItems) width += item.mWidth;
        return width;
    }
}
