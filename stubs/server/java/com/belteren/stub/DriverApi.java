/*
 * The car owner's orders and account: his trips (waybills of OrderApi's table "yd" that he drives,
 * sj_id), his income from the completed ones (yd_status 7, by ys_time) and his refusals of
 * waybills, kept in "declines" (yd_number, sj_id). Also the driver's info with his order-taking car
 * (users.jd_car, a plate), his cars, intent orders and logout.
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class DriverApi {

    static void register(StubServer server, final Store store) {
        server.route("/api/ddgl/sjNoCareDd", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return Apis.result(decline(store, r.arg(0), r.arg(1)));
            }
        });
        server.route("/api/ddgl/getOrderList", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return CarApi.reply(store.where("yd", "sj_id", r.arg(0)));
            }
        });
        // Orders the driver completed (ys_time) between the two days sent (yyyy-MM-dd).
        server.route("/api/ddgl/income", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                double sum = 0;
                int num = 0;
                for (JSONObject yd : store.where("yd", "sj_id", r.arg(0))) {
                    String day = yd.getString("ys_time");
                    day = day == null ? null : day.substring(0, 10);
                    if ("7".equals(yd.getString("yd_status")) && day != null && day.compareTo(r.arg(1)) >= 0 && day.compareTo(r.arg(2)) <= 0) {
                        sum += yd.getDoubleValue("yd_yjyj");
                        num++;
                    }
                }
                JSONObject o = new JSONObject(true);
                o.put("zsr", sum);
                o.put("num", num);
                return o.toJSONString();
            }
        });
        // The driver and the current car (the default one, or none).
        server.route("/api/car/queryBySjId", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject user = store.find("users", r.arg(0));
                if (user == null) {
                    return Apis.reply("404", "用户不存在", new ArrayList<JSONObject>());
                }
                JSONObject sj = new JSONObject(true);
                sj.put("hy_company", user.getString("nickname"));
                sj.put("carNumber", "");
                sj.put("carId", "");
                for (JSONObject car : store.where("cars", "hy_id", user.getString("hy_id"))) {
                    if (car.getString("carNumber").equals(user.getString("jd_car"))) {
                        sj.put("carNumber", car.getString("carNumber"));
                        sj.put("carId", car.getString("id"));
                    }
                }
                List<JSONObject> list = new ArrayList<JSONObject>();
                list.add(sj);
                return CarApi.reply(list);
            }
        });
        server.route("/api/car/getHyCars", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return CarApi.reply(store.where("cars", "hy_id", r.arg(0)));
            }
        });
        for (final String path : new String[]{"get_yx_order", "no_yx_order"}) {
            server.route("/api/car/" + path, new StubServer.Handler() {
                public String handle(StubServer.Request r) {
                    JSONObject user = store.find("users", r.arg(0));
                    if (user == null) {
                        return Apis.result("error");
                    }
                    user.put("is_get_yx_order", path.startsWith("get") ? "1" : "0");
                    return Apis.result("ok");
                }
            });
        }
    }

    /** Records that the user refuses the waybill: it is no longer offered to them. */
    static String decline(Store store, String ydNumber, String userId) {
        if (store.where("yd", "yd_number", ydNumber).isEmpty() || store.find("users", userId) == null) {
            return "error";
        }
        JSONObject row = new JSONObject(true);
        row.put("yd_number", ydNumber);
        row.put("sj_id", userId);
        store.insert("declines", row);
        return "ok";
    }
}
