/*
 * The car owner's orders and account. Orders are waybills (table "waybills", numbered by
 * yd_number, goods in "child"; hz_id the shipper, sj_id the driver who took it, yd_status 0 open,
 * 1-6 under way, 7 completed, yd_time_type 0 now, 1 booked, 2 bidding); a driver's refusals are kept
 * in "declines" (yd_number, sj_id). Also the driver's info, cars, default car (users.jd_car, a
 * plate), intent orders and logout.
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class DriverApi {

    static void register(StubServer server, final Store store) {
        server.route("/api/ddgl/getOrderByNum", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> found = store.where("waybills", "yd_number", r.arg(1));
                return found.isEmpty() ? reply("404", "运单不存在", found) : CarApi.reply(found);
            }
        });
        server.route("/api/ddgl/getOrder", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> found = store.where("waybills", "yd_number", r.arg(1));
                JSONObject user = store.find("users", r.arg(0));
                if (found.isEmpty() || user == null) {
                    return reply("404", "运单不存在", new ArrayList<JSONObject>());
                }
                JSONObject yd = found.get(0);
                synchronized (store) {
                    if (!"0".equals(yd.getString("yd_status"))) {
                        return reply("201", "运单已被其他司机抢走", new ArrayList<JSONObject>());
                    }
                    yd.put("yd_status", "1");
                    yd.put("sj_id", user.getString("id"));
                    yd.put("yd_jd_car", user.getString("jd_car"));
                }
                JSONObject data = new JSONObject(true);
                data.put("yd_number", yd.getString("yd_number"));
                data.put("yd_time_type", yd.getString("yd_time_type"));
                List<JSONObject> list = new ArrayList<JSONObject>();
                list.add(data);
                return CarApi.reply(list);
            }
        });
        server.route("/api/ddgl/sjNoCareDd", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return Apis.result(decline(store, r.arg(0), r.arg(1)));
            }
        });
        server.route("/api/ddgl/getOrderList", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return CarApi.reply(store.where("waybills", "sj_id", r.arg(0)));
            }
        });
        // Orders the driver completed with finish_date between the two days sent (yyyy-MM-dd).
        server.route("/api/ddgl/income", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                double sum = 0;
                int num = 0;
                for (JSONObject yd : store.where("waybills", "sj_id", r.arg(0))) {
                    String day = yd.getString("finish_date");
                    if ("7".equals(yd.getString("yd_status")) && day != null && day.compareTo(r.arg(1)) >= 0 && day.compareTo(r.arg(2)) <= 0) {
                        sum += yd.getDoubleValue("yd_zzyj");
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
                    return reply("404", "用户不存在", new ArrayList<JSONObject>());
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
        // car id, then user id; "error001" when that car is already the default.
        server.route("/api/hy/setDefaultJd", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject car = store.find("cars", r.arg(0));
                JSONObject user = store.find("users", r.arg(1));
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
        if (store.where("waybills", "yd_number", ydNumber).isEmpty() || store.find("users", userId) == null) {
            return "error";
        }
        JSONObject row = new JSONObject(true);
        row.put("yd_number", ydNumber);
        row.put("sj_id", userId);
        store.insert("declines", row);
        return "ok";
    }

    static String reply(String code, String message, List<JSONObject> data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        o.put("data", data);
        return o.toJSONString();
    }
}
