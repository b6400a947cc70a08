// Part of the stand-in for the app's API server: the farm-supply mall, stores and orders.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Endpoints E22–E32, E37 of shared/plan/endpoints.md, on the store of the ApiServer that creates it.
 * Orders (table "orders") move through states that the app reads as operate_code:
 * 1 待付款 (cancel → 6), 2 待发货 (refund → 3), 3 退款中 (withdraw → 2), 5 已发货 (confirm → 4),
 * 4 已完成 and 6 已取消 (deletable; deleted → 0, hidden). Nothing here pays an order: the payment payloads are for the
 * WeChat SDK or the Alipay stand-in, which answers unpaid.
 */
final class MallApi {
    private static final String[] STATE_NAMES = {"", "待付款", "待发货", "退款中", "已完成", "已发货", "已取消"};
    private static final String[] OPERATE_NAMES = {"", "申请退款", "申请退款", "申请退款", "查看商品", "确认收货", "查看商品"};
    private static final List<String> REGION_LEVELS = Arrays.asList("province", "city", "district", "twon");
    private static final String[] LIST_FIELDS = {"goods_id", "goods_name", "market_price", "list_img"};

    private final ApiServer s;

    MallApi(ApiServer s) {
        this.s = s;
        String farm = "api.farm-app.example";
        s.route(farm + "/api/index/get_categorys", this::categories);
        s.route(farm + "/api/index/get_goodlists", this::goodsList);
        s.route(farm + "/api/index/get_goodinfo", this::goodsInfo);
        s.route(farm + "/api/index/get_storeindo", this::store);
        s.route(farm + "/api/index/get_storeregion", this::storeRegion);
        s.route(farm + "/api/order/get_add_order", this::addOrder);
        s.route(farm + "/api/order/get_orderlist", this::orderList);
        s.route(farm + "/api/order/get_delorder", this::deleteOrder);
        s.route(farm + "/api/order/get_confirmshopping", this::confirmOrder);
        s.route(farm + "/api/order/refund_order", this::refundOrder);
        s.route(farm + "/api/order/get_orderinfo", this::orderInfo);
        s.route(farm + "/api/order/pay_order", this::payOrder);
    }

    // ---- E22–E24 catalogue ----

    private JSONObject categories(ApiServer.Request r) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < s.table("goods_categories").size(); i++) {
            list.add(ApiServer.copy(s.table("goods_categories").getJSONObject(i)));
        }
        return ApiServer.ok("获取成功", list);
    }

    private JSONObject goodsList(ApiServer.Request r) {
        String catId = r.param("cat_id");
        if (catId.isEmpty()) {
            return ApiServer.badParams();
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < s.table("goods").size(); i++) {
            JSONObject row = s.table("goods").getJSONObject(i);
            if (catId.equals(row.getString("cat_id"))) {
                JSONObject item = new JSONObject(true);
                for (String key : LIST_FIELDS) {
                    item.put(key, row.get(key));
                }
                list.add(item);
            }
        }
        return ApiServer.ok("获取成功", list);
    }

    private JSONObject goodsInfo(ApiServer.Request r) {
        JSONObject goods = s.find("goods", "goods_id", r.param("goods_id"));
        if (goods == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "商品不存在");
        }
        JSONObject data = ApiServer.copy(goods);
        JSONArray provinces = new JSONArray();
        for (String name : regionNames(0, null, null)) {
            JSONObject p = new JSONObject(true);
            p.put("province", name);
            provinces.add(p);
        }
        data.put("storeregion", provinces);
        // The favourite flag: a row of the favourites table (E09, type 1 = goods) for this user.
        String type = s.favourited(s.user(r), "1", goods.getString("goods_id")) ? "1" : "0";
        data.put("type", type);
        return ApiServer.ok("获取成功", data);
    }

    // ---- E32, E37 stores ----

    /** The distinct names at a level (0 province … 3 twon) of the stores under the region `name` at level - 1. */
    private Set<String> regionNames(int level, String parentKey, String parentName) {
        Set<String> names = new LinkedHashSet<>();
        for (int i = 0; i < s.table("stores").size(); i++) {
            JSONObject store = s.table("stores").getJSONObject(i);
            if (parentKey == null || parentName.equals(store.getString(parentKey))) {
                names.add(store.getString(REGION_LEVELS.get(level)));
            }
        }
        return names;
    }

    /** E37: the store regions one level below `name`, whose level is 1 province, 2 city or 3 district. */
    private JSONObject storeRegion(ApiServer.Request r) {
        int level;
        try {
            level = Integer.parseInt(r.param("level"));
        } catch (NumberFormatException e) {
            return ApiServer.badParams();
        }
        if (level < 1 || level > 3 || r.param("name").isEmpty()) {
            return ApiServer.badParams();
        }
        JSONArray list = new JSONArray();
        for (String name : regionNames(level, REGION_LEVELS.get(level - 1), r.param("name"))) {
            JSONObject row = new JSONObject(true);
            row.put("name", name);
            list.add(row);
        }
        return ApiServer.ok("获取成功", list);
    }

    /** E32: the store nearest to lat/lng; with `twon`, the nearest of the stores in the region of that name. */
    private JSONObject store(ApiServer.Request r) {
        double lat, lng;
        try {
            lat = Double.parseDouble(r.param("lat"));
            lng = Double.parseDouble(r.param("lng"));
        } catch (NumberFormatException e) {
            return ApiServer.badParams();
        }
        String region = r.param("twon");
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < s.table("stores").size(); i++) {
            JSONObject store = s.table("stores").getJSONObject(i);
            boolean inRegion = region.isEmpty();
            for (String key : REGION_LEVELS) {
                inRegion |= region.equals(store.getString(key));
            }
            double dLat = store.getDoubleValue("lat") - lat;
            double dLng = (store.getDoubleValue("lng") - lng) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLng * dLng;
            if (inRegion && distance < bestDistance) {
                best = store;
                bestDistance = distance;
            }
        }
        if (best == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "该地区暂无门店");
        }
        return ApiServer.ok("获取成功", ApiServer.copy(best, "lat", "lng"));
    }

    // ---- E25–E31 orders ----

    private JSONObject addOrder(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONObject address = s.find("addresses", "address_id", r.param("address_id"));
        if (address == null || !address.getString("user_id").equals(user.getString("id"))) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "请选择地址");
        }
        if (!isPayCode(r.param("pay_code"))) {
            return ApiServer.badParams();
        }
        JSONArray specs;
        try {
            specs = JSON.parseArray(r.param("specs"));
        } catch (JSONException e) {
            return ApiServer.badParams();
        }
        if (specs == null || specs.isEmpty()) {
            return ApiServer.badParams();
        }
        JSONArray goods = new JSONArray();
        double total = 0;
        for (int i = 0; i < specs.size(); i++) {
            JSONObject spec = specs.getJSONObject(i);
            JSONObject row = s.find("goods", "goods_id", String.valueOf(spec.get("goods_id")));
            int num = spec.getIntValue("num");
            if (row == null || num < 1) {
                return ApiServer.badParams();
            }
            JSONObject item = new JSONObject(true);
            for (String key : LIST_FIELDS) {
                item.put(key, row.get(key));
            }
            item.put("goods_num", String.valueOf(num));
            goods.add(item);
            total += num * row.getDoubleValue("market_price");
        }
        JSONObject order = new JSONObject(true);
        String id = s.nextId("orders", "order_id");
        order.put("order_id", id);
        order.put("order_sn", String.format(Locale.ROOT, "NZ%d%04d", ApiServer.now(), Integer.parseInt(id)));
        order.put("user_id", user.getString("id"));
        order.put("address", ApiServer.copy(address, "user_id", "is_default"));
        order.put("goods", goods);
        order.put("total_amount", String.format(Locale.ROOT, "%.2f", total));
        order.put("pay_code", r.param("pay_code"));
        order.put("status", 1);
        order.put("shipping_status", 0);
        order.put("shipping_name", "");
        order.put("invoice_no", "");
        order.put("create_time", ApiServer.now());
        s.table("orders").add(order);
        return ApiServer.ok("下单成功", payload(order, r.param("pay_code")));
    }

    private static boolean isPayCode(String payCode) {
        return payCode.equals("weixin") || payCode.equals("alipay");
    }

    /** The payment payload: WeChat's prepay fields as a JSON string, or an Alipay order string. */
    private static String payload(JSONObject order, String payCode) {
        String sn = order.getString("order_sn");
        String time = String.valueOf(ApiServer.now());
        if (payCode.equals("weixin")) {
            JSONObject wx = new JSONObject(true);
            wx.put("appid", "YOUR_WECHAT_APP_ID");
            wx.put("partnerid", "1900000109");
            wx.put("prepayid", "wx" + sn);
            wx.put("package", "Sign=WXPay");
            wx.put("noncestr", Integer.toHexString(sn.hashCode()));
            wx.put("timestamp", time);
            wx.put("sign", Integer.toHexString((sn + time).hashCode()).toUpperCase(Locale.ROOT));
            return wx.toJSONString();
        }
        return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + time
                + "&biz_content={\"out_trade_no\":\"" + sn + "\",\"total_amount\":\"" + order.getString("total_amount")
                + "\"}&sign=" + Integer.toHexString((sn + time).hashCode());
    }

    private JSONObject ownOrder(JSONObject user, String orderSn) {
        JSONObject order = s.find("orders", "order_sn", orderSn);
        return order != null && order.getString("user_id").equals(user.getString("id"))
                && order.getIntValue("status") != 0 ? order : null;
    }

    /** The order as the app reads it, with its state's name and action. */
    private static JSONObject view(JSONObject order) {
        JSONObject o = ApiServer.copy(order, "user_id", "status");
        int status = order.getIntValue("status");
        o.put("state_name", STATE_NAMES[status]);
        o.put("operate_name", OPERATE_NAMES[status]);
        o.put("operate_code", status);
        return o;
    }

    private JSONObject orderList(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONArray mine = new JSONArray();
        for (int i = s.table("orders").size() - 1; i >= 0; i--) {
            JSONObject order = s.table("orders").getJSONObject(i);
            if (order.getString("user_id").equals(user.getString("id")) && order.getIntValue("status") != 0) {
                mine.add(view(order));
            }
        }
        return ApiServer.ok("获取成功", ApiServer.page(mine, r));
    }

    private JSONObject orderInfo(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONObject order = ownOrder(user, r.param("order_sn"));
        return order == null ? ApiServer.fail(ApiServer.BAD_REQUEST, "订单不存在") : ApiServer.ok("获取成功", view(order));
    }

    /** Moves an own order from states from[i] to to[i], answering done[i], or says why it cannot. */
    private JSONObject move(ApiServer.Request r, int[] from, int[] to, String[] done, String refused) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONObject order = ownOrder(user, r.param("order_sn"));
        if (order == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "订单不存在");
        }
        for (int i = 0; i < from.length; i++) {
            if (order.getIntValue("status") == from[i]) {
                order.put("status", to[i]);
                return ApiServer.ok(done[i], null);
            }
        }
        return ApiServer.fail(ApiServer.BAD_REQUEST, refused);
    }

    private JSONObject refundOrder(ApiServer.Request r) {
        JSONObject order = s.find("orders", "order_sn", r.param("order_sn"));
        boolean refunding = order != null && order.getIntValue("status") == 3;
        return move(r, new int[]{1, 2}, new int[]{6, 3}, new String[]{"订单已取消", "退款申请已提交"},
                refunding ? "退款处理中" : "该订单不能退款");
    }

    private JSONObject confirmOrder(ApiServer.Request r) {
        return move(r, new int[]{5}, new int[]{4}, new String[]{"已确认收货"}, "该订单不能确认收货");
    }

    /** A deleted order keeps its row (so order numbers stay unique) in state 0, which hides it. */
    private JSONObject deleteOrder(ApiServer.Request r) {
        return move(r, new int[]{4, 6}, new int[]{0, 0}, new String[]{"删除成功", "删除成功"}, "该订单不能删除");
    }

    private JSONObject payOrder(ApiServer.Request r) {
        JSONObject user = s.user(r);
        if (user == null) {
            return ApiServer.notLoggedIn();
        }
        JSONObject order = ownOrder(user, r.param("order_sn"));
        if (order == null) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "订单不存在");
        }
        if (order.getIntValue("status") != 1) {
            return ApiServer.fail(ApiServer.BAD_REQUEST, "该订单无需支付");
        }
        if (!isPayCode(r.param("pay_code"))) {
            return ApiServer.badParams();
        }
        order.put("pay_code", r.param("pay_code"));
        return ApiServer.ok("获取成功", payload(order, r.param("pay_code")));
    }
}
