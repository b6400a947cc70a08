package com.branezo.ui.home.zhongchoumore;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountBean;

/** Rows the crowdfunding tests put on the stand-in's store (projects, subscriptions), and logins of set-up users. */
public final class CrowdSeeds {
    private CrowdSeeds() {
    }

    private static JSONArray table(String name) {
        try {
            return TestSupport.server().store().getJSONArray(name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String nextId(JSONArray rows, String key) {
        int max = 0;
        for (int i = 0; i < rows.size(); i++) {
            max = Math.max(max, rows.getJSONObject(i).getIntValue(key));
        }
        return String.valueOf(max + 1);
    }

    /** A copy of seeded project 2 (寿光番茄订单, 山东, 300 deposit, 1200 balance) under a new id, name and owner, listed last. */
    public static String project(String name, String ownerId, String allShare, String share, String startPlant) throws Exception {
        JSONArray projects = table("projects");
        synchronized (TestSupport.server()) {
            JSONObject p = (JSONObject) projects.getJSONObject(1).clone();
            p.put("id", nextId(projects, "id"));
            p.put("name", name);
            p.put("user_id", ownerId);
            p.put("all_share", allShare);
            p.put("share", share);
            p.put("start_plant", startPlant);
            p.put("xm_describ", "<p>" + name + "介绍</p>");
            p.put("create_time", 1);
            projects.add(p);
            return p.getString("id");
        }
    }

    /** A subscription of userId to a project (one_status, rgdd_status, planting id or ""). */
    public static String subscription(String userId, String projectId, String share, String oneStatus,
                                      String rgddStatus, String plantingId) throws Exception {
        JSONArray subs = table("subscriptions");
        synchronized (TestSupport.server()) {
            JSONObject sub = new JSONObject(true);
            sub.put("rgdd_id", nextId(subs, "rgdd_id"));
            sub.put("rgdd_sn", "T" + sub.getString("rgdd_id"));
            sub.put("user_id", userId);
            sub.put("crowd_funding_id", projectId);
            sub.put("share", share);
            sub.put("address_id", "");
            sub.put("pay_code", "alipay");
            sub.put("rgdd_status", rgddStatus);
            sub.put("one_status", oneStatus);
            sub.put("aplant_gr_id", plantingId);
            sub.put("create_time", System.currentTimeMillis() / 1000);
            subs.add(sub);
            return sub.getString("rgdd_id");
        }
    }

    public static JSONObject row(String table, String key, String value) {
        for (Object o : table(table)) {
            if (value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Logs in a fresh mobile whose user is set real-name (and an enterprise when asked). */
    public static AccountBean.Account login(String mobile, boolean realName, boolean enterprise) throws Exception {
        TestSupport.login(mobile);
        JSONObject user = row("users", "mobile", mobile);
        user.put("is_really", realName ? 1 : 0);
        user.put("group_id", enterprise ? "2" : "1");
        user.put("name", "用户" + mobile.substring(7));
        return TestSupport.login(mobile);
    }

    /** Lays out a list so that its rows exist as children. */
    public static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }
}
