// Part of the stand-in for the app's API server: the app version, messages, chat and funds.
package standin;

import com.alibaba.fastjson.JSONObject;

/** Endpoints E41–E46, E69, E70 of shared/plan/endpoints.md, on the store of the ApiServer that creates it. */
final class ShellApi {
    private final ApiServer s;

    ShellApi(ApiServer s) {
        this.s = s;
        String farm = "api.farm-app.example";
        s.route(farm + "/api/plant/tijiao_msg_content", this::postMessage);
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
}
