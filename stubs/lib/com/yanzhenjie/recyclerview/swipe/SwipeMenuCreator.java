// Stand-in for yanzhenjie's SwipeMenuCreator (1.2 API: the third argument is the adapter position).
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position);
}
