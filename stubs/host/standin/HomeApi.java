// Part of the stand-in for the app's API server: home, news, pest library, supply information, favourites and likes.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

/** Endpoints E05–E07, E09–E11, E13, E14, E33–E36, E65–E68 (the routes its constructor adds), on the store of the ApiServer that creates it. */
final class HomeApi {
    /** Favourite types of E09/E11: table, key and the row shape each list gives. */
    private static final String[] FAV_TABLES = {null, "goods", "projects", "articles", "pests"};
    private static final String[] FAV_KEYS = {null, "goods_id", "id", "id", "id"};

    private final ApiServer s;

    HomeApi(ApiServer s) {
        this.s = s;
        String api = "api.example";
        s.route(api + "/api/ny/get_categorys", this::pestCategories);
        s.route(api + "/api/ny/index", this::pestList);
        s.route(api + "/api/ny/ny_info", this::pestInfo);
        s.route(api + "/api/index/get_addcollect", this::toggleFavourite);
        s.route(api + "/api/wechatsmall/get_articleinfo_zan", this::like);
        s.route(api + "/api/index/get_collectlist", this::favourites);
        s.route(api + "/api/index/index", this::home);
        s.route(api + "/api/index/get_banner", this::banner);
        String farm = "api.farm-app.example";
        s.route(farm + "/api/index/get_articles_cate", r -> ApiServer.ok("获取成功", s.table("article_categories")));
        s.route(farm + "/api/index/get_articles", this::articles);
        s.route(farm + "/api/index/get_articleinfo", this::articleInfo);
        s.route(farm + "/api/index/get_region", this::regions);
        String app = "app.example";
        s.route(app + "/api/index/get_gatinfoproductcate", r -> ApiServer.ok("获取成功", supplyTree("product", "")));
        s.route(app + "/api/index/get_gatinfolandcate", r -> ApiServer.ok("获取成功", supplyTree("land", "")));
        s.route(app + "/api/index/get_addgatinfo", this::addSupply);
        s.route(app + "/api/index/get_addgatlist", this::supplyList);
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

    // ---- E05–E07 pest library ----

    /** E05: the crop tree in data, the pest types as a map id → name in a top-level "type". */
    private JSONObject pestCategories(ApiServer.Request r) {
        JSONObject types = new JSONObject(true);
        for (Object o : s.table("pest_types")) {
            types.put(((JSONObject) o).getString("id"), ((JSONObject) o).getString("name"));
        }
        JSONObject answer = ApiServer.ok("获取成功", s.table("crop_categories"));
        answer.put("type", types);
        return answer;
    }

    /** E06: the entries of crop id, of one type or of all ("0"). */
    private JSONObject pestList(ApiServer.Request r) {
        JSONArray list = new JSONArray();
        for (Object o : s.table("pests")) {
            JSONObject row = (JSONObject) o;
            if (row.getString("crop_id").equals(r.param("id"))
                    && (r.param("type_id").equals("0") || row.getString("type_id").equals(r.param("type_id")))) {
                list.add(pestRow(row));
            }
        }
        return ApiServer.ok("获取成功", list);
    }

    private static JSONObject pestRow(JSONObject pest) {
        JSONObject o = new JSONObject(true);
        o.put("id", pest.getString("id"));
        o.put("name", pest.getString("name"));
        JSONArray img = pest.getJSONArray("img");
        o.put("img", img.isEmpty() ? "" : img.getString(0));
        return o;
    }

    /** E07: one entry with its pictures, recommended goods and the user's favourite flag. */
    private JSONObject pestInfo(ApiServer.Request r) {
        JSONObject pest = s.find("pests", "id", r.param("id"));
        if (pest == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "病虫害不存在");
        }
        JSONObject data = ApiServer.copy(pest, "img", "goods");
        JSONArray img = new JSONArray();
        for (Object url : pest.getJSONArray("img")) {
            JSONObject o = new JSONObject();
            o.put("img", url);
            img.add(o);
        }
        data.put("img", img);
        JSONArray goods = new JSONArray();
        for (Object id : pest.getJSONArray("goods")) {
            JSONObject row = s.find("goods", "goods_id", String.valueOf(id));
            if (row != null) {
                goods.add(goodsRow(row));
            }
        }
        data.put("goods", goods);
        data.put("type", s.favourited(s.user(r), "4", pest.getString("id")) ? "1" : "0");
        return ApiServer.ok("获取成功", data);
    }

    private static JSONObject goodsRow(JSONObject goods) {
        JSONObject o = new JSONObject(true);
        for (String key : new String[]{"goods_id", "goods_name", "market_price", "list_img"}) {
            o.put(key, goods.getString(key));
        }
        return o;
    }

    // ---- E09–E11 favourites and likes ----

    private JSONObject favourite(JSONObject user, String type, String id) {
        for (Object o : s.table("favourites")) {
            JSONObject row = (JSONObject) o;
            if (row.getString("user_id").equals(user.getString("id")) && row.getString("type").equals(type)
                    && row.getString("info_id").equals(id)) {
                return row;
            }
        }
        return null;
    }


    private static int favType(ApiServer.Request r) {
        try {
            int type = Integer.parseInt(r.param("type"));
            return type >= 1 && type <= 4 ? type : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** E09: adds or removes the user's favourite of type + id; data "1" added, "0" removed. */
    private JSONObject toggleFavourite(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        int type = favType(r);
        if (type < 0 || s.find(FAV_TABLES[type], FAV_KEYS[type], r.param("id")) == null) {
            return ApiServer.badParams();
        }
        JSONObject row = favourite(user, String.valueOf(type), r.param("id"));
        if (row != null) {
            s.table("favourites").remove(row);
            return ApiServer.ok("取消收藏成功", "0");
        }
        row = new JSONObject(true);
        row.put("id", s.nextId("favourites", "id"));
        row.put("user_id", user.getString("id"));
        row.put("type", String.valueOf(type));
        row.put("info_id", r.param("id"));
        row.put("create_time", ApiServer.now());
        s.table("favourites").add(row);
        return ApiServer.ok("收藏成功", "1");
    }

    /** E11: the user's favourites of one type, newest first, 10 a page, in the shape of that type's list. */
    private JSONObject favourites(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        int type = favType(r);
        if (type < 0) {
            return ApiServer.badParams();
        }
        JSONArray rows = new JSONArray();
        JSONArray favs = s.table("favourites");
        for (int i = favs.size() - 1; i >= 0; i--) {
            JSONObject fav = favs.getJSONObject(i);
            JSONObject item = s.find(FAV_TABLES[type], FAV_KEYS[type], fav.getString("info_id"));
            if (fav.getString("user_id").equals(user.getString("id")) && fav.getString("type").equals(String.valueOf(type))
                    && item != null) {
                rows.add(type == 1 ? goodsRow(item) : type == 2 ? projectCard(item)
                        : type == 3 ? articleRow(item, user) : pestRow(item));
            }
        }
        return ApiServer.ok("获取成功", ApiServer.page(rows, r));
    }

    /** E10: the user likes an article; its count goes up by one. */
    private JSONObject like(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONObject article = s.find("articles", "id", r.param("id"));
        if (article == null) {
            return ApiServer.badParams();
        }
        article.put("zan", article.getIntValue("zan") + 1);
        return ApiServer.ok("点赞成功", null);
    }

    // ---- E13, E14 home and ads ----

    private JSONObject ad(String position) {
        JSONArray list = ads(position);
        return list.isEmpty() ? null : list.getJSONObject(0);
    }

    private JSONArray ads(String position) {
        JSONArray list = new JSONArray();
        for (Object o : s.table("ads")) {
            if (((JSONObject) o).getString("ad_position_id").equals(position)) {
                list.add(ApiServer.copy((JSONObject) o, "id", "ad_position_id"));
            }
        }
        return list;
    }

    /** A crowdfunding card: progress share/all_share, the risk badge, the owner's real-name badge, recent subscriptions. */
    private JSONObject projectCard(JSONObject project) {
        JSONObject o = new JSONObject(true);
        for (String key : new String[]{"id", "pic", "name", "all_share", "risk"}) {
            o.put(key, project.get(key));
        }
        double all = project.getDoubleValue("all_share");
        o.put("jindu", all > 0 ? project.getDoubleValue("share") / all : 0);
        JSONObject owner = s.find("users", "id", project.getString("user_id"));
        boolean real = owner != null && owner.getIntValue("is_really") == 1;
        JSONObject badge = new JSONObject(true);
        badge.put("name", real ? "已实名" : "未实名");
        badge.put("color", real ? "2BAF2B" : "999999");
        o.put("is_really", badge);
        JSONArray rolling = new JSONArray();
        for (Object sub : s.table("subscriptions")) {
            JSONObject row = (JSONObject) sub;
            if (project.getString("id").equals(row.getString("crowd_funding_id"))) {
                JSONObject subscriber = s.find("users", "id", String.valueOf(row.getString("user_id")));
                JSONObject line = new JSONObject(true);
                line.put("name", subscriber == null ? "" : subscriber.getString("name"));
                line.put("share", row.getString("share"));
                rolling.add(0, line);
            }
        }
        o.put("list2", rolling);
        return o;
    }

    /** E13: banner slides, the newest article as the notice, the crowdfunding cards and the bottom ad. */
    private JSONObject home(ApiServer.Request r) {
        JSONObject data = new JSONObject(true);
        data.put("slide", ads("1"));
        JSONObject newest = null;
        for (Object o : s.table("articles")) {
            if (newest == null || ((JSONObject) o).getLongValue("update_time") > newest.getLongValue("update_time")) {
                newest = (JSONObject) o;
            }
        }
        JSONObject information = null;
        if (newest != null) {
            information = new JSONObject(true);
            for (String key : new String[]{"id", "title", "content", "photo", "remark"}) {
                information.put(key, newest.getString(key));
            }
            information.put("type", "0");
        }
        data.put("information", information);
        JSONArray cards = new JSONArray();
        for (Object o : s.table("projects")) {
            cards.add(projectCard((JSONObject) o));
        }
        data.put("cf_list", cards);
        data.put("bottom_ad", ad("2"));
        return ApiServer.ok("获取成功", data);
    }

    /** E14: the ad of one ad position. */
    private JSONObject banner(ApiServer.Request r) {
        JSONObject ad = ad(r.param("ad_position_id"));
        return ad == null ? ApiServer.fail(ApiServer.BAD_REQUEST, "广告不存在") : ApiServer.ok("获取成功", ad);
    }

    // ---- E33–E35 news ----

    private JSONObject articleRow(JSONObject article, JSONObject user) {
        JSONObject o = new JSONObject(true);
        for (String key : new String[]{"id", "title", "photo", "update_time", "views", "content"}) {
            o.put(key, article.getString(key));
        }
        o.put("type", s.favourited(user, "3", article.getString("id")) ? "1" : "0");
        return o;
    }

    /** E34: the articles of one category, newest first, 10 a page. */
    private JSONObject articles(ApiServer.Request r) {
        JSONArray rows = s.rows("articles", "cate_id", r.param("cate_id"));
        rows.sort(Comparator.comparingLong(o -> -((JSONObject) o).getLongValue("update_time")));
        JSONObject user = s.user(r);
        JSONArray list = new JSONArray();
        for (Object o : ApiServer.page(rows, r)) {
            list.add(articleRow((JSONObject) o, user));
        }
        return ApiServer.ok("获取成功", list);
    }

    /** E35: one article, read once more, with the user's favourite flag. */
    private JSONObject articleInfo(ApiServer.Request r) {
        JSONObject article = s.find("articles", "id", r.param("id"));
        if (article == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "文章不存在");
        }
        article.put("views", article.getIntValue("views") + 1);
        JSONObject data = ApiServer.copy(article);
        data.put("type", s.favourited(s.user(r), "3", article.getString("id")) ? "1" : "0");
        return ApiServer.ok("获取成功", data);
    }

    // ---- E65–E68 supply information ----

    /** E65/E66: the categories of one kind under parent_id, as a tree. */
    private JSONArray supplyTree(String kind, String parentId) {
        JSONArray list = new JSONArray();
        for (Object o : s.table("supply_categories")) {
            JSONObject row = (JSONObject) o;
            if (row.getString("kind").equals(kind) && row.getString("parent_id").equals(parentId)) {
                JSONObject cate = new JSONObject(true);
                cate.put("id", row.getString("id"));
                cate.put("name", row.getString("name"));
                cate.put("child", supplyTree(kind, row.getString("id")));
                list.add(cate);
            }
        }
        return list;
    }

    /** E67: a new listing; its category must be third-level; products need an output. */
    private JSONObject addSupply(ApiServer.Request r) {
        JSONObject cate = s.find("supply_categories", "id", r.param("cate_id"));
        int depth = 0;
        for (JSONObject c = cate; c != null; c = s.find("supply_categories", "id", c.getString("parent_id"))) {
            depth++;
        }
        if (depth != 3) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "请选择第三级分类");
        }
        boolean product = cate.getString("kind").equals("product");
        for (String key : new String[]{"munumber", "name", "mobile", "province", "city", "district", "address"}) {
            if (r.param(key).isEmpty()) {
                return ApiServer.badParams();
            }
        }
        if (product && r.param("output").isEmpty()) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "请填写产量");
        }
        JSONObject user = s.user(r);
        JSONObject row = new JSONObject(true);
        row.put("id", s.nextId("supply_listings", "id"));
        row.put("user_id", user == null ? "" : user.getString("id"));
        row.put("type", product ? "2" : "1");
        row.put("cate_id", cate.getString("id"));
        row.put("cate_name", cate.getString("name"));
        for (String key : new String[]{"munumber", "output", "name", "mobile", "province", "city", "district", "twon", "address"}) {
            row.put(key, r.param(key));
        }
        row.put("create_time", ApiServer.now());
        s.table("supply_listings").add(row);
        return ApiServer.ok("提交成功，我们会尽快与您联系", row.getString("id"));
    }

    /** E68: the ten newest listings of one type ("1" land, "2" product). */
    private JSONObject supplyList(ApiServer.Request r) {
        JSONArray list = new JSONArray();
        JSONArray rows = s.table("supply_listings");
        for (int i = rows.size() - 1; i >= 0 && list.size() < ApiServer.PAGE_SIZE; i--) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("type").equals(r.param("type"))) {
                JSONObject o = new JSONObject(true);
                for (String key : new String[]{"name", "munumber", "cate_name"}) {
                    o.put(key, row.getString(key));
                }
                list.add(o);
            }
        }
        return ApiServer.ok("获取成功", list);
    }
}
