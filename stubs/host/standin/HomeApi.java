// Part of the stand-in for the app's API server: home, news, pest library, supply information, favourites and likes.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Endpoints E05–E07, E09–E11, E13, E14, E33–E36, E65–E68 of shared/plan/endpoints.md, on the store of the ApiServer that creates it. */
final class HomeApi {
    private final ApiServer s;

    HomeApi(ApiServer s) {
        this.s = s;
        String farm = "api.farm-app.example";
        s.route(farm + "/api/index/get_region", this::regions);
    }

    /** E36: the regions under parent_id ("" = the provinces). */
    private JSONObject regions(ApiServer.Request r) {
        JSONArray list = new JSONArray();
        for (Object o : s.table("regions")) {
            JSONObject row = (JSONObject) o;
            if (r.param("parent_id").equals(row.getString("parent_id"))) {
                list.add(ApiServer.copy(row, "parent_id"));
            }
        }
        return ApiServer.ok("获取成功", list);
    }
}
