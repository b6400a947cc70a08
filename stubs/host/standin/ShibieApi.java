// Part of the stand-in for the app's API server: plant recognition and the nearby map.
// Recognition itself is a service that is not rebuilt here: a photo is not looked at; the candidates are the
// pest-library entries (seeded "pests") of the chosen crop and problem type, with a made-up falling similarity,
// and a single entry of id "0" when there are none. Each upload is recorded in "recognitions" for the history.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Endpoints E08, E38–E40 (the routes its constructor adds), on the store of the ApiServer that creates it. */
final class ShibieApi {
    private final ApiServer s;

    ShibieApi(ApiServer s) {
        this.s = s;
        String farm = "api.farm-app.example";
        s.route("api.example/api/ny/map", this::map);
        s.route(farm + "/api/ny/get_discriminate", this::cropsWithTypes);
        s.route(farm + "/api/ny/photograph_upload", this::recognise);
        s.route(farm + "/api/ny/get_mynyphotograph", this::history);
    }

    /** E08: the map items inside the box from the north-east corner (start) to the south-west one (end). */
    private JSONObject map(ApiServer.Request r) {
        double north, east, south, west;
        try {
            north = Double.parseDouble(r.param("startlat"));
            east = Double.parseDouble(r.param("startlng"));
            south = Double.parseDouble(r.param("endlat"));
            west = Double.parseDouble(r.param("endlng"));
        } catch (NumberFormatException e) {
            return ApiServer.badParams();
        }
        JSONArray list = new JSONArray();
        for (Object o : s.table("map_items")) {
            JSONObject row = (JSONObject) o;
            double lat = row.getDoubleValue("lat"), lng = row.getDoubleValue("lng");
            if (lat <= north && lat >= south && lng <= east && lng >= west) {
                list.add(ApiServer.copy(row, "id"));
            }
        }
        return ApiServer.ok("获取成功", list);
    }

    /** E38: the crop tree, each crop with the problem types it can be diagnosed for. */
    private JSONObject cropsWithTypes(ApiServer.Request r) {
        JSONArray types = new JSONArray();
        for (Object o : s.table("pest_types")) {
            types.add(ApiServer.copy((JSONObject) o));
        }
        JSONArray cates = new JSONArray();
        for (Object o : s.table("crop_categories")) {
            JSONObject cate = ApiServer.copy((JSONObject) o);
            JSONArray child = new JSONArray();
            for (Object c : cate.getJSONArray("child")) {
                JSONObject crop = ApiServer.copy((JSONObject) c);
                crop.put("type_id", types);
                child.add(crop);
            }
            cate.put("child", child);
            cates.add(cate);
        }
        return ApiServer.ok("获取成功", cates);
    }

    /** E39: stores the photo, answers the candidates and records the recognition. */
    private JSONObject recognise(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        if (r.param("cat_id").isEmpty() || r.param("type").isEmpty()) {
            return ApiServer.badParams();
        }
        String image = s.saveUpload(r, user, "photograph");
        if (image == null) {
            return ApiServer.badParams();
        }
        JSONArray candidates = new JSONArray();
        for (Object o : s.table("pests")) {
            JSONObject pest = (JSONObject) o;
            if (r.param("cat_id").equals(pest.getString("crop_id")) && r.param("type").equals(pest.getString("type_id"))) {
                JSONObject c = new JSONObject(true);
                c.put("id", pest.getString("id"));
                c.put("name", pest.getString("name"));
                c.put("number", String.valueOf(Math.max(10, 92 - 9 * candidates.size())));
                JSONArray img = pest.getJSONArray("img");
                c.put("image", img == null || img.isEmpty() ? "" : img.getString(0));
                candidates.add(c);
            }
        }
        if (candidates.isEmpty()) {
            JSONObject none = new JSONObject(true);
            none.put("id", "0");
            none.put("name", "未识别病害");
            none.put("number", "0");
            none.put("image", image);
            candidates.add(none);
        }
        JSONObject row = new JSONObject(true);
        row.put("id", s.nextId("recognitions", "id"));
        row.put("user_id", user.getString("id"));
        row.put("cat_id", r.param("cat_id"));
        row.put("type", r.param("type"));
        row.put("lng", r.param("lng"));
        row.put("lat", r.param("lat"));
        row.put("address", r.param("address"));
        row.put("image", image);
        row.put("bname", candidates.getJSONObject(0).getString("name"));
        row.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ApiServer.now() * 1000)));
        table().add(row);
        return ApiServer.ok("识别成功", candidates);
    }

    /** E40: the user's recognitions, newest first, paged. */
    private JSONObject history(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONArray mine = new JSONArray();
        JSONArray rows = table();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject row = rows.getJSONObject(i);
            if (user.getString("id").equals(row.getString("user_id"))) {
                mine.add(ApiServer.copy(row, "user_id", "cat_id", "type", "lng", "lat"));
            }
        }
        return ApiServer.ok("获取成功", ApiServer.page(mine, r));
    }

    private JSONArray table() {
        return s.table("recognitions");
    }
}
