/*
 * Waybills open for quotes (OrderApi's table "yd": bidding waybills, yd_time_type 2, still open,
 * newest first, without those the user declined or shipped) and the car owner's quotes (BidApi's
 * table "bj": yd_number, cz_id the quoting user with his name, phone and order-taking car, yd_bj the
 * price, jd_time, is_success and status "0" until the waybill is awarded, with the shipper's hz_name
 * and hz_tel).
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class QuoteApi {

    static void register(StubServer server, final Store store) {
        server.route("/api/yd/getYD", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> open = store.where("yd", "yd_time_type", "2");
                Collections.sort(open, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        return b.getString("yd_date").compareTo(a.getString("yd_date"));
                    }
                });
                JSONArray list = new JSONArray();
                for (JSONObject yd : open) {
                    boolean declined = false;
                    for (JSONObject d : store.where("declines", "yd_number", yd.getString("yd_number"))) {
                        declined |= d.getString("sj_id").equals(r.arg(0));
                    }
                    if ("0".equals(yd.getString("yd_status")) && !r.arg(0).equals(yd.getString("yd_owner_id")) && !declined) {
                        list.add(yd);
                    }
                }
                return list.toJSONString();
            }
        });
        server.route("/api/yd/notBJ", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return Apis.result(DriverApi.decline(store, r.arg(0), r.arg(1)));
            }
        });
        StubServer.Handler add = new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> found = store.where("yd", "yd_number", r.param("yd_number"));
                JSONObject user = store.find("users", r.param("cz_id"));
                if (found.isEmpty() || user == null || r.param("yd_bj").isEmpty()) {
                    return Apis.result("error");
                }
                JSONObject yd = found.get(0);
                if (user.getString("id").equals(yd.getString("yd_owner_id"))) {
                    return Apis.result("error_own_yd");
                }
                JSONObject quote = new JSONObject(true);
                quote.put("yd_number", yd.getString("yd_number"));
                quote.put("cz_id", user.getString("id"));
                quote.put("cz_name", user.getString("nickname"));
                quote.put("cz_tel", user.getString("hy_phone_no"));
                quote.put("car_number", user.getString("jd_car"));
                quote.put("yd_bj", r.param("yd_bj"));
                quote.put("jd_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                quote.put("is_success", "0");
                quote.put("status", "0");
                quote.put("hz_name", yd.getString("hz_name"));
                quote.put("hz_tel", yd.getString("hz_tel"));
                store.insert("bj", quote);
                return Apis.result("ok");
            }
        };
        server.route("/api/price/addNew", add);
        server.route("/api/price/addPost", add);
        server.route("/api/price/edit", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject quote = store.find("bj", r.param("id"));
                if (quote == null || r.param("yd_bj").isEmpty()) {
                    return Apis.result("error");
                }
                quote.put("yd_bj", r.param("yd_bj"));
                return Apis.result("ok");
            }
        });
    }
}
