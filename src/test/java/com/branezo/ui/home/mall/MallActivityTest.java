/*
 * Tests the mall screen opened from the home page's tile, and holds the list helpers the other
 * mall tests share. rows(list) measures and lays out a RecyclerView so its rows exist as children,
 * and returns true so it can lead an await condition. rows(activity, id, count) polls that layout
 * until the list holds the given number of rows.
 */
package com.branezo.ui.home.mall;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MallActivityTest {

    /** The list's rows once laid out; waits until there are count of them. */
    static RecyclerView rows(Activity activity, int id, int count) throws Exception {
        RecyclerView list = activity.findViewById(id);
        TestSupport.await(() -> rows(list) && list.getChildCount() == count);
        return list;
    }

    /** Lays the list out (true, for use in conditions). */
    static boolean rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return true;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** J42: the home tile opens the mall; categories on the left, a 3-column grid of the first; a category and a product tap. */
    @Test
    public void browseCategoriesAndOpenProduct() throws Exception {
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.click(main.findViewById(R.id.ll_menu_4));
        // The tile's click must start the mall; the test then builds the mall from that very
        // intent.
        Intent open = TestSupport.started(main, MallActivity.class);
        Activity mall = Robolectric.buildActivity(MallActivity.class, open).setup().get();
        assertEquals("农资商城", ((TextView) mall.findViewById(R.id.title)).getText().toString());

        // Three categories, with 种子 first; the grid shows the first category's two products in
        // three columns.
        RecyclerView cates = rows(mall, R.id.rv_list, 3);
        assertEquals("种子", text(cates.getChildAt(0), R.id.tv_menu_name));
        RecyclerView grid = rows(mall, R.id.rv_grid, 2);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("郑单958玉米种子", text(grid.getChildAt(0), R.id.tv_goods_name));
        assertEquals("45.00", text(grid.getChildAt(0), R.id.tv_goods_price));

        // Index 2 selects the third category; the grid reloads, so the test waits for its first
        // name to change.
        TestSupport.tap(cates, 2);
        TestSupport.await(() -> rows(grid) && "吡虫啉可湿性粉剂".equals(text(grid.getChildAt(0), R.id.tv_goods_name)));
        assertEquals("吡虫啉可湿性粉剂", text(grid.getChildAt(0), R.id.tv_goods_name));
        assertEquals("9.80", text(grid.getChildAt(1), R.id.tv_goods_price));

        TestSupport.tap(grid, 1);
        // The second product of that category has goods id 6, which the tap passes as "good_id".
        assertEquals("6", TestSupport.started(mall, GoodsDetailsActivity.class).getStringExtra("good_id"));
    }
}
