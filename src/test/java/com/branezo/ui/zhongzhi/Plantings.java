package com.branezo.ui.zhongzhi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountUtils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.net.URLEncoder;

/** Plantings made on the stand-in as the new-planting form would post them, for the screens that show them. */
public final class Plantings {
    private Plantings() {
    }

    /** A wheat planting (template 1) of the logged-in user, today being day `day` of stage `stage`; returns its id. */
    public static String create(String name, String stage, int day) throws Exception {
        String json = "{\"atp_id\":\"1\",\"name\":\"" + name + "\",\"share\":\"8\",\"sh_aatpb_id\":\"" + stage
                + "\",\"sh_days\":\"" + day + "\",\"token\":\"" + AccountUtils.getAccount().getToken() + "\",\"aatpbess\":{"
                + "\"0\":{\"save_type\":\"2\",\"content\":\"\",\"level_1\":\"1\",\"level_1_name\":\"河南省\"},"
                + "\"101\":{\"save_type\":\"2\",\"content\":\"\",\"level_1\":\"2\",\"level_1_name\":\"春小麦\"},"
                + "\"102\":{\"save_type\":\"1\",\"content\":\"东地\"}}}";
        JSONObject r = TestSupport.call("http://api.farm-app.example/api/plant/post_sh_form?json=" + URLEncoder.encode(json, "UTF-8"));
        return r.getString("data");
    }

    public static JSONObject row(String table, String key, String value) throws Exception {
        JSONArray rows = TestSupport.server().store().getJSONArray(table);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (value.equals(rows.getJSONObject(i).getString(key))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** Waits until the list, laid out anew each time, shows a row with the text (in any TextView of the row); returns that row. */
    public static View rowWithText(RecyclerView list, String text) throws InterruptedException {
        View[] row = new View[1];
        TestSupport.await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 480, list.getMeasuredHeight());
            for (int i = 0; i < list.getChildCount() && row[0] == null; i++) {
                row[0] = hasText(list.getChildAt(i), text) ? list.getChildAt(i) : null;
            }
            return row[0] != null;
        });
        return row[0];
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for the row that shows the text and taps it as a finger would (for lists with an item-touch listener). */
    public static void tapRow(RecyclerView list, String text) throws InterruptedException {
        TestSupport.tap(list, list.getChildAdapterPosition(rowWithText(list, text)));
    }
}
