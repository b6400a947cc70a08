// Stand-in for yanzhenjie's SwipeMenuBridge: which menu button of which side was tapped, and a way to close the menu.
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {
    private final SwipeMenuRecyclerView mView;
    private final int mDirection, mPosition;

    SwipeMenuBridge(SwipeMenuRecyclerView view, int direction, int position) {
        mView = view;
        mDirection = direction;
        mPosition = position;
    }

    public void closeMenu() {
        mView.closeMenu();
    }

    /** SwipeMenuRecyclerView.LEFT_DIRECTION or RIGHT_DIRECTION. */
    public int getDirection() {
        return mDirection;
    }

    /** Index of the button in its menu. */
    public int getPosition() {
        return mPosition;
    }
}
