// Part of the stand-in for the app's API server: the app version, messages, chat and funds.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Endpoints E41–E46, E69, E70 (the routes its constructor adds), on the store of the ApiServer that creates it.
 * Tables: app_version (one object), chat_messages, notices (user_id "" = everyone), comments (left for
 * user_id), money_log, bank_cards; a chat thread's plantings are read from the plantings table.
 */
final class ShellApi {
    private final ApiServer s;

    ShellApi(ApiServer s) {
        this.s = s;
        String farm = "api.farm-app.example";
        s.route(farm + "/api/index/version", this::version);
        s.route(farm + "/api/plant/get_msg_list", this::threads);
        s.route(farm + "/api/index/get_pushall", this::notices);
        s.route(farm + "/api/index/get_msgall", this::comments);
        s.route(farm + "/api/plant/get_msg_contentlist", this::messages);
        s.route(farm + "/api/plant/tijiao_msg_content", this::postMessage);
        String funds = "app.agri-platform.example";
        s.route(funds + "/api/user/get_money_log", this::moneyLog);
        s.route(funds + "/api/user/get_updateband", this::updateBank);
    }

    /** "yyyy-MM-dd HH:mm" (China time) of a stored Unix time. */
    private static String time(Object seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(Long.parseLong(String.valueOf(seconds)) * 1000));
    }

    /** The rows of a table whose key is one of the values, newest (create_time, then id) first. */
    private List<JSONObject> newestFirst(String table, String key, String... values) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : s.table(table)) {
            JSONObject row = (JSONObject) o;
            for (String value : values) {
                if (value.equals(row.getString(key))) {
                    rows.add(row);
                    break;
                }
            }
        }
        rows.sort((a, b) -> a.getLongValue("create_time") != b.getLongValue("create_time")
                ? Long.compare(b.getLongValue("create_time"), a.getLongValue("create_time"))
                : Integer.compare(b.getIntValue("id"), a.getIntValue("id")));
        return rows;
    }

    private static JSONArray array(List<JSONObject> rows) {
        return new JSONArray(new ArrayList<Object>(rows));
    }

    private String userName(String id) {
        JSONObject user = s.find("users", "id", id);
        return user == null ? "" : user.getString("name");
    }

    /** The owner of the planting's crowdfunding project ("" if none). */
    private String projectOwner(JSONObject planting) {
        JSONObject project = s.find("projects", "id", planting.getString("project_id") == null ? "" : planting.getString("project_id"));
        return project == null ? "" : project.getString("user_id");
    }

    /** A member's role on a planting's thread: the project's enterprise, the grower, or a subscriber. */
    private String role(JSONObject planting, String memberId) {
        if (memberId.equals(projectOwner(planting))) {
            return "企业";
        }
        return memberId.equals(planting.getString("user_id")) ? "种植户" : "认购人";
    }

    private String cropName(String cropId) {
        for (Object o : s.table("crop_categories")) {
            for (Object c : ((JSONObject) o).getJSONArray("child")) {
                if (cropId.equals(((JSONObject) c).getString("id"))) {
                    return ((JSONObject) c).getString("name");
                }
            }
        }
        return "";
    }

    /** E41: the app version, flat (no envelope). */
    private JSONObject version(ApiServer.Request r) {
        return ApiServer.copy(s.store().getJSONObject("app_version"));
    }

    /**
     * E42: one row a planting thread the user takes part in (grower, project owner or poster), with its last
     * message, the thread with the latest message first.
     */
    private JSONObject threads(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        String me = user.getString("id");
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : s.table("plantings")) {
            JSONObject planting = (JSONObject) o;
            List<JSONObject> thread = newestFirst("chat_messages", "aplant_gr_id", planting.getString("aplant_gr_id"));
            boolean mine = me.equals(planting.getString("user_id")) || me.equals(projectOwner(planting));
            String subscriber = "";
            for (JSONObject m : thread) {
                mine |= me.equals(m.getString("form_member_id"));
                if (role(planting, m.getString("form_member_id")).equals("认购人")) {
                    subscriber = userName(m.getString("form_member_id"));
                }
            }
            if (!mine || thread.isEmpty()) {
                continue;
            }
            JSONObject last = thread.get(0);
            JSONObject row = new JSONObject(true);
            row.put("aplant_gr_id", planting.getString("aplant_gr_id"));
            row.put("share", planting.getString("share"));
            row.put("name", planting.getString("name"));
            row.put("aatpb_name", cropName(planting.getString("crop_id")));
            row.put("image", planting.getString("image"));
            row.put("msg_form_member_name", userName(last.getString("form_member_id")));
            row.put("msg_content", last.getString("content"));
            row.put("msg_pictures", last.getString("pictures"));
            row.put("msg_create_time", time(last.get("create_time")));
            row.put("shenfen", role(planting, last.getString("form_member_id")));
            row.put("rgdd_name", subscriber);
            JSONObject operator = s.find("operators", "member_dl_id", String.valueOf(planting.getString("member_dl_id")));
            row.put("member_dl_name", operator == null ? "" : operator.getString("name"));
            row.put("last", last.getLongValue("create_time"));
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("last"), a.getLongValue("last")));
        JSONArray page = ApiServer.page(array(rows), r);
        for (Object o : page) {
            ((JSONObject) o).remove("last");
        }
        return ApiServer.ok("获取成功", page);
    }

    /** E43: the notices for everyone and for the user, newest first. */
    private JSONObject notices(ApiServer.Request r) {
        JSONObject user = s.user(r);
        List<JSONObject> rows = newestFirst("notices", "user_id", "", user == null ? "" : user.getString("id"));
        JSONArray page = ApiServer.page(array(rows), r);
        JSONArray data = new JSONArray();
        for (Object o : page) {
            JSONObject row = ApiServer.copy((JSONObject) o, "user_id");
            row.put("create_time", time(row.get("create_time")));
            data.add(row);
        }
        return ApiServer.ok("获取成功", data);
    }

    /** E44: the comments left for the user, newest first. */
    private JSONObject comments(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONArray page = ApiServer.page(array(newestFirst("comments", "user_id", user.getString("id"))), r);
        JSONArray data = new JSONArray();
        for (Object o : page) {
            JSONObject row = ApiServer.copy((JSONObject) o, "user_id");
            row.put("create_time", time(row.get("create_time")));
            data.add(row);
        }
        return ApiServer.ok("获取成功", data);
    }

    /** E45: a planting's chat, newest first, so that higher pages hold older messages. */
    private JSONObject messages(ApiServer.Request r) {
        if (s.user(r) == null) {
            return ApiServer.notLoggedIn();
        }
        JSONObject planting = s.find("plantings", "aplant_gr_id", r.param("aplant_gr_id"));
        if (planting == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "种植不存在");
        }
        JSONArray page = ApiServer.page(array(newestFirst("chat_messages", "aplant_gr_id", r.param("aplant_gr_id"))), r);
        JSONArray data = new JSONArray();
        for (Object o : page) {
            JSONObject m = (JSONObject) o;
            JSONObject sender = s.find("users", "id", m.getString("form_member_id"));
            JSONObject row = new JSONObject(true);
            row.put("id", m.getString("id"));
            row.put("form_member_id", m.getString("form_member_id"));
            row.put("content", m.getString("content"));
            row.put("pictures", m.getString("pictures"));
            row.put("create_time", time(m.get("create_time")));
            row.put("shenfen", role(planting, m.getString("form_member_id")));
            row.put("head_img", sender == null || sender.getString("head_img") == null ? "" : sender.getString("head_img"));
            data.add(row);
        }
        return ApiServer.ok("获取成功", data);
    }

    /** E46: one message (text, or else the uploaded picture) on the thread of each planting in the comma-separated list. */
    private JSONObject postMessage(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        String content = r.param("content");
        String picture = "";
        if (content.isEmpty()) {
            picture = s.saveUpload(r, user, "msg_pic");
            if (picture == null) {
                return ApiServer.fail(ApiServer.BAD_REQUEST, "请输入内容");
            }
        }
        String[] ids = r.param("aplant_gr_id").split(",");
        for (String id : ids) {
            if (s.find("plantings", "aplant_gr_id", id.trim()) == null) {
                return ApiServer.fail(ApiServer.BAD_REQUEST, "种植不存在");
            }
        }
        for (String id : ids) {
            JSONObject row = new JSONObject(true);
            row.put("id", s.nextId("chat_messages", "id"));
            row.put("aplant_gr_id", id.trim());
            row.put("form_member_id", user.getString("id"));
            row.put("content", content);
            row.put("pictures", picture);
            row.put("create_time", ApiServer.now());
            s.table("chat_messages").add(row);
        }
        return ApiServer.ok("发送成功", null);
    }

    /** E69: the user's money log, newest first, with the bound card (blank if none) in the top-level "band". */
    private JSONObject moneyLog(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONArray page = ApiServer.page(array(newestFirst("money_log", "user_id", user.getString("id"))), r);
        JSONArray data = new JSONArray();
        for (Object o : page) {
            JSONObject row = ApiServer.copy((JSONObject) o, "id", "user_id");
            row.put("create_time", time(row.get("create_time")));
            data.add(row);
        }
        JSONObject card = s.find("bank_cards", "user_id", user.getString("id"));
        JSONObject band = new JSONObject(true);
        for (String key : new String[]{"bank_number", "bank_name", "bank_username"}) {
            band.put(key, card == null ? "" : card.getString(key));
        }
        JSONObject answer = ApiServer.ok("获取成功", data);
        answer.put("band", band);
        return answer;
    }

    /** E70: binds or changes the user's card; all three fields blank unbinds it. */
    private JSONObject updateBank(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        String[] keys = {"bank_number", "bank_name", "bank_username"};
        JSONObject card = s.find("bank_cards", "user_id", user.getString("id"));
        if (r.param(keys[0]).isEmpty() && r.param(keys[1]).isEmpty() && r.param(keys[2]).isEmpty()) {
            s.table("bank_cards").remove(card);
            return ApiServer.ok("解绑成功", null);
        }
        for (String key : keys) {
            if (r.param(key).isEmpty()) {
                return ApiServer.badParams();
            }
        }
        if (card == null) {
            card = new JSONObject(true);
            card.put("user_id", user.getString("id"));
            s.table("bank_cards").add(card);
        }
        for (String key : keys) {
            card.put(key, r.param(key));
        }
        card.put("update_time", ApiServer.now());
        return ApiServer.ok("保存成功", null);
    }
}
