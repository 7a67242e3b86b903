/*
 * TMS: stowage notes (配载单, table "pzd", per user hy_id) and their goods ("pzd_goods", by
 * pzd_number); the TMS waybills ("tms_yd": a waybill number and its cars) with their cars' last
 * positions; and the position reports the app's location service posts (table "car_loc", one row a
 * report as CarLocEntity names it, oldest first; OrderApi shows a car's latest ones).
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TmsApi {

    static void register(StubServer server, final Store store) {
        server.route("/api/pzgl/queryPzd", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return Apis.reply("200", "ok", store.where("pzd", "hy_id", r.arg(0)));
            }
        });
        server.route("/api/pzgl/queryChild", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                if (store.where("pzd", "dj_number", r.arg(0)).isEmpty()) {
                    return Apis.reply("404", "配载单不存在", null);
                }
                return Apis.reply("200", "ok", store.where("pzd_goods", "pzd_number", r.arg(0)));
            }
        });
        server.route("/api/pzgl/arriveByPzd", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> notes = store.where("pzd", "dj_number", r.arg(0));
                if (notes.isEmpty()) {
                    return Apis.reply("404", "配载单不存在", null);
                }
                // the goods whose jh_num is listed (comma-separated), or all when the note's number is given
                List<String> chosen = Arrays.asList(r.arg(1).split(","));
                boolean all = true;
                for (JSONObject goods : store.where("pzd_goods", "pzd_number", r.arg(0))) {
                    if (r.arg(0).equals(r.arg(1)) || chosen.contains(goods.getString("jh_num"))) {
                        goods.put("status", 2);
                    }
                    all &= goods.getIntValue("status") == 2;
                }
                if (all) {
                    notes.get(0).put("dj_status", "3");
                }
                return Apis.reply("200", "ok", null);
            }
        });
        server.route("/api/yd/tmsYdQueryByNo", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> cars = store.where("tms_yd", "yd_number", r.arg(0));
                if (cars.isEmpty()) {
                    return Apis.reply("404", "未查询到该运单", null);
                }
                JSONArray data = new JSONArray();
                for (JSONObject car : cars) {
                    List<JSONObject> loc = store.where("car_loc", "car_number", car.getString("car_number"));
                    if (!loc.isEmpty()) {
                        JSONObject item = (JSONObject) loc.get(loc.size() - 1).clone();
                        item.put("yd_number", r.arg(0));
                        data.add(item);
                    }
                }
                return Apis.reply("200", "ok", data);
            }
        });
        server.route("/api/car/newLoc", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                if (r.param("car_no").isEmpty() || r.param("gps_lat").isEmpty() || r.param("gps_lng").isEmpty()) {
                    return Apis.result("error");
                }
                Map<String, Object> loc = new HashMap<String, Object>();
                loc.put("car_number", r.param("car_no"));
                loc.put("hy_id", r.param("hy_id"));
                loc.put("gps_lat", Double.parseDouble(r.param("gps_lat")));
                loc.put("gps_lng", Double.parseDouble(r.param("gps_lng")));
                loc.put("loc_rotation", r.param("gps_rotation"));
                loc.put("car_speed", r.param("car_speed"));
                loc.put("car_address", r.param("car_address"));
                loc.put("gps_time", Apis.now());
                store.insert("car_loc", loc);
                return Apis.result("ok");
            }
        });
    }
}
