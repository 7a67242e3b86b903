/*
 * The map home: cars near a point (cars with loc_lat/loc_lng, GPS, owners from "users"), open
 * waybills (OrderApi's table "yd", goods in "child") by start/end city and distance, favourites
 * (BidApi's table "res_focus"), notices ("notice"), unread messages (NewsApi) and the user detail
 * with certification states ("rz"). Taking orders is in JdApi.
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class MapApi {

    static void register(StubServer server, final Store store) {
        JdApi.register(server, store);
        // userID / lat / lng / types / lengths / km
        server.route("/api/car/getNearCarsNew", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject car : store.table("cars")) {
                    if (car.getString("loc_lat") == null || !in(r.arg(3), car.getString("carType"))
                            || !in(r.arg(4), car.getString("carLength"))) {
                        continue;
                    }
                    double d = km(r.arg(1), r.arg(2), car.getString("loc_lat"), car.getString("loc_lng"));
                    if (d <= maxKm(r.arg(5))) {
                        JSONObject c = (JSONObject) car.clone();
                        JSONObject owner = store.find("users", car.getString("hy_id"));
                        c.put("cz_name", owner == null ? "" : owner.getString("nickname"));
                        c.put("cz_tel", owner == null ? "" : owner.getString("hy_phone_no"));
                        c.put("is_foucs", focused(store, r.arg(0), "1", car.getString("carNumber")));
                        c.put("distances", String.format(Locale.ROOT, "%.1f", d));
                        found.add(c);
                    }
                }
                return CarApi.reply(nearest(found));
            }
        });
        // userID / role / start city / end city / lat / lng / types / km
        server.route("/api/ddgl/queryDdHyListNew", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject yd : store.where("yd", "yd_status", "0")) {
                    if (!city(r.arg(2), yd.getString("send_address_city")) || !city(r.arg(3), yd.getString("receive_address_city"))
                            || !in(r.arg(6), yd.getString("yd_car_type"))) {
                        continue;
                    }
                    double d = km(r.arg(4), r.arg(5), yd.getString("send_address_lat"), yd.getString("send_address_lng"));
                    if (d <= maxKm(r.arg(7))) {
                        JSONObject y = (JSONObject) yd.clone();
                        y.put("is_foucs", focused(store, r.arg(0), "0", yd.getString("yd_number")));
                        y.put("distances", String.format(Locale.ROOT, "%.1f", d));
                        found.add(y);
                    }
                }
                return CarApi.reply(nearest(found));
            }
        });
        server.route("/api/hy/add_res", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                if ("1".equals(focused(store, r.param("hy_id"), r.param("focus_type"), r.param("focus_res_id")))) {
                    return Apis.result("error_repeat");
                }
                JSONObject row = new JSONObject(true);
                row.put("hy_id", r.param("hy_id"));
                row.put("focus_type", r.param("focus_type"));
                row.put("focus_res_id", r.param("focus_res_id"));
                store.insert("res_focus", row);
                return Apis.result("ok");
            }
        });
        server.route("/api/hy/delResByResID", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                boolean deleted = false;
                for (JSONObject row : store.where("res_focus", "hy_id", r.arg(0))) {
                    if (row.getString("focus_res_id").equals(r.arg(1))) {
                        deleted |= store.delete("res_focus", row.getString("id"));
                    }
                }
                return Apis.result(deleted ? "ok" : "error");
            }
        });
        server.route("/api/hy/getHyDetail", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject user = store.find("users", r.arg(0));
                if (user == null) {
                    return Apis.result("error");
                }
                List<JSONObject> rz = store.where("rz", "hy_id", r.arg(0));
                JSONObject o = new JSONObject(true);
                o.put("hy_account", user.getString("hy_phone_no"));
                o.put("hy_phone_no", user.getString("hy_phone_no"));
                o.put("nickname", user.getString("nickname"));
                o.put("hy_name", user.getString("nickname"));
                o.put("open_id", user.getString("open_id"));
                o.put("hy_tx_url", user.getString("hy_tx_url"));
                o.put("is_vip", user.getString("is_vip"));
                o.put("vip_begin_time", user.getString("vip_begin_time"));
                o.put("vip_end_time", user.getString("vip_end_time"));
                o.put("hy_rz_status", rz.isEmpty() ? "0" : rz.get(0).getString("rengzheng_status"));
                o.put("driver_rz_status", rz.isEmpty() ? "0" : rz.get(0).getString("driver_rz_status"));
                return o.toJSONString();
            }
        });
        server.route("/api/hy/getNewsAllCount", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject o = new JSONObject();
                o.put("count", String.valueOf(NewsApi.unread(store, r.arg(0))));
                return o.toJSONString();
            }
        });
        // Notices shown to all (hy_id 0) or to the user, newest first.
        server.route("/api/hy/getSystemNotice", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject n : store.where("notice", "is_show", "1")) {
                    if ("0".equals(n.getString("hy_id")) || r.arg(0).equals(n.getString("hy_id"))) {
                        found.add(n);
                    }
                }
                Collections.sort(found, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        return b.getString("public_time").compareTo(a.getString("public_time"));
                    }
                });
                JSONObject o = new JSONObject(true);
                o.put("code", found.isEmpty() ? "404" : "200");
                o.put("message", found.isEmpty() ? "暂无公告" : "ok");
                o.put("data", found);
                return o.toJSONString();
            }
        });
        server.route("/api/hy/checkPhone", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject user = store.find("users", r.arg(0));
                boolean has = user != null && user.getString("hy_phone_no") != null && !user.getString("hy_phone_no").isEmpty();
                return Apis.result(String.valueOf(has));
            }
        });
    }

    /** "1" if the user keeps the resource (a car number for type 1, a waybill number for 0) as a favourite. */
    static String focused(Store store, String hyId, String type, String resId) {
        return BidApi.focus(store, hyId, type, resId) == null ? "0" : "1";
    }

    /** Whether value is among the comma-separated ids picked; "-1" or nothing picked takes all. */
    private static boolean in(String ids, String value) {
        return ids.isEmpty() || "-1".equals(ids) || Arrays.asList(ids.split(",")).contains(value);
    }

    /** Whether the city matches the picked one ("-1": all cities); "济南" and "济南市" match. */
    private static boolean city(String picked, String value) {
        return "-1".equals(picked) || picked.isEmpty() || value != null && !value.isEmpty()
                && (picked.startsWith(value) || value.startsWith(picked));
    }

    /** The largest of the distances picked ("5,10"), 10 km if none can be read. */
    private static double maxKm(String picked) {
        double max = -1;
        for (String s : picked.split(",")) {
            try {
                max = Math.max(max, Double.parseDouble(s.trim()));
            } catch (NumberFormatException e) {
                // not a distance
            }
        }
        return max < 0 ? 10 : max;
    }

    /** Great-circle distance in km. */
    static double km(String lat1, String lng1, String lat2, String lng2) {
        double a1 = Math.toRadians(Double.parseDouble(lat1)), a2 = Math.toRadians(Double.parseDouble(lat2));
        double dLat = a2 - a1, dLng = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static List<JSONObject> nearest(List<JSONObject> rows) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(a.getDoubleValue("distances"), b.getDoubleValue("distances"));
            }
        });
        return rows;
    }
}
