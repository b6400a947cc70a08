package com.branezo.ui.home;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.branezo.TestSupport;

/** Screen helpers for the home-area tests: lay a list out, wait for its rows, tap a row as a finger would. */
public final class Ui {
    private Ui() {
    }

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    /** Waits until the list shows count rows. */
    public static RecyclerView rows(RecyclerView list, int count) throws Exception {
        TestSupport.await(() -> {
            layout(list);
            return list.getChildCount() == count && list.getAdapter().getItemCount() == count;
        });
        return list;
    }

    public static void tap(RecyclerView list, int position) throws InterruptedException {
        Thread.sleep(350);
        layout(list);
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
