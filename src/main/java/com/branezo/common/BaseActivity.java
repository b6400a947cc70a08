/*
 * Base activity that makes the status bar translucent and grows any view with id title_bar so its
 * content sits below the status bar. It forwards resume and pause to JPush. It also offers helpers
 * for checking the network, converting dp to pixels and reading the status bar height.
 * hideInputWhenTouchOtherView is static and does nothing by itself: a subclass must pass in its
 * touch events, typically together with the views from getExcludeTouchHideInputViews. load is an
 * empty hook for subclasses.
 */
package com.branezo.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.branezo.R;

import java.util.List;

public class BaseActivity extends AppCompatActivity {
    protected int mOriLayout;
    protected ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // don't save the fragments state
        super.onCreate(null);
        // Created for every activity so subclasses can show progress without creating their own
        // dialog.
        mProgressDialog = new ProgressDialog(this);
    }

    /**
     * 如果布局中包含title_bar, 则将其高度加上状态栏的高度, 且内容下移一个状态栏高度
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The flag lets content draw under the status bar, which is why the title bar is then
        // enlarged and padded by the status bar height.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            int h = getStateBarHeightPx();
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();
            // For example, a 48 px title bar with a 24 px status bar becomes 72 px with 24 px of
            // top padding. setPadding also resets the left, right and bottom padding to 0.
            params.height += h;
            titleBar.setPadding(0, h, 0, 0);
            titleBar.setLayoutParams(params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Gives false for a null context or when there is no active network. Otherwise it reports
     * isAvailable, not whether the network is connected.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                return ni.isAvailable();
            }
        }

        return false;
    }

    protected void load() {

    }

    protected int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    protected int getStateBarHeightPx() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. It gives 0 when the id is
        // not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Acts only on ACTION_DOWN. A touch inside any ignored view leaves the keyboard as it is.
     * Otherwise the keyboard is hidden when the focused view is an EditText and the touch falls
     * outside it.
     */
    public static final void hideInputWhenTouchOtherView(Activity activity, MotionEvent event, List<View> ignoreList) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 忽略列表不为空
            if (ignoreList != null && !ignoreList.isEmpty()) {
                // 当前触摸的点在不处理列表内
                for (int i = 0; i < ignoreList.size(); i++) {
                    View v = ignoreList.get(i);
                    if (isTouchView(v, event)) {
                        return;
                    }
                }
            }

            View v = activity.getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v cannot be null here, because isShouldHideInput returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Compares the event's raw coordinates with the bounds from getLocationInWindow. The strict
     * comparisons count a touch exactly on the border as outside.
     */
    private static final boolean isTouchView(View v, MotionEvent event) {
        if (v != null && event != null) {
            int[] position = {0, 0};
            v.getLocationInWindow(position);
            int left = position[0];
            int top = position[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only for a non-null EditText that the touch does not fall inside.
     */
    private static final boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            return !isTouchView(v, event);
        }

        return false;
    }

    /**
     * 默认会隐藏input, 这里返回不隐藏的list
     */
    protected List<View> getExcludeTouchHideInputViews() {
        // Null means no exclusions, which the null check in hideInputWhenTouchOtherView accepts.
        return null;
    }
}
