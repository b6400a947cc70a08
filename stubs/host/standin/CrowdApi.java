// Part of the stand-in for the app's API server: agricultural-order crowdfunding.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Endpoints E47–E61 (the routes its constructor adds), on the store of the ApiServer that creates it (E46 is ShellApi's).
 * Tables: projects (share = subscribed mu, so remaining = all_share − share), cf_types, subscriptions (one_status
 * "1" unpaid, "2" subscribed, "3" withdrawn; rgdd_status "0" deposit due, "1" balance due, "2" paid, "3" refunded)
 * and project_comments. Subscriptions of one_status 1 and 2 count in the project's share.
 */
final class CrowdApi {
    private static final String[] TYPE_KINDS = {"user_type", "address_type", "season_type", "class_type"};
    /** By one_status: the status button's label and the status shown in a project's subscription record. */
    private static final String[][] ONE_STATUS = {{}, {"待付定金", "待付定金"}, {"退出众筹", "已认购"}, {"恢复认购", "已退出"}};
    private static final String[] RGDD_STATUS = {"付定金", "付尾款", "已支付", "已退款"};

    private final ApiServer s;

    CrowdApi(ApiServer s) {
        this.s = s;
        String cf = "api.farm-app.example/api/cf/";
        s.route(cf + "get_cf_user_type", this::userTypes);
        s.route(cf + "add_order", this::addProject);
        s.route(cf + "get_specs", this::specs);
        s.route(cf + "order_list", this::projectList);
        s.route(cf + "order_content_cf", this::projectDetails);
        s.route(cf + "get_add_order", this::subscribe);
        s.route(cf + "add_order_msg", this::comment);
        s.route(cf + "order_list_qy", this::ownProjects);
        s.route(cf + "order_rgdd_list_qy", this::subscribers);
        s.route(cf + "order_content_rgdd", this::subscriptionDetails);
        s.route(cf + "rgdd_list", this::mySubscriptions);
        s.route(cf + "rgdd_del", this::deleteSubscription);
        s.route(cf + "rgdd_status_change", this::changeStatus);
        s.route(cf + "pay_order_pre", this::payPreview);
        s.route(cf + "pay_order", this::pay);
    }

    // ---- helpers ----

    private static JSONObject top(String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", ApiServer.OK);
        o.put("message", message);
        return o;
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** A mu amount as text: one decimal at most, no trailing zero ("40", "2.5"). */
    private static String mu(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String date(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(seconds * 1000));
    }

    private static double remaining(JSONObject project) {
        return num(project.getString("all_share")) - num(project.getString("share"));
    }

    private static double jindu(JSONObject project) {
        double all = num(project.getString("all_share"));
        return all > 0 ? Math.round(num(project.getString("share")) / all * 10000) / 10000.0 : 0;
    }

    private void addShare(JSONObject project, double delta) {
        project.put("share", mu(num(project.getString("share")) + delta));
    }

    private static boolean counts(JSONObject sub) {
        return !"3".equals(sub.getString("one_status"));
    }

    private String typeName(String kind, String id) {
        for (Object o : s.table("cf_types")) {
            JSONObject t = (JSONObject) o;
            if (kind.equals(t.getString("kind")) && t.getString("id").equals(id)) {
                return t.getString("name");
            }
        }
        return "";
    }

    private JSONArray types(String kind) {
        JSONArray list = new JSONArray();
        for (Object o : s.table("cf_types")) {
            JSONObject t = (JSONObject) o;
            if (kind.equals(t.getString("kind"))) {
                list.add(ApiServer.copy(t, "kind"));
            }
        }
        return list;
    }

    /** Rows newest first (by create_time, then by id). */
    private static JSONArray newestFirst(List<?> rows, String idKey) {
        JSONArray sorted = new JSONArray(new ArrayList<>(rows));
        sorted.sort((a, b) -> {
            JSONObject x = (JSONObject) a;
            JSONObject y = (JSONObject) b;
            return x.getLongValue("create_time") != y.getLongValue("create_time")
                    ? Long.compare(y.getLongValue("create_time"), x.getLongValue("create_time"))
                    : Integer.compare(y.getIntValue(idKey), x.getIntValue(idKey));
        });
        return sorted;
    }

    private List<JSONObject> subscriptionsOf(String projectId) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : s.rows("subscriptions", "crowd_funding_id", projectId)) {
            rows.add((JSONObject) o);
        }
        return rows;
    }

    private String userName(String userId) {
        JSONObject u = s.find("users", "id", userId);
        return u == null ? "" : u.getString("name");
    }

    private JSONObject ownSubscription(JSONObject user, String key, String value) {
        JSONObject sub = s.find("subscriptions", key, value);
        return sub != null && sub.getString("user_id").equals(user.getString("id")) ? sub : null;
    }

    private JSONObject ownAddress(JSONObject user, String addressId) {
        JSONObject a = s.find("addresses", "address_id", addressId);
        return a != null && a.getString("user_id").equals(user.getString("id")) ? a : null;
    }

    /** The payment payload: WeChat's prepay fields as JSON text, or an Alipay order string. */
    private static String payload(String payCode, String sn, double amount) {
        // No payment provider is called here: the prepayid is built from the order number and sign
        // is a fixed text, whereas in WeChat Pay the prepayid comes back from the unified-order
        // call and sign is computed over the other fields with the merchant's key.
        if (payCode.equals("weixin")) {
            JSONObject p = new JSONObject(true);
            p.put("appid", "YOUR_WECHAT_APP_ID");
            p.put("partnerid", "1900000000");
            p.put("prepayid", "wx-prepay-" + sn);
            p.put("package", "Sign=WXPay");
            p.put("noncestr", sn);
            p.put("timestamp", String.valueOf(ApiServer.now()));
            p.put("sign", "standin");
            return p.toJSONString();
        }
        // This Alipay order string has no sign or sign_type and carries out_trade_no and
        // total_amount as top-level parameters, whereas Alipay's app-payment order string is
        // signed and puts those two inside biz_content.
        return "app_id=standin&method=alipay.trade.app.pay&out_trade_no=" + sn + "&total_amount=" + money(amount);
    }

    private static boolean payCode(String code) {
        return code.equals("weixin") || code.equals("alipay");
    }

    // ---- E47, E48 publishing ----

    /** E47: the categories a project is published under (the user types). */
    private JSONObject userTypes(ApiServer.Request r) {
        JSONObject o = top("获取成功");
        o.put("list", types("user_type"));
        return o;
    }

    /** E48: an enterprise publishes a project; it is open for subscription at once. */
    private JSONObject addProject(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        if (user.getIntValue("is_really") != 1 || !"2".equals(user.getString("group_id"))) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "未通过企业认证");
        }
        double share = num(r.param("share"));
        double cycle = num(r.param("crop_cycle"));
        if (r.param("name").isEmpty() || r.param("pic").isEmpty() || r.param("content").isEmpty()
                || typeName("user_type", r.param("user_type")).isEmpty() || !(share > 0) || !(cycle > 0)) {
            return ApiServer.badParams();
        }
        JSONObject p = new JSONObject(true);
        p.put("id", s.nextId("projects", "id"));
        p.put("user_id", user.getString("id"));
        p.put("name", r.param("name"));
        p.put("pic", r.param("pic"));
        p.put("all_share", mu(share));
        p.put("share", "0");
        p.put("crop_cycle", String.valueOf((long) cycle));
        p.put("cost_price", "0.00");
        p.put("yf_pre_share_price", "0.00");
        p.put("user_type", r.param("user_type"));
        for (String kind : new String[]{"address_type", "season_type", "class_type", "provinces", "sity", "district", "twon"}) {
            p.put(kind, "");
        }
        p.put("cf_status", "1");
        p.put("cf_status_name", "认购中");
        p.put("start_plant", "0");
        JSONObject risk = new JSONObject(true);
        risk.put("name", "待评估");
        risk.put("color", "999999");
        p.put("risk", risk);
        p.put("xm_describ", "<p>" + r.param("content").replace("&", "&amp;").replace("<", "&lt;") + "</p>");
        p.put("qy_info", "<p>" + user.getString("name") + "</p>");
        p.put("contract", "<p>认购合同：认购方按亩支付定金，收获后支付尾款。</p>");
        p.put("create_time", ApiServer.now());
        s.table("projects").add(p);
        return ApiServer.ok("发布成功", p.getString("id"));
    }

    // ---- E49–E51, E53 browsing ----

    /** E49: the four filter lists, and the newest open project as the bottom ad (slide type 2). */
    private JSONObject specs(ApiServer.Request r) {
        JSONObject list = new JSONObject(true);
        for (String kind : TYPE_KINDS) {
            list.put(kind + "_list", types(kind));
        }
        JSONArray open = s.rows("projects", "cf_status", "1");
        if (!open.isEmpty()) {
            JSONObject p = newestFirst(open, "id").getJSONObject(0);
            JSONObject ad = new JSONObject(true);
            ad.put("images", p.getString("pic"));
            ad.put("type", "2");
            ad.put("info_id", p.getString("id"));
            list.put("bottom_ad", ad);
        }
        JSONObject o = top("获取成功");
        o.put("list", list);
        return o;
    }

    /** E50: projects filtered by the given type ids, newest first, paged. */
    private JSONObject projectList(ApiServer.Request r) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : s.table("projects")) {
            JSONObject p = (JSONObject) o;
            boolean match = true;
            for (String kind : TYPE_KINDS) {
                match &= r.param(kind).isEmpty() || r.param(kind).equals(p.getString(kind));
            }
            if (match) {
                rows.add(p);
            }
        }
        JSONArray list = new JSONArray();
        for (Object o : ApiServer.page(newestFirst(rows, "id"), r)) {
            JSONObject p = (JSONObject) o;
            JSONObject b = new JSONObject(true);
            b.put("id", p.getString("id"));
            b.put("pic", p.getString("pic"));
            b.put("name", p.getString("name"));
            b.put("all_share", p.getString("all_share"));
            b.put("jindu", jindu(p));
            JSONArray rolling = new JSONArray();
            for (Object so : newestFirst(subscriptionsOf(p.getString("id")), "rgdd_id")) {
                JSONObject sub = (JSONObject) so;
                if (counts(sub) && rolling.size() < 5) {
                    JSONObject line = new JSONObject(true);
                    line.put("name", userName(sub.getString("user_id")));
                    line.put("share", sub.getString("share"));
                    rolling.add(line);
                }
            }
            b.put("list2", rolling);
            b.put("risk", p.get("risk"));
            JSONObject owner = s.find("users", "id", p.getString("user_id"));
            JSONObject really = new JSONObject(true);
            boolean certified = owner != null && owner.getIntValue("is_really") == 1;
            really.put("name", certified ? "企业认证" : "未认证");
            really.put("color", certified ? "2BAF2B" : "999999");
            b.put("is_really", really);
            list.add(b);
        }
        JSONObject o = top("获取成功");
        o.put("list", list);
        return o;
    }

    /** The DetailsBean answer of E51/E56 for a project, seen by user (may be null). */
    private JSONObject details(JSONObject p, JSONObject user) {
        JSONObject o = top("获取成功");
        o.put("is_really", user == null ? 0 : user.getIntValue("is_really"));
        o.put("xm_describ", p.getString("xm_describ"));
        o.put("qy_info", p.getString("qy_info"));
        JSONArray history = new JSONArray();
        Set<String> members = new HashSet<>();
        for (Object so : newestFirst(subscriptionsOf(p.getString("id")), "rgdd_id")) {
            JSONObject sub = (JSONObject) so;
            JSONObject h = new JSONObject(true);
            h.put("name", userName(sub.getString("user_id")));
            h.put("share", sub.getString("share"));
            h.put("create_time", date(sub.getLongValue("create_time")));
            h.put("status", ONE_STATUS[sub.getIntValue("one_status")][1]);
            history.add(h);
            if (counts(sub)) {
                members.add(sub.getString("user_id"));
            }
        }
        o.put("rg_list", history);
        JSONObject record = new JSONObject(true);
        record.put("member_sum", String.valueOf(members.size()));
        record.put("share_sum", p.getString("share"));
        o.put("rg_record", record);
        JSONArray comments = s.rows("project_comments", "crowd_funding_id", p.getString("id"));
        JSONArray msgs = new JSONArray();
        for (Object co : newestFirst(comments, "id")) {
            JSONObject c = (JSONObject) co;
            JSONObject m = new JSONObject(true);
            m.put("name", userName(c.getString("user_id")));
            m.put("content", c.getString("content"));
            m.put("create_time", date(c.getLongValue("create_time")));
            msgs.add(m);
        }
        o.put("rg_msg_list", msgs);
        JSONObject list = new JSONObject(true);
        list.put("id", p.getString("id"));
        list.put("name", p.getString("name"));
        list.put("pic", p.getString("pic"));
        list.put("all_share", p.getString("all_share"));
        list.put("share", p.getString("share"));
        list.put("shengyu_share", mu(remaining(p)));
        list.put("jindu", jindu(p));
        list.put("collect_flag", s.favourited(user, "2", p.getString("id")) ? "1" : "0");
        list.put("crop_cycle", p.getString("crop_cycle"));
        list.put("cost_price", p.getString("cost_price"));
        for (String key : new String[]{"provinces", "sity", "district", "twon", "cf_status", "contract"}) {
            list.put(key, p.getString(key));
        }
        for (String kind : TYPE_KINDS) {
            list.put(kind + "_name", typeName(kind, p.getString(kind)));
        }
        list.put("original_img", p.getString("pic"));
        list.put("goods_name", p.getString("name"));
        list.put("market_price", money(num(p.getString("cost_price")) + num(p.getString("yf_pre_share_price"))));
        list.put("rgdd", null);
        o.put("list", list);
        return o;
    }

    /** E51: one project. */
    private JSONObject projectDetails(ApiServer.Request r) {
        JSONObject p = s.find("projects", "id", r.param("crowd_funding_id"));
        if (p == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "项目不存在");
        }
        return details(p, s.user(r));
    }

    /** E53: a comment on a project. */
    private JSONObject comment(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONObject p = s.find("projects", "id", r.param("crowd_funding_id"));
        if (p == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "项目不存在");
        }
        if (r.param("content").isEmpty()) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "请输入留言内容");
        }
        JSONObject c = new JSONObject(true);
        c.put("id", s.nextId("project_comments", "id"));
        c.put("crowd_funding_id", p.getString("id"));
        c.put("user_id", user.getString("id"));
        c.put("content", r.param("content"));
        c.put("create_time", ApiServer.now());
        s.table("project_comments").add(c);
        return ApiServer.ok("留言成功", c.getString("id"));
    }

    // ---- E52, E56–E61 my subscriptions ----

    /** E52: subscribes share mu (one decimal) of a project and answers the deposit's payment payload. */
    private JSONObject subscribe(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        if (user.getIntValue("is_really") != 1) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "请实名认证");
        }
        JSONObject p = s.find("projects", "id", r.param("crowd_funding_id"));
        if (p == null || !"1".equals(p.getString("cf_status"))) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "该项目不在认购中");
        }
        double share = num(mu(Math.max(0, num(r.param("share")))));
        if (!(share > 0)) {
            return ApiServer.badParams();
        }
        if (share > remaining(p)) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "剩余亩数不足");
        }
        if (ownAddress(user, r.param("address_id")) == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "请选择地址");
        }
        if (!payCode(r.param("pay_code"))) {
            return ApiServer.badParams();
        }
        JSONObject sub = new JSONObject(true);
        sub.put("rgdd_id", s.nextId("subscriptions", "rgdd_id"));
        sub.put("rgdd_sn", "CF" + ApiServer.now() + sub.getString("rgdd_id"));
        sub.put("user_id", user.getString("id"));
        sub.put("crowd_funding_id", p.getString("id"));
        sub.put("share", mu(share));
        sub.put("address_id", r.param("address_id"));
        sub.put("pay_code", r.param("pay_code"));
        sub.put("rgdd_status", "0");
        sub.put("one_status", "1");
        sub.put("aplant_gr_id", "");
        sub.put("create_time", ApiServer.now());
        s.table("subscriptions").add(sub);
        addShare(p, share);
        return ApiServer.ok("下单成功", payload(r.param("pay_code"), sub.getString("rgdd_sn"),
                share * num(p.getString("cost_price"))));
    }

    /** E56: the project of one of my subscriptions, with my order's state. */
    private JSONObject subscriptionDetails(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONObject sub = ownSubscription(user, "rgdd_id", r.param("member_rgdd_id"));
        if (sub == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "认购不存在");
        }
        JSONObject o = details(s.find("projects", "id", sub.getString("crowd_funding_id")), user);
        JSONObject rgdd = new JSONObject(true);
        rgdd.put("rgdd_sn", sub.getString("rgdd_sn"));
        rgdd.put("rgdd_share", sub.getString("share"));
        rgdd.put("rgdd_status", sub.getString("rgdd_status"));
        rgdd.put("rgdd_status_name", RGDD_STATUS[sub.getIntValue("rgdd_status")]);
        o.getJSONObject("list").put("rgdd", rgdd);
        return o;
    }

    /** E57: my subscriptions, newest first, paged. */
    private JSONObject mySubscriptions(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONArray mine = s.rows("subscriptions", "user_id", user.getString("id"));
        JSONArray data = new JSONArray();
        for (Object o : ApiServer.page(newestFirst(mine, "rgdd_id"), r)) {
            JSONObject sub = (JSONObject) o;
            JSONObject p = s.find("projects", "id", sub.getString("crowd_funding_id"));
            JSONObject b = new JSONObject(true);
            b.put("rgdd_id", sub.getString("rgdd_id"));
            b.put("rgdd_sn", sub.getString("rgdd_sn"));
            b.put("crowd_funding_id", p.getString("id"));
            b.put("pic", p.getString("pic"));
            b.put("name", p.getString("name"));
            b.put("jindu", jindu(p));
            b.put("cf_status_name", p.getString("cf_status_name"));
            b.put("one_share", sub.getString("share"));
            b.put("one_status", sub.getString("one_status"));
            b.put("one_status_name", ONE_STATUS[sub.getIntValue("one_status")][0]);
            b.put("pay_status", sub.getString("rgdd_status"));
            b.put("one_status_plant", sub.getString("aplant_gr_id").isEmpty() ? "0" : "1");
            data.add(b);
        }
        return ApiServer.ok("获取成功", data);
    }

    /** E58: deletes an unpaid subscription (one_status 1); its mu go back to the project. */
    private JSONObject deleteSubscription(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONObject sub = ownSubscription(user, "rgdd_id", r.param("member_rgdd_id"));
        if (sub == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "认购不存在");
        }
        if (!"1".equals(sub.getString("one_status"))) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "该认购不能删除");
        }
        s.table("subscriptions").remove(sub);
        addShare(s.find("projects", "id", sub.getString("crowd_funding_id")), -num(sub.getString("share")));
        return ApiServer.ok("删除成功", null);
    }

    /** E59: withdraws (2 → 3, the mu go back) or rejoins (3 → 2, if enough mu remain). */
    private JSONObject changeStatus(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONObject sub = ownSubscription(user, "rgdd_id", r.param("rgdd_id"));
        if (sub == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "认购不存在");
        }
        String from = sub.getString("one_status");
        String to = r.param("one_status");
        JSONObject p = s.find("projects", "id", sub.getString("crowd_funding_id"));
        double share = num(sub.getString("share"));
        if (from.equals("2") && to.equals("3")) {
            addShare(p, -share);
        } else if (from.equals("3") && to.equals("2")) {
            if (share > remaining(p)) {
                return ApiServer.fail(ApiServer.BAD_REQUEST, "剩余亩数不足");
            }
            addShare(p, share);
        } else {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "当前状态不能修改");
        }
        sub.put("one_status", to);
        return ApiServer.ok(to.equals("3") ? "已退出众筹" : "已恢复认购", null);
    }

    /** E60: the payment preview of one of my subscriptions (type 1 deposit, 2 balance, 3 paid). */
    private JSONObject payPreview(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONObject sub = ownSubscription(user, "rgdd_sn", r.param("rgdd_sn"));
        if (sub == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "认购不存在");
        }
        JSONObject p = s.find("projects", "id", sub.getString("crowd_funding_id"));
        JSONObject address = s.find("addresses", "address_id", sub.getString("address_id"));
        JSONObject data = new JSONObject(true);
        data.put("address", address == null ? new JSONObject() : ApiServer.copy(address, "user_id"));
        data.put("share", num(sub.getString("share")));
        data.put("pre_share_price", p.getString("cost_price"));
        data.put("yf_pre_share_price", duePrice(sub, p));
        data.put("pic", p.getString("pic"));
        data.put("name", p.getString("name"));
        return ApiServer.ok("获取成功", data);
    }

    /** E61: pays the deposit or the balance due on one of my subscriptions; answers the payment payload. */
    private JSONObject pay(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONObject sub = ownSubscription(user, "rgdd_sn", r.param("rgdd_sn"));
        if (sub == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "认购不存在");
        }
        String status = sub.getString("rgdd_status");
        if (!status.equals("0") && !status.equals("1")) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "该订单无需支付");
        }
        if (!payCode(r.param("pay_code"))) {
            return ApiServer.badParams();
        }
        if (!r.param("addressId").isEmpty()) {
            if (ownAddress(user, r.param("addressId")) == null) {
                return ApiServer.fail(ApiServer.BAD_REQUEST, "地址不存在");
            }
            sub.put("address_id", r.param("addressId"));
        }
        JSONObject p = s.find("projects", "id", sub.getString("crowd_funding_id"));
        return ApiServer.ok("获取成功", payload(r.param("pay_code"), sub.getString("rgdd_sn"),
                num(sub.getString("share")) * duePrice(sub, p)));
    }

    /** The price per mu that a subscription pays now (E60 shows it, E61 charges it): the deposit until it is paid, then the balance. */
    private static double duePrice(JSONObject sub, JSONObject p) {
        return num(p.getString(sub.getString("rgdd_status").equals("0") ? "cost_price" : "yf_pre_share_price"));
    }

    // ---- E54, E55 the enterprise's projects ----

    /** E54: my published projects, newest first, paged. */
    private JSONObject ownProjects(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONArray mine = s.rows("projects", "user_id", user.getString("id"));
        JSONArray list = new JSONArray();
        for (Object o : ApiServer.page(newestFirst(mine, "id"), r)) {
            JSONObject p = (JSONObject) o;
            JSONObject b = new JSONObject(true);
            b.put("crowd_funding_id", p.getString("id"));
            b.put("pic", p.getString("pic"));
            b.put("name", p.getString("name"));
            b.put("sum_share", p.getString("all_share"));
            b.put("jindu", jindu(p));
            b.put("cf_status_name", p.getString("cf_status_name"));
            b.put("start_plant", p.getString("start_plant"));
            list.add(b);
        }
        JSONObject o = top("获取成功");
        o.put("list", list);
        return o;
    }

    /** E55: the subscribers of one of my projects, each with its planting's last chat message. */
    private JSONObject subscribers(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONObject p = s.find("projects", "id", r.param("cf_id"));
        if (p == null || !p.getString("user_id").equals(user.getString("id"))) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "项目不存在");
        }
        List<JSONObject> subs = new ArrayList<>();
        for (JSONObject sub : subscriptionsOf(p.getString("id"))) {
            if (counts(sub)) {
                subs.add(sub);
            }
        }
        JSONArray list = new JSONArray();
        for (Object o : ApiServer.page(newestFirst(subs, "rgdd_id"), r)) {
            JSONObject sub = (JSONObject) o;
            String plantingId = sub.getString("aplant_gr_id");
            JSONObject last = null;
            for (Object mo : s.table("chat_messages")) {
                if (!plantingId.isEmpty() && plantingId.equals(((JSONObject) mo).getString("aplant_gr_id"))) {
                    last = (JSONObject) mo;
                }
            }
            JSONObject planting = plantingId.isEmpty() ? null : s.find("plantings", "aplant_gr_id", plantingId);
            JSONObject b = new JSONObject(true);
            b.put("name", userName(sub.getString("user_id")));
            b.put("share", sub.getString("share"));
            b.put("jiaose", last == null ? "" : last.getString("form_member_id").equals(p.getString("user_id")) ? "企业" : "认购人");
            b.put("pictures", last == null ? "" : last.getString("pictures"));
            b.put("content", last == null ? "" : last.getString("content"));
            b.put("create_time", date(sub.getLongValue("create_time")));
            b.put("aplant_dl_name", planting == null || planting.getString("aplant_dl_name") == null ? "" : planting.getString("aplant_dl_name"));
            b.put("aplant_gr_id", plantingId);
            b.put("aplant_keytongji_url", planting == null ? "" : "http://api.farm-app.example/api/plant/tongji?aplant_gr_id=" + plantingId);
            list.add(b);
        }
        JSONObject o = top("获取成功");
        o.put("list", list);
        return o;
    }
}
