package com.branezo.ui.zhongzhi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountUtils;

import java.net.URLEncoder;

/** Plantings made on the stand-in as the new-planting form would post them, for the screens that show them. */
final class Plantings {
    private Plantings() {
    }

    /** A wheat planting (template 1) of the logged-in user, today being day `day` of stage `stage`; returns its id. */
    static String create(String name, String stage, int day) throws Exception {
        String json = "{\"atp_id\":\"1\",\"name\":\"" + name + "\",\"share\":\"8\",\"sh_aatpb_id\":\"" + stage
                + "\",\"sh_days\":\"" + day + "\",\"token\":\"" + AccountUtils.getAccount().getToken() + "\",\"aatpbess\":{"
                + "\"0\":{\"save_type\":\"2\",\"content\":\"\",\"level_1\":\"1\",\"level_1_name\":\"河南省\"},"
                + "\"101\":{\"save_type\":\"2\",\"content\":\"\",\"level_1\":\"2\",\"level_1_name\":\"春小麦\"},"
                + "\"102\":{\"save_type\":\"1\",\"content\":\"东地\"}}}";
        JSONObject r = TestSupport.call("http://api.farm-app.example/api/plant/post_sh_form?json=" + URLEncoder.encode(json, "UTF-8"));
        return r.getString("data");
    }

    static JSONObject row(String table, String key, String value) throws Exception {
        JSONArray rows = TestSupport.server().store().getJSONArray(table);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (value.equals(rows.getJSONObject(i).getString(key))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }
}
