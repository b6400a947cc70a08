// Part of the stand-in for the app's API server: planting management.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Comparator;

/**
 * Endpoints Z01–Z15 (the routes its constructor adds), on the store of the ApiServer that creates it.
 * A planting is built from a template (plant_templates): its stages (plant_stages) become the
 * planting's calendar periods, its operation rows (plant_rows; aatpb_id "0" = every stage) the log
 * rows of each day, and the answers to its form rows (plant_form_rows) the first entries of the
 * planting log. Days are whole days in the JVM's time zone; `time` is in epoch seconds.
 */
final class PlantApi {
    private static final long DAY = 86400;
    private static final String[] WEATHER = {"晴 5~15℃", "多云 3~12℃", "阴 4~10℃", "小雨 2~8℃"};
    private static final String[] PROBE_FIELDS = {"lon", "lat", "kqsf", "kqwd", "kqgz", "yl", "trsf", "trwd",
            "trddl", "trdhl", "trlhl", "trjhl", "fx", "fs", "trph", "zg", "address", "create_time"};
    private static final String[] PROBE_NAMES = {"经度", "纬度", "空气湿度(%)", "空气温度(℃)", "光照(lux)",
            "雨量(mm)", "土壤湿度(%)", "土壤温度(℃)", "土壤电导率", "土壤氮含量", "土壤磷含量", "土壤钾含量",
            "风向", "风速(m/s)", "土壤PH", "株高(cm)", "地址", "采集时间"};

    private final ApiServer s;

    PlantApi(ApiServer s) {
        this.s = s;
        String plant = "api.farm-app.example/api/plant/";
        s.route(plant + "get_plant_cate", this::crops);
        s.route(plant + "get_tip", this::tip);
        s.route(plant + "get_plant_list", this::list);
        s.route(plant + "get_sanhu_temp", this::templates);
        s.route(plant + "get_sanhu_form", this::form);
        s.route(plant + "post_sh_form", this::create);
        s.route(plant + "get_cate", this::cate);
        s.route(plant + "get_plant_details", this::details);
        s.route(plant + "insert_plant_log", this::insertLog);
        s.route(plant + "update_plant_log", this::updateLog);
        s.route(plant + "edit_geodeticprobe", this::editProbe);
        s.route(plant + "search_aplant_dl", this::searchOperator);
        s.route(plant + "edit_aplant_dl", this::editOperator);
        s.route(plant + "get_rizhi", this::log);
        s.route(plant + "get_rizhi_rengou", this::logBySubscription);
        s.route(plant + "tongji", this::statistics);
    }

    // ---- helpers ----

    private static long dayOf(long time) {
        LocalDate d = Instant.ofEpochSecond(time).atZone(ZoneId.systemDefault()).toLocalDate();
        return d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private static String date(long time) {
        return Instant.ofEpochSecond(time).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    private static String weather(long day) {
        return WEATHER[(int) Math.floorMod(day / DAY, (long) WEATHER.length)];
    }

    /** The planting with its template, periods and fields filled in (see periods), or null. */
    private JSONObject planting(String id) {
        JSONObject p = s.find("plantings", "aplant_gr_id", id);
        if (p != null) {
            periods(p);
        }
        return p;
    }

    private JSONObject ownPlanting(JSONObject user, String id) {
        JSONObject p = planting(id);
        return p != null && user.getString("id").equals(p.getString("user_id")) ? p : null;
    }

    /** The owner, or the user whose mobile is the planting's operator's, may record operations. */
    private boolean mayOperate(JSONObject user, JSONObject planting) {
        if (user.getString("id").equals(planting.getString("user_id"))) {
            return true;
        }
        JSONObject op = s.find("operators", "member_dl_id", planting.getString("member_dl_id"));
        return op != null && op.getString("mobile").equals(user.getString("mobile"));
    }

    /**
     * The planting's periods. A planting made elsewhere (the seed, an order) without a template, periods or
     * device and operator fields gets them here: its crop's first template, laid out from its create_time.
     */
    private JSONArray periods(JSONObject planting) {
        planting.putIfAbsent("dev_id", "");
        planting.putIfAbsent("member_dl_id", "");
        planting.putIfAbsent("project_id", "");
        planting.putIfAbsent("type_from", "0");
        if (s.find("plant_templates", "atp_id", String.valueOf(planting.getString("atp_id"))) == null) {
            JSONArray own = s.rows("plant_templates", "plant_cate_id", String.valueOf(planting.getString("crop_id")));
            planting.put("atp_id", (own.isEmpty() ? s.table("plant_templates") : own).getJSONObject(0).getString("atp_id"));
        }
        if (planting.getJSONArray("periods") == null) {
            planting.put("periods", buildPeriods(planting.getString("atp_id"), null, 1, dayOf(planting.getLongValue("create_time"))));
        }
        return planting.getJSONArray("periods");
    }

    /** Stages of the template laid end to end so that day `day` of stage `stageId` falls on `today` (the first stage when null). */
    private JSONArray buildPeriods(String atpId, String stageId, int day, long today) {
        JSONArray stages = s.rows("plant_stages", "atp_id", atpId);
        int k = 0;
        for (int i = 0; i < stages.size(); i++) {
            if (stages.getJSONObject(i).getString("aatpb_id").equals(stageId)) {
                k = i;
            }
        }
        long start = today - (day - 1) * DAY;
        for (int i = k - 1; i >= 0; i--) {
            start -= stages.getJSONObject(i).getIntValue("period") * DAY;
        }
        JSONArray periods = new JSONArray();
        for (int i = 0; i < stages.size(); i++) {
            JSONObject st = stages.getJSONObject(i);
            int period = i == k ? Math.max(day, st.getIntValue("period")) : st.getIntValue("period");
            JSONObject p = new JSONObject(true);
            p.put("aatpb_id", st.getString("aatpb_id"));
            p.put("name", st.getString("name"));
            p.put("period", period);
            p.put("colour", st.getString("colour"));
            p.put("type_class", st.getIntValue("type_class"));
            p.put("on_time", start);
            p.put("off_time", start + period * DAY - 1);
            periods.add(p);
            start += period * DAY;
        }
        return periods;
    }

    /** The period holding the day, or null. */
    private static JSONObject periodOf(JSONArray periods, long day) {
        for (Object o : periods) {
            JSONObject p = (JSONObject) o;
            if (day >= p.getLongValue("on_time") && day <= p.getLongValue("off_time")) {
                return p;
            }
        }
        return null;
    }

    private static long dayNumber(JSONArray periods, long day) {
        return periods.isEmpty() ? 0 : (day - periods.getJSONObject(0).getLongValue("on_time")) / DAY + 1;
    }

    private JSONObject planRow(String aatpbeId) {
        JSONObject row = s.find("plant_rows", "aatpbe_id", aatpbeId);
        return row != null ? row : s.find("plant_form_rows", "aatpbe_id", aatpbeId);
    }

    private String userName(String id) {
        JSONObject u = s.find("users", "id", id);
        return u == null ? "" : u.getString("name");
    }

    // ---- Z01–Z06 new planting ----

    /** Z01: the crop tree of crop_categories. */
    private JSONObject crops(ApiServer.Request r) {
        return ApiServer.ok("获取成功", s.table("crop_categories"));
    }

    /** Z02: the tip of the current season. */
    private JSONObject tip(ApiServer.Request r) {
        String month = String.valueOf(LocalDate.now().getMonthValue());
        for (Object o : s.table("plant_tips")) {
            JSONObject t = (JSONObject) o;
            if (("," + t.getString("months") + ",").contains("," + month + ",")) {
                return ApiServer.ok("获取成功", t.getString("text"));
            }
        }
        return ApiServer.ok("获取成功", "");
    }

    /** Z03: my plantings, newest first, paged; the list at the top level. */
    private JSONObject list(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONArray mine = s.rows("plantings", "user_id", user.getString("id"));
        mine.sort(Comparator.comparing((Object o) -> Integer.parseInt(((JSONObject) o).getString("aplant_gr_id"))).reversed());
        long today = dayOf(ApiServer.now());
        JSONArray list = new JSONArray();
        for (Object o : ApiServer.page(mine, r)) {
            JSONObject p = (JSONObject) o;
            JSONArray periods = periods(p);
            JSONObject stage = periodOf(periods, today);
            boolean ended = stage == null && !periods.isEmpty()
                    && today > periods.getJSONObject(periods.size() - 1).getLongValue("off_time");
            JSONObject b = new JSONObject(true);
            b.put("aatpb_name", stage != null ? stage.getString("name") : ended ? "已结束" : "未开始");
            b.put("aplant_gr_id", p.getString("aplant_gr_id"));
            b.put("days", stage != null ? "第" + dayNumber(periods, today) + "天" : "");
            b.put("image", p.getString("image"));
            b.put("is_status", ended ? "2" : "1");
            b.put("is_status_name", ended ? "已结束" : "种植中");
            b.put("name", p.getString("name"));
            b.put("share", p.getString("share"));
            b.put("type_from", p.getString("type_from"));
            b.put("type_from_name", p.getString("type_from_name"));
            b.put("type_plant", p.getString("crop_id"));
            list.add(b);
        }
        JSONObject o = ApiServer.ok("获取成功", null);
        o.put("list", list);
        return o;
    }

    /** Z04: the templates for a crop. */
    private JSONObject templates(ApiServer.Request r) {
        JSONArray list = new JSONArray();
        for (Object o : s.rows("plant_templates", "plant_cate_id", r.param("plant_cate_id"))) {
            if ("1".equals(((JSONObject) o).getString("atp_status"))) {
                list.add(ApiServer.copy((JSONObject) o, "spci"));
            }
        }
        return ApiServer.ok("获取成功", list);
    }

    /** Z05: the template's stages and form rows. */
    private JSONObject form(ApiServer.Request r) {
        if (s.find("plant_templates", "atp_id", r.param("atp_id")) == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "模板不存在");
        }
        JSONArray stages = new JSONArray();
        for (Object o : s.rows("plant_stages", "atp_id", r.param("atp_id"))) {
            JSONObject st = new JSONObject(true);
            st.put("aatpb_id", ((JSONObject) o).getString("aatpb_id"));
            st.put("name", ((JSONObject) o).getString("name"));
            stages.add(st);
        }
        JSONArray cp = new JSONArray();
        for (Object o : s.rows("plant_form_rows", "atp_id", r.param("atp_id"))) {
            cp.add(ApiServer.copy((JSONObject) o, "id", "atp_id", "cate"));
        }
        JSONObject data = new JSONObject(true);
        data.put("aatpb", stages);
        data.put("plant_cp", cp);
        return ApiServer.ok("获取成功", data);
    }

    /** Z06: creates the planting from the posted form; every form row must be answered. */
    private JSONObject create(ApiServer.Request r) {
        JSONObject form;
        try {
            form = JSON.parseObject(r.param("json"));
        } catch (RuntimeException e) {
            return ApiServer.badParams();
        }
        if (form == null) {
            return ApiServer.badParams();
        }
        ApiServer.Request tokenOnly = new ApiServer.Request();
        tokenOnly.params.put("token", form.getString("token") == null ? "" : form.getString("token"));
        JSONObject user = s.user(tokenOnly);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONObject template = s.find("plant_templates", "atp_id", String.valueOf(form.getString("atp_id")));
        JSONObject stage = s.find("plant_stages", "aatpb_id", String.valueOf(form.getString("sh_aatpb_id")));
        if (template == null || stage == null || !stage.getString("atp_id").equals(template.getString("atp_id"))) {
            return ApiServer.badParams();
        }
        int days;
        try {
            days = Integer.parseInt(String.valueOf(form.getString("sh_days")).trim());
        } catch (NumberFormatException e) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "请输入天数");
        }
        String name = form.getString("name");
        String share = form.getString("share");
        JSONObject answers = form.getJSONObject("aatpbess") == null ? new JSONObject() : form.getJSONObject("aatpbess");
        boolean complete = days > 0 && name != null && !name.trim().isEmpty() && share != null && !share.trim().isEmpty();
        for (Object o : s.rows("plant_form_rows", "atp_id", template.getString("atp_id"))) {
            JSONObject a = answers.getJSONObject(((JSONObject) o).getString("aatpbe_id"));
            String value = a == null ? null : "1".equals(a.getString("save_type")) ? a.getString("content") : a.getString("level_1");
            complete &= value != null && !value.trim().isEmpty();
        }
        if (!complete) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "请选择或填写完整内容");
        }
        String cropImage = "";
        for (Object c : s.table("crop_categories")) {
            for (Object child : ((JSONObject) c).getJSONArray("child")) {
                if (template.getString("plant_cate_id").equals(((JSONObject) child).getString("id"))) {
                    cropImage = ((JSONObject) child).getString("image");
                }
            }
        }
        long now = ApiServer.now();
        JSONObject p = new JSONObject(true);
        p.put("aplant_gr_id", s.nextId("plantings", "aplant_gr_id"));
        p.put("user_id", user.getString("id"));
        p.put("name", name.trim());
        p.put("crop_id", template.getString("plant_cate_id"));
        p.put("share", share.trim());
        p.put("image", cropImage);
        p.put("type_from", "0");
        p.put("type_from_name", "散户种植");
        p.put("project_id", "");
        p.put("create_time", now);
        p.put("atp_id", template.getString("atp_id"));
        p.put("dev_id", "");
        p.put("member_dl_id", "");
        p.put("periods", buildPeriods(template.getString("atp_id"), stage.getString("aatpb_id"), days, dayOf(now)));
        p.put("answers", answers);
        s.table("plantings").add(p);
        return ApiServer.ok("提交成功", p.getString("aplant_gr_id"));
    }

    /** Z07: the 4-level category tree of a form or operation row. */
    private JSONObject cate(ApiServer.Request r) {
        JSONObject row = planRow(r.param("aatpbe_id"));
        JSONObject data = new JSONObject(true);
        data.put("aatpbes", row == null || row.getJSONArray("cate") == null ? new JSONArray() : row.getJSONArray("cate"));
        return ApiServer.ok("获取成功", data);
    }

    // ---- Z08–Z13 dashboard ----

    /** Z08: the planting on one day: stage periods, reminders, operations card, probe, that day's log rows, goods. */
    private JSONObject details(ApiServer.Request r) {
        JSONObject p = planting(r.param("aplant_gr_id"));
        if (p == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "种植不存在");
        }
        JSONObject user = s.user(r);
        long day;
        try {
            day = dayOf(Long.parseLong(r.param("time")));
        } catch (NumberFormatException e) {
            day = dayOf(ApiServer.now());
        }
        JSONArray periods = periods(p);
        JSONObject template = s.find("plant_templates", "atp_id", p.getString("atp_id"));
        JSONObject period = periodOf(periods, day);
        JSONObject stage = period == null ? null : s.find("plant_stages", "aatpb_id", period.getString("aatpb_id"));

        JSONArray logs = new JSONArray();
        if (stage != null) {
            JSONArray ops = new JSONArray();
            for (Object o : s.rows("plant_rows", "atp_id", p.getString("atp_id"))) {
                String at = ((JSONObject) o).getString("aatpb_id");
                if (at.equals("0") || at.equals(stage.getString("aatpb_id"))) {
                    ops.add(o);
                }
            }
            ops.sort(Comparator.comparingInt(o -> ((JSONObject) o).getIntValue("sort")));
            for (Object o : ops) {
                JSONObject op = (JSONObject) o;
                JSONObject done = logOf(p.getString("aplant_gr_id"), op.getString("aatpbe_id"), day);
                JSONObject l = new JSONObject(true);
                // A log switched off counts as none: switching it on records it anew (Z09).
                l.put("aplant_gr_log_id", done == null || done.getString("turn").equals("0") ? "0" : done.getString("aplant_gr_log_id"));
                l.put("name", op.getString("name"));
                l.put("content", op.getString("content"));
                l.put("atp_id", op.getString("atp_id"));
                l.put("aatpb_id", stage.getString("aatpb_id"));
                l.put("aatpbe_id", op.getString("aatpbe_id"));
                l.put("period", period.getString("name"));
                l.put("save_type", op.getString("save_type"));
                l.put("sort", op.getString("sort"));
                l.put("pic", done == null ? "" : done.getString("pic"));
                l.put("turn", done == null ? "0" : done.getString("turn"));
                logs.add(l);
            }
        }

        JSONObject tips = new JSONObject(true);
        tips.put("weather_name", "天气提醒");
        tips.put("weather", weather(day));
        tips.put("days_name", "种植天数");
        tips.put("days", period == null ? "不在种植期内" : "第" + dayNumber(periods, day) + "天 · " + period.getString("name"));
        tips.put("pic_name", "病害提醒");
        tips.put("pic", stage == null ? "暂无" : stage.getString("pest_tip"));
        tips.put("plant_name", "农事提醒");
        tips.put("plant", stage == null ? "暂无" : stage.getString("tip"));

        JSONArray goods = new JSONArray();
        if (stage != null) {
            for (Object id : stage.getJSONArray("goods")) {
                JSONObject g = s.find("goods", "goods_id", String.valueOf(id));
                if (g != null) {
                    goods.add(ApiServer.copy(g, "goods_content"));
                }
            }
        }

        JSONObject newadd = new JSONObject(true);
        JSONObject op = s.find("operators", "member_dl_id", p.getString("member_dl_id"));
        JSONObject project = s.find("projects", "id", p.getString("project_id"));
        JSONObject last = null;
        for (Object o : s.rows("chat_messages", "aplant_gr_id", p.getString("aplant_gr_id"))) {
            if (last == null || ((JSONObject) o).getLongValue("create_time") >= last.getLongValue("create_time")) {
                last = (JSONObject) o;
            }
        }
        newadd.put("member_name", userName(p.getString("user_id")));
        newadd.put("member_dl_name", op == null ? "" : op.getString("name"));
        newadd.put("member_qy_name", project == null ? "" : userName(project.getString("user_id")));
        newadd.put("form_member_name", last == null ? "" : userName(last.getString("form_member_id")));
        newadd.put("content", last == null ? "暂无互动" : last.getString("content"));
        newadd.put("pictures", last == null ? "" : last.getString("pictures"));
        newadd.put("type", p.getString("type_from"));
        newadd.put("jiaose", last == null ? "" : userName(last.getString("form_member_id")));
        newadd.put("aplant_keytongji_url", "http://" + r.host + "/api/plant/tongji?aplant_gr_id=" + p.getString("aplant_gr_id"));
        newadd.put("type_from", p.getString("type_from"));

        JSONObject probe = s.find("probes", "dev_id", p.getString("dev_id"));
        JSONObject data = new JSONObject(true);
        data.put("geodetic_oneself", user != null && user.getString("id").equals(p.getString("user_id")) ? "1" : "0");
        data.put("geodetic_status", p.getString("dev_id").isEmpty() ? "0" : "1");
        data.put("geodetic_data_status", probe == null ? "0" : "1");
        data.put("geodeticprobe", probe == null ? null : probeView(probe));
        data.put("goods", goods);
        data.put("aatpbes_spci", template.getJSONObject("spci"));
        data.put("plant_log", logs);
        data.put("plant_calendar", periods);
        data.put("tips", tips);
        data.put("newadd", newadd);
        return ApiServer.ok("获取成功", data);
    }

    private JSONObject probeView(JSONObject probe) {
        JSONObject v = new JSONObject(true);
        v.put("id", probe.getString("id"));
        v.put("dev_id", probe.getString("dev_id"));
        for (int i = 0; i < PROBE_FIELDS.length; i++) {
            v.put(PROBE_FIELDS[i] + "_name", PROBE_NAMES[i]);
            v.put(PROBE_FIELDS[i], probe.getString(PROBE_FIELDS[i]));
        }
        return v;
    }

    private JSONObject logOf(String plantingId, String aatpbeId, long day) {
        for (Object o : s.rows("plant_logs", "aplant_gr_id", plantingId)) {
            JSONObject l = (JSONObject) o;
            if (l.getString("aatpbe_id").equals(aatpbeId) && l.getLongValue("day") == day) {
                return l;
            }
        }
        return null;
    }

    /** Z09: switches an operation on for the day of `time` (a log switched off is recorded anew); aplant_gr_log_id at the top level. */
    private JSONObject insertLog(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONObject p = planting(r.param("aplant_gr_id"));
        JSONObject op = s.find("plant_rows", "aatpbe_id", r.param("aatpbe_id"));
        if (p == null || op == null || !op.getString("atp_id").equals(p.getString("atp_id"))) {
            return ApiServer.badParams();
        }
        if (!mayOperate(user, p)) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "无权操作");
        }
        long day;
        try {
            day = dayOf(Long.parseLong(r.param("time")));
        } catch (NumberFormatException e) {
            return ApiServer.badParams();
        }
        JSONObject old = logOf(p.getString("aplant_gr_id"), op.getString("aatpbe_id"), day);
        if (old != null && !old.getString("turn").equals("0")) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "日志已存在");
        }
        JSONObject l = old == null ? new JSONObject(true) : old;
        l.put("aplant_gr_log_id", old == null ? s.nextId("plant_logs", "aplant_gr_log_id") : old.getString("aplant_gr_log_id"));
        l.put("aplant_gr_id", p.getString("aplant_gr_id"));
        l.put("atp_id", op.getString("atp_id"));
        l.put("aatpb_id", r.param("aatpb_id"));
        l.put("aatpbe_id", op.getString("aatpbe_id"));
        l.put("turn", r.param("turn").equals("1") ? "1" : "0");
        l.put("pic", "");
        l.put("levels", new JSONObject());
        l.put("day", day);
        l.put("user_id", user.getString("id"));
        l.put("create_time", ApiServer.now());
        if (old == null) {
            s.table("plant_logs").add(l);
        }
        JSONObject o = ApiServer.ok("操作成功", null);
        o.put("aplant_gr_log_id", l.getString("aplant_gr_log_id"));
        return o;
    }

    /** Z10: turn, picture and category levels of a log; a log with a record cannot be switched off. */
    private JSONObject updateLog(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONObject l = s.find("plant_logs", "aplant_gr_log_id", r.param("aplant_gr_log_id"));
        if (l == null || !l.getString("aplant_gr_id").equals(r.param("aplant_gr_id"))) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "日志不存在");
        }
        if (!mayOperate(user, planting(l.getString("aplant_gr_id")))) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "无权操作");
        }
        String saveType = s.find("plant_rows", "aatpbe_id", l.getString("aatpbe_id")).getString("save_type");
        String turn = r.param("turn");
        if (turn.equals("0") && (saveType.equals("2") || !l.getString("pic").isEmpty())) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "日志已生成，无法关闭");
        }
        JSONObject levels = null;
        if (!r.param("aatpbes").isEmpty()) {
            try {
                levels = JSON.parseArray(r.param("aatpbes")).getJSONObject(0);
            } catch (RuntimeException e) {
                return ApiServer.badParams();
            }
        }
        l.put("turn", turn.equals("1") ? "1" : "0");
        if (!r.param("pic").isEmpty()) {
            l.put("pic", r.param("pic"));
        }
        if (levels != null) {
            l.put("levels", levels);
        }
        return ApiServer.ok("操作成功", null);
    }

    /** Z11: binds or changes the soil-probe device of my planting. */
    private JSONObject editProbe(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONObject p = ownPlanting(user, r.param("aplant_gr_id"));
        if (p == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "种植不存在");
        }
        if (r.param("dev_id").isEmpty()) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "请输入设备编号");
        }
        if (s.find("probes", "dev_id", r.param("dev_id")) == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "设备编号不存在");
        }
        boolean bound = !p.getString("dev_id").isEmpty();
        p.put("dev_id", r.param("dev_id"));
        return ApiServer.ok(bound ? "修改成功" : "绑定成功", null);
    }

    /** Z12: the operator with this mobile. */
    private JSONObject searchOperator(ApiServer.Request r) {
        if (s.user(r) == null) {
            return ApiServer.notLoggedIn();
        }
        JSONObject op = s.find("operators", "mobile", r.param("mobile"));
        if (op == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "未找到该操作员");
        }
        return ApiServer.ok("获取成功", op);
    }

    /** Z13: assigns the operator to my planting. */
    private JSONObject editOperator(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONObject p = ownPlanting(user, r.param("aplant_gr_id"));
        if (p == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "种植不存在");
        }
        if (s.find("operators", "member_dl_id", r.param("member_dl_id")) == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "操作员不存在");
        }
        p.put("member_dl_id", r.param("member_dl_id"));
        return ApiServer.ok("设置成功", null);
    }

    // ---- Z14, Z15 the planting log; the statistics page ----

    /** Z14: the days with records, newest first: the form answers on the first day, then each operation switched on. */
    private JSONObject log(ApiServer.Request r) {
        JSONObject p = planting(r.param("aplant_gr_id"));
        return p == null ? ApiServer.fail(ApiServer.BAD_REQUEST, "种植不存在") : ApiServer.ok("获取成功", logOf(p));
    }

    /** Z15: the log of the planting that the subscription belongs to. */
    private JSONObject logBySubscription(ApiServer.Request r) {
        JSONObject sub = s.find("subscriptions", "rgdd_id", r.param("rgdd_id"));
        JSONObject p = sub == null ? null : s.find("plantings", "aplant_gr_id", String.valueOf(sub.getString("aplant_gr_id")));
        return p == null ? ApiServer.fail(ApiServer.BAD_REQUEST, "暂无种植日志") : ApiServer.ok("获取成功", logOf(p));
    }

    private JSONObject logOf(JSONObject p) {
        JSONArray periods = periods(p);
        JSONArray days = new JSONArray();
        JSONObject answers = p.getJSONObject("answers");
        if (answers != null && !answers.isEmpty()) {
            JSONObject first = day(days, periods, dayOf(p.getLongValue("create_time")));
            for (String key : answers.keySet()) {
                JSONObject row = s.find("plant_form_rows", "aatpbe_id", key);
                JSONObject a = answers.getJSONObject(key);
                first.getJSONArray("caozuo").add(entry(row == null ? "" : row.getString("name"), "填写", a, "",
                        "1".equals(a.getString("save_type")) ? a.getString("content") : null));
            }
        }
        for (Object o : s.rows("plant_logs", "aplant_gr_id", p.getString("aplant_gr_id"))) {
            JSONObject l = (JSONObject) o;
            if (!l.getString("turn").equals("1")) {
                continue;
            }
            JSONObject op = s.find("plant_rows", "aatpbe_id", l.getString("aatpbe_id"));
            boolean text = op.getString("save_type").equals("1");
            day(days, periods, l.getLongValue("day")).getJSONArray("caozuo").add(entry(op.getString("name"),
                    "已操作", l.getJSONObject("levels"), l.getString("pic"), text ? "" : null));
        }
        days.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString("add_time")).reversed());
        JSONObject data = new JSONObject(true);
        data.put("atp_name", s.find("plant_templates", "atp_id", p.getString("atp_id")).getString("atp_name"));
        data.put("goods_name", p.getString("name"));
        data.put("share", p.getString("share"));
        data.put("data", days);
        return data;
    }

    private static JSONObject day(JSONArray days, JSONArray periods, long day) {
        for (Object o : days) {
            if (((JSONObject) o).getString("add_time").equals(date(day))) {
                return (JSONObject) o;
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("add_time", date(day));
        d.put("weather", weather(day));
        d.put("days", "第" + dayNumber(periods, day) + "天");
        d.put("caozuo", new JSONArray());
        days.add(d);
        return d;
    }

    private static JSONObject entry(String name, String action, JSONObject levels, String pic, String content) {
        JSONObject c = new JSONObject(true);
        c.put("caozuo_log", action);
        c.put("aatpbe_name", name);
        c.put("save_type", content == null ? "2" : "1");
        c.put("pic", pic);
        c.put("content", content);
        for (int i = 1; i <= 4; i++) {
            String level = levels == null ? null : levels.getString("level_" + i + "_name");
            c.put("level_" + i + "_name", level == null ? "" : level);
        }
        return c;
    }

    /** The statistics page (aplant_keytongji_url of Z08): operations recorded per stage, as HTML. */
    private JSONObject statistics(ApiServer.Request r) {
        JSONObject p = planting(r.param("aplant_gr_id"));
        if (p == null) {
            return ApiServer.html("<html><body><p>种植不存在</p></body></html>");
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>种植统计</title></head><body>");
        html.append("<h3>").append(p.getString("name").replace("&", "&amp;").replace("<", "&lt;")).append(" · ").append(p.getString("share")).append("亩</h3><table>");
        for (Object o : periods(p)) {
            JSONObject period = (JSONObject) o;
            int count = 0;
            for (Object l : s.rows("plant_logs", "aplant_gr_id", p.getString("aplant_gr_id"))) {
                if (((JSONObject) l).getString("turn").equals("1") && ((JSONObject) l).getString("aatpb_id").equals(period.getString("aatpb_id"))) {
                    count++;
                }
            }
            html.append("<tr><td>").append(period.getString("name")).append("</td><td>").append(count).append("次操作</td></tr>");
        }
        return ApiServer.html(html.append("</table></body></html>").toString());
    }
}
