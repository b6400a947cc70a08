/*
 * Tests a planting group's chat. Twelve messages from member 1 are seeded in group "1", and all of
 * that group's messages are counted. The activity is then opened and the first 10 rows are checked
 * for a picture row and left-side text rows. The test also checks avatar reuse, that pulling down
 * loads every older message, and that sending text and a gallery picture adds right-side rows.
 * mActivity and mList are set inside the test and read by the row and lastMessage helpers.
 */
package com.branezo.ui.me.xinxiguanli;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChartListActivityTest {
    private ChartListActivity mActivity;
    /**
     * Set once the activity is built; row reads its adapter.
     */
    private ListView mList;

    @After
    public void logOut() {
        // Clears the static account so this login does not carry into other tests.
        AccountUtils.setAccount(null);
    }

    /** Row i of the chat as the list draws it. */
    private View row(int i) {
        // Passing a null convertView makes the adapter build a fresh view, independent of which
        // children the ListView has laid out.
        return mList.getAdapter().getView(i, null, mList);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean onRight(View row) {
        // Rows are LinearLayouts; a message counts as on the right when the horizontal part of its
        // gravity is RIGHT.
        return (((LinearLayout) row).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
    }

    private JSONObject lastMessage() throws Exception {
        JSONArray all = TestSupport.server().store().getJSONArray("chat_messages");
        // The last element of the store's chat_messages is the most recently added message.
        return all.getJSONObject(all.size() - 1);
    }

    /** J78: bubbles by sender with role and picture, older pages by pulling down, a picture enlarged, text and a gallery picture sent. */
    @Test
    public void chatAboutPlanting() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String me = TestSupport.login("13500130041").getUser().getId();
        JSONArray messages = TestSupport.server().store().getJSONArray("chat_messages");
        for (int i = 1; i <= 12; i++) {
            JSONObject m = new JSONObject();
            m.put("id", String.valueOf(130040 + i));
            m.put("aplant_gr_id", "1");
            m.put("form_member_id", "1");
            // Message 12 carries only a picture, with empty content; every other seeded message is
            // text only.
            m.put("content", i == 12 ? "" : "旧消息" + i);
            m.put("pictures", i == 12 ? "http://api.example/static/chat-130041.png" : "");
            // create_time rises with i, so message 12 is the newest and message 1 the oldest.
            m.put("create_time", 1767000000L + i);
            messages.add(m);
        }
        // The count covers every group-1 message, including any already in the store, and is the
        // expected row count once older pages are loaded.
        int total = 0;
        for (Object o : messages) {
            total += "1".equals(((JSONObject) o).getString("aplant_gr_id")) ? 1 : 0;
        }
        mActivity = Robolectric.buildActivity(ChartListActivity.class,
                new Intent().putExtra("aplant_gr_id", "1")).setup().get();
        mList = mActivity.findViewById(R.id.lv_chat);
        // Waits for the adapter to exist and hold the first page of 10.
        TestSupport.await(() -> mList.getAdapter() != null && mList.getAdapter().getCount() == 10);
        View picture = null;
        int text = -1;
        // Keeps the picture row and the last left-side text row among the 10; text stays -1 if
        // there is none.
        for (int i = 0; i < 10; i++) {
            if (row(i).findViewById(R.id.tv_pictures).getVisibility() == View.VISIBLE) {
                picture = row(i);
            } else if (!onRight(row(i))) {
                text = i;
            }
        }
        assertEquals(View.GONE, picture.findViewById(R.id.tv_content).getVisibility());
        assertEquals("种植户", text(picture, R.id.chatname)); // the grower of planting 1, user 1
        assertTrue(!onRight(picture));
        TestSupport.click(picture.findViewById(R.id.tv_pictures));
        AlertDialog enlarged = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(enlarged.isShowing());
        enlarged.cancel();
        // The picture row recycled, with an earlier sender's avatar, for a text from a sender without one.
        ImageView avatar = picture.findViewById(R.id.iv_avatar);
        // A red ColorDrawable marks the avatar, so an image left from the earlier row can be
        // detected.
        avatar.setImageDrawable(new ColorDrawable(Color.RED));
        // Passing the picture row as convertView makes the adapter reuse it for a text message.
        View reused = mList.getAdapter().getView(text, picture, mList);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_content).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.tv_pictures).getVisibility());
        // The avatar no longer holds the red marker, so reuse replaced or cleared it.
        assertTrue(!(avatar.getDrawable() instanceof ColorDrawable));

        // The list is moved to its first row before pulling down.
        mList.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout pull = mActivity.findViewById(R.id.uploadmore);
        // A positive drag pulls downwards, starting the refresh spinner.
        TestSupport.drag(pull, 300);
        assertTrue(pull.isRefreshing());
        // The spinner calls the listener once its animation ends on a drawn frame; Robolectric draws none.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // total was changed in the loop and so cannot be captured by the lambda; this final copy
        // can.
        int all = total;
        TestSupport.await(() -> mList.getAdapter().getCount() == all);
        // After loading, the oldest message, 旧消息1, is at the top.
        assertEquals("旧消息1", text(row(0), R.id.tv_content));

        EditText input = mActivity.findViewById(R.id.et_chat);
        input.setText("麦子什么时候收？");
        TestSupport.click(mActivity.findViewById(R.id.btn_send));
        // After sending, the list shows the latest 10 with the new message as the bottom row,
        // index 9.
        TestSupport.await(() -> mList.getAdapter().getCount() == 10 && text(row(9), R.id.tv_content).equals("麦子什么时候收？"));
        assertTrue(onRight(row(9)));
        // The message is stored under the logged-in user's id.
        assertEquals(me, lastMessage().getString("form_member_id"));
        assertEquals("1", lastMessage().getString("aplant_gr_id"));

        TestSupport.click(mActivity.findViewById(R.id.btn_multimedia));
        // The multimedia button opens the same kind of chooser; it is laid out by hand so that
        // child 1, the gallery item, exists.
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 480, 400);
        TestSupport.click(items.getChildAt(1));
        ShadowActivity.IntentForResult pick;
        do {
            pick = shadowOf(mActivity).getNextStartedActivityForResult();
        } while (!Intent.ACTION_PICK.equals(pick.intent.getAction()));
        File photo = File.createTempFile("chat", ".jpg");
        // A 1600×1200 JPEG is written as the picture to send.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(mActivity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestSupport.await(() -> row(9).findViewById(R.id.tv_pictures).getVisibility() == View.VISIBLE);
        assertTrue(onRight(row(9)));
        // The stored message's picture points under the uploads path, so the upload reached the
        // server.
        assertTrue(lastMessage().getString("pictures").startsWith("http://api.farm-app.example/uploads/"));
    }
}
