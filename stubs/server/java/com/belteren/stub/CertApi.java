/*
 * Driver and personal certification (table "rz", one row per user hy_id, with the uploaded photos'
 * URLs) and the certification percentages computed from it and from the user's cars.
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

class CertApi {

    static void register(StubServer server, final Store store) {
        server.route("/api/hy/sjIdentification", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject rz = row(store, r.param("hy_id"));
                if (rz.getIntValue("driver_rz_status") == 2) {
                    return Apis.result("rz_repeat");
                }
                if (!photos(store, rz, r, "hy_tx_url", "driver_licence_url")) {
                    return Apis.result("img_error");
                }
                rz.put("hy_realname", r.param("hy_realname"));
                rz.put("person_id", r.param("person_id"));
                rz.put("driver_type", Integer.parseInt(r.param("driver_type")));
                rz.put("driver_rz_status", 1);
                return Apis.result("ok");
            }
        });
        server.route("/api/hy/hyIdentification", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject rz = row(store, r.param("hy_id"));
                if (rz.getIntValue("rengzheng_status") == 1) {
                    return Apis.result("rz_repeat");
                }
                if (r.param("hy_realname").isEmpty() || r.param("person_id").isEmpty()) {
                    return Apis.result("error004");
                }
                if (!photos(store, rz, r, "hy_tx_url", "person_id_photo")) {
                    return Apis.result("img_error");
                }
                rz.put("hy_realname", r.param("hy_realname"));
                rz.put("person_id", r.param("person_id"));
                rz.put("rengzheng_status", 2);
                return Apis.result("ok");
            }
        });
        server.route("/api/hy/getRzHyData", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject o = new JSONObject(true);
                o.put("code", "200");
                o.put("message", "ok");
                o.put("data", store.where("rz", "hy_id", r.arg(0)));
                return JSON.toJSONString(o);
            }
        });
        // Personal: name, ID number, ID photo and head photo, a quarter each; cars: the share of
        // the user's cars that are certified or waiting for review; all: the mean of the two.
        server.route("/api/hy/getHyPercentage", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> rows = store.where("rz", "hy_id", r.arg(0));
                int person = 0;
                if (!rows.isEmpty()) {
                    for (String f : new String[]{"hy_realname", "person_id", "person_id_photo", "hy_tx_url"}) {
                        if (!rows.get(0).getString(f).isEmpty()) {
                            person += 25;
                        }
                    }
                }
                List<JSONObject> cars = store.where("cars", "hy_id", r.arg(0));
                int done = 0;
                for (JSONObject car : cars) {
                    if (!"0".equals(car.getString("rengzheng_status"))) {
                        done++;
                    }
                }
                int car = cars.isEmpty() ? 0 : done * 100 / cars.size();
                JSONObject o = new JSONObject(true);
                o.put("result", "ok");
                o.put("all_sum", (person + car) / 2);
                o.put("person_sum", person);
                o.put("car_sum", car);
                return o.toJSONString();
            }
        });
    }

    /** The user's certification row, made empty on first use. */
    private static JSONObject row(Store store, String hyId) {
        List<JSONObject> rows = store.where("rz", "hy_id", hyId);
        if (!rows.isEmpty()) {
            return rows.get(0);
        }
        JSONObject rz = new JSONObject(true);
        rz.put("hy_id", hyId);
        for (String f : new String[]{"hy_realname", "person_id", "hy_tx_url", "driver_licence_url", "person_id_photo"}) {
            rz.put(f, "");
        }
        rz.put("driver_type", 0);
        rz.put("rengzheng_status", 0);
        rz.put("driver_rz_status", 0);
        return store.insert("rz", rz);
    }

    /** Keeps the photos that were sent; false if one is not Base64. */
    private static boolean photos(Store store, JSONObject rz, StubServer.Request r, String... fields) {
        for (String f : fields) {
            if (!r.param(f).isEmpty()) {
                String url = store.putFile(r.param(f), "jpg");
                if (url == null) {
                    return false;
                }
                rz.put(f, url);
            }
        }
        return true;
    }
}
