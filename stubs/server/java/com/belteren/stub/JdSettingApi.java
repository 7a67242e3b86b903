/*
 * Order-taking settings (接单设置, table "jd_setting", one row per user hy_id; JdApi sets the start
 * from the map home) and the car taking orders (users.jd_car, one of the user's cars, certified when
 * set with the settings); rating statistics from the user's completed orders ("evaluation": one row
 * per order, pj_score empty until rated); binding a phone to a third-party (WeChat) account: the
 * user of that open_id, or a new user (SMS codes are UserApi's).
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class JdSettingApi {

    private static final List<String> FIELDS = Arrays.asList("yd_setting_km", "yd_begin_time", "yd_end_time",
            "yd_start_city", "yd_start_address", "yd_start_address_gps", "yd_end_city", "yd_end_address", "yd_end_address_gps");

    static void register(StubServer server, final Store store) {
        server.route("/api/ddgl/getJdSetting", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return Apis.reply("200", "ok", store.where("jd_setting", "hy_id", r.arg(0)));
            }
        });
        server.route("/api/ddgl/setJdParam", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject user = store.find("users", r.param("hy_id"));
                if (user == null || !certified(store, r.param("hy_id"), r.param("jd_car"))) {
                    return Apis.reply("400", "请设置已认证的车辆", null);
                }
                List<JSONObject> rows = store.where("jd_setting", "hy_id", r.param("hy_id"));
                Map<String, String> fields = new HashMap<String, String>();
                fields.put("hy_id", r.param("hy_id"));
                JSONObject row = rows.isEmpty() ? store.insert("jd_setting", fields) : rows.get(0);
                for (String f : FIELDS) {
                    row.put(f, r.param(f));
                }
                user.put("jd_car", r.param("jd_car"));
                return Apis.reply("200", "设置成功", null);
            }
        });
        // userID / plate (JdSettingActivity) or car id / userID (MyAccountFragment); "error001" when
        // that car is already the one taking orders.
        server.route("/api/hy/setDefaultJd", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> byPlate = store.where("cars", "carNumber", r.arg(1));
                JSONObject car = byPlate.isEmpty() ? store.find("cars", r.arg(0)) : byPlate.get(0);
                JSONObject user = store.find("users", byPlate.isEmpty() ? r.arg(1) : r.arg(0));
                if (car == null || user == null || !car.getString("hy_id").equals(user.getString("hy_id"))) {
                    return Apis.result("error");
                }
                if (car.getString("carNumber").equals(user.getString("jd_car"))) {
                    return Apis.result("error001");
                }
                user.put("jd_car", car.getString("carNumber"));
                return Apis.result("ok");
            }
        });
        server.route("/api/ddgl/queryEvaluation", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                int rated = 0, fiveStars = 0, sum = 0;
                List<JSONObject> orders = store.where("evaluation", "hy_id", r.arg(0));
                for (JSONObject order : orders) {
                    String score = order.getString("pj_score");
                    if (score != null && !score.isEmpty()) {
                        rated++;
                        sum += Integer.parseInt(score);
                        fiveStars += "5".equals(score) ? 1 : 0;
                    }
                }
                JSONObject o = new JSONObject(true);
                o.put("average", rated == 0 ? "0" : String.valueOf(Math.round(sum * 10.0 / rated) / 10.0));
                o.put("pj_sum", String.valueOf(rated));
                o.put("wc_sum", String.valueOf(orders.size()));
                o.put("wx_sum", String.valueOf(fiveStars));
                return o.toJSONString();
            }
        });
        server.route("/api/hy/bindingPhone", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                if (!store.where("users", "hy_phone_no", r.arg(0)).isEmpty()) {
                    return Apis.result("false_reptPhone");
                }
                if (!r.arg(1).equals(store.smsCode(r.arg(0)))) {
                    return Apis.result("error_yzm");
                }
                List<JSONObject> found = store.where("users", "open_id", r.arg(2));
                JSONObject user = found.isEmpty() ? null : found.get(0);
                if (user == null) {
                    Map<String, String> fields = new HashMap<String, String>();
                    fields.put("open_id", r.arg(2));
                    fields.put("role_type", "3");
                    fields.put("is_vip", "0");
                    fields.put("is_tms", "0");
                    fields.put("rz_status", "0");
                    fields.put("jd_car", "");
                    fields.put("hy_tx_url", "");
                    user = store.insert("users", fields);
                    user.put("hy_id", user.getString("id"));
                }
                user.put("hy_phone_no", r.arg(0));
                JSONObject o = (JSONObject) user.clone();
                o.remove("password");
                o.put("result", "ok");
                return o.toJSONString();
            }
        });
    }

    /** Whether the car is one of the user's cars whose certification passed. */
    private static boolean certified(Store store, String hyId, String carNumber) {
        for (JSONObject car : store.where("cars", "carNumber", carNumber)) {
            if (hyId.equals(car.getString("hy_id")) && "2".equals(car.getString("rengzheng_status"))) {
                return true;
            }
        }
        return false;
    }
}
