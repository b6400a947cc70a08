/*
 * Seeds the fake server's store with one chat message, eleven notices and one comment for a
 * freshly logged-in user, then opens the info-management activity and checks its three tabbed
 * lists. The row, text and list helpers build store rows, read row labels and find each tab
 * fragment's RecyclerView. TestSupport.await polls each list because the pages load
 * asynchronously. The notices tab is paged by pulling up at the bottom and reset by pulling down
 * at the top. Tapping a thread must start ChartListActivity.
 */
package com.branezo.ui.me.xinxiguanli;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XinxiGuanliActivityTest {

    /**
     * Clears the logged-in account after each test, so the next test starts logged out.
     */
    @After
    public void logOut() {
        AccountUtils.setAccount(null);
    }

    /**
     * Pairs arguments as key, value, key, value; for example row("id", "1", "title", "x") gives
     * {id: "1", title: "x"}. An odd count fails on the missing value at i + 1.
     */
    private static JSONObject row(String... keysAndValues) {
        JSONObject row = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list on the page of the given tab. */
    private static RecyclerView list(XinxiGuanliActivity activity, Class<? extends Fragment> tab) {
        // Takes the first attached fragment of the given class; returns null while that tab's page
        // is not attached yet.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(page)) {
                return page.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    /** J77: 互动 lists my planting threads (a tap opens the chat), 通知 pages by pulls, 留言 lists the comments left for me. */
    @Test
    public void threeTabsPagedAndThreadOpensChat() throws Exception {
        String me = TestSupport.login("13500130031").getUser().getId();
        JSONObject store = TestSupport.server().store();
        // For example, existing ids up to 7 give the new message id 8.
        int newest = 0; // my message is the planting's latest, after any that other tests posted
        for (Object m : store.getJSONArray("chat_messages")) {
            newest = Math.max(newest, ((JSONObject) m).getIntValue("id"));
        }
        store.getJSONArray("chat_messages").add(row("id", String.valueOf(newest + 1), "aplant_gr_id", "1", "form_member_id", me,
                "content", "麦苗发黄怎么办？", "pictures", "", "create_time", String.valueOf(System.currentTimeMillis() / 1000)));
        // Ids run from 1300310 to 13003111 and create_time rises with i, so 通知11 is the newest and
        // is expected first.
        for (int i = 1; i <= 11; i++) {
            store.getJSONArray("notices").add(row("id", "13003" + (100 + i), "user_id", me, "title", "通知" + i,
                    "content", "内容" + i, "create_time", String.valueOf(1767500000 + i)));
        }
        store.getJSONArray("comments").add(row("id", "130031", "user_id", me, "title", "我的小麦",
                "user_name", "张三", "content", "长势很好", "create_time", "1767400000"));
        XinxiGuanliActivity activity = Robolectric.buildActivity(XinxiGuanliActivity.class).setup().get();
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabCount());

        RecyclerView threads = list(activity, HudongguanliFragment.class);
        // The adapter fills asynchronously, so the count is polled rather than read at once.
        TestSupport.await(() -> threads.getAdapter().getItemCount() == 1);
        View thread = threads.getChildAt(0);
        assertEquals("我的小麦", text(thread, R.id.name));
        assertEquals("种植亩数：10", text(thread, R.id.share));
        assertEquals("麦苗发黄怎么办？", text(thread, R.id.content));
        assertEquals("认购人:" + AccountUtils.getAccount().getUser().getName(), text(thread, R.id.number_name));

        RecyclerView comments = list(activity, LiuyanguanliFragment.class);
        TestSupport.await(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals("张三", text(comments.getChildAt(0), R.id.name));
        assertEquals("长势很好", text(comments.getChildAt(0), R.id.content));

        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView notices = list(activity, TongzhiguanliFragment.class);
        TestSupport.await(() -> notices.getAdapter().getItemCount() == 10);
        assertEquals("通知11", text(notices.getChildAt(0), R.id.title));
        // The list's parent is the pull layout that the drags below are sent to.
        View pull = (View) notices.getParent();
        // Scrolling to the last row first makes the upward drag a load-more instead of a refresh.
        notices.scrollToPosition(9);
        TestSupport.await(() -> !notices.canScrollVertically(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the refresh header closes
        // A negative distance drags upward, pulling for the next page.
        TestSupport.drag(pull, -300);
        TestSupport.await(() -> notices.getAdapter().getItemCount() == 13);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the load-more footer closes
        notices.scrollToPosition(0);
        TestSupport.await(() -> !notices.canScrollVertically(-1));
        // At the top, a downward drag refreshes, and the list drops back to its first page of 10.
        TestSupport.drag(pull, 300);
        TestSupport.await(() -> notices.getAdapter().getItemCount() == 10);

        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The threads list found earlier is reused after switching back to tab 0.
        TestSupport.tap(threads, 0);
        Intent chat = TestSupport.started(activity, ChartListActivity.class);
        // "1" is the aplant_gr_id given to the chat message seeded above.
        assertEquals("1", chat.getStringExtra("aplant_gr_id"));
    }
}
