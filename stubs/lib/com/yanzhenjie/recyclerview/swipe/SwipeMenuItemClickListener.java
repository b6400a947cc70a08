// Stand-in for yanzhenjie's SwipeMenuItemClickListener (1.2 API).
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}
