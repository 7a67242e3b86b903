/*
 * Taking orders on the map home: the checks before going online (driver certification in "rz",
 * the user's cars and the order-taking car users.jd_car), going online and offline (the car's
 * is_online and position), the trip in progress (a waybill of OrderApi's table "yd" with status 1
 * to 6) and the start of the order-taking setting (JdSettingApi's table "jd_setting").
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

class JdApi {

    static void register(StubServer server, final Store store) {
        server.route("/api/hy/checkJd", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject user = store.find("users", r.arg(0));
                List<JSONObject> rz = store.where("rz", "hy_id", r.arg(0));
                if (user == null || rz.isEmpty()) {
                    return Apis.result("user_error");
                }
                if (!"2".equals(rz.get(0).getString("driver_rz_status"))) {
                    return Apis.result("sj_rz_error");
                }
                if (store.where("cars", "hy_id", r.arg(0)).isEmpty()) {
                    return Apis.result("car_null_error");
                }
                JSONObject car = car(store, r.arg(0), user.getString("jd_car"));
                if (car == null) {
                    return Apis.result("car_noset_error");
                }
                return Apis.result("2".equals(car.getString("rengzheng_status")) ? "ok" : "car_rz_error");
            }
        });
        // userID / car / lat / lng; dd_num is an open waybill already given to that car, if any.
        server.route("/api/ddgl/onlineNew", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject car = car(store, r.arg(0), r.arg(1));
                if (car == null) {
                    return Apis.result("error_nocar");
                }
                car.put("is_online", "1");
                car.put("loc_lat", r.arg(2));
                car.put("loc_lng", r.arg(3));
                String ddNum = "";
                for (JSONObject yd : store.where("yd", "yd_jd_car", r.arg(1))) {
                    if ("0".equals(yd.getString("yd_status"))) {
                        ddNum = yd.getString("yd_number");
                    }
                }
                JSONObject o = new JSONObject(true);
                o.put("result", "ok");
                o.put("dd_num", ddNum);
                return o.toJSONString();
            }
        });
        server.route("/api/ddgl/offline", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject car = car(store, r.arg(0), r.arg(1));
                if (car == null) {
                    return Apis.result("error");
                }
                car.put("is_online", "0");
                return Apis.result("ok");
            }
        });
        // userID / 1 as driver (the waybill's car is one of mine), 0 as shipper (my waybill).
        server.route("/api/ddgl/queryDdStatus", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                for (JSONObject yd : store.table("yd")) {
                    int status = yd.getIntValue("yd_status");
                    boolean mine = "1".equals(r.arg(1)) ? car(store, r.arg(0), yd.getString("yd_jd_car")) != null
                            : r.arg(0).equals(yd.getString("yd_owner_id"));
                    if (mine && status >= 1 && status < 7) {
                        return yd.toJSONString();
                    }
                }
                return Apis.result("error");
            }
        });
        server.route("/api/ddgl/updateJdParam", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> rows = store.where("jd_setting", "hy_id", r.param("hy_id"));
                JSONObject set = rows.isEmpty() ? null : rows.get(0);
                if (set == null) {
                    set = new JSONObject(true);
                    set.put("hy_id", r.param("hy_id"));
                    set = store.insert("jd_setting", set);
                }
                for (String f : new String[]{"yd_start_address", "yd_start_address_gps", "yd_start_city"}) {
                    set.put(f, r.param(f));
                }
                return CarApi.reply(store.where("jd_setting", "hy_id", r.param("hy_id")));
            }
        });
    }

    /** The user's car with that number. */
    private static JSONObject car(Store store, String hyId, String carNumber) {
        for (JSONObject car : store.where("cars", "carNumber", carNumber)) {
            if (hyId.equals(car.getString("hy_id"))) {
                return car;
            }
        }
        return null;
    }
}
