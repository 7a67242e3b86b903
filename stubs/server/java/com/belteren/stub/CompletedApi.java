/*
 * Waybills (OrderApi's table "yd": shipper yd_owner_id, driver sj_id; type 1 in transit is
 * yd_status 1 to 6, type 2 completed is 7), their ratings (table "yd_pj": role "hz" by the shipper,
 * "cz" by the driver), quotes (BidApi's table "bj": status 0 bidding open / 1 closed, is_success
 * 0 pending / 1 won / 2 lost), reviews with photos (table "review") and the driver's income by the
 * day of completion (ys_time).
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class CompletedApi {

    static void register(StubServer server, final Store store) {
        server.route("/api/yd/getTransport", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONArray list = new JSONArray();
                for (JSONObject yd : store.table("yd")) {
                    int status = yd.getIntValue("yd_status");
                    if (party(yd, r.arg(0)) && ("2".equals(r.arg(1)) ? status >= 7 : status >= 1 && status < 7)) {
                        JSONObject row = (JSONObject) yd.clone();
                        row.put("hz_id", yd.getString("yd_owner_id")); // the owner as JsonDataAnalysis reads it
                        list.add(row);
                    }
                }
                return list.toJSONString();
            }
        });
        server.route("/api/yd/getdetailedYDByHy", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject yd = waybill(store, r.arg(0));
                boolean quoted = false;
                for (JSONObject bj : store.where("bj", "yd_number", r.arg(0))) {
                    quoted |= bj.getString("cz_id").equals(r.arg(1));
                }
                return yd != null && (quoted || party(yd, r.arg(1))) ? yd.toJSONString() : "[]";
            }
        });
        server.route("/api/yd/sendPj", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject yd = waybill(store, r.param("yd_number"));
                if (yd == null || !yd.getString("sj_id").equals(r.param("hy_id"))
                        || !score(r.param("source_goods")) || !score(r.param("limitation_communication"))
                        || !score(r.param("time_payment"))) {
                    return "error";
                }
                if (rating(store, r.param("yd_number"), "cz") != null) {
                    return "error1";
                }
                JSONObject row = new JSONObject(true);
                row.put("yd_number", r.param("yd_number"));
                row.put("role", "cz");
                for (String f : new String[]{"hy_id", "hz_id", "source_goods", "limitation_communication", "time_payment", "comment_content"}) {
                    row.put(f, r.param(f));
                }
                row.put("create_time", Apis.now());
                store.insert("yd_pj", row);
                yd.put("cz_is_pj", "success_pj");
                return "ok";
            }
        });
        ratingDetail(server, store, "/api/yd/pjDetail", "hz", "service_attitude", "goods_bz", "transport_speed");
        ratingDetail(server, store, "/api/yd/czpjDetail", "cz", "source_goods", "limitation_communication", "time_payment");
        server.route("/api/yd/mybjd", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONArray list = new JSONArray();
                for (JSONObject bj : store.where("bj", "cz_id", r.arg(0))) {
                    if (bj.getString("status").equals(r.arg(1))) {
                        list.add(bj);
                    }
                }
                return list.toJSONString();
            }
        });
        server.route("/api/price/otherprice", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject min = null;
                for (JSONObject bj : store.where("bj", "yd_number", r.arg(0))) {
                    if (min == null || bj.getDouble("yd_bj") < min.getDouble("yd_bj")) {
                        min = bj;
                    }
                }
                JSONObject o = new JSONObject(true);
                if (min != null) {
                    o.put("yd_bj", min.getString("yd_bj"));
                    o.put("jd_time", min.getString("jd_time"));
                }
                return o.toJSONString();
            }
        });
        server.route("/api/yd/pjglNew", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                if (store.find("users", r.arg(0)) == null || r.param("comment_content").isEmpty()) {
                    return Apis.reply("400", "评价内容不完整", null);
                }
                for (JSONObject old : store.where("review", "yd_number", r.param("yd_number"))) {
                    if (old.getString("hy_id").equals(r.arg(0))) {
                        return Apis.reply("403", "已评价", null);
                    }
                }
                JSONObject row = new JSONObject(true);
                for (Map.Entry<String, String> p : r.params.entrySet()) {
                    if (!p.getKey().startsWith("imgstr_")) {
                        row.put(p.getKey(), p.getValue());
                    }
                }
                row.put("hy_id", r.arg(0));
                for (int i = 1; i <= 5; i++) {
                    String img = r.params.get("imgstr_" + i);
                    String url = img == null ? null : store.putFile(img, "jpg");
                    if (img != null && url == null) {
                        return Apis.reply("400", "图片无效", null);
                    }
                    row.put("img_" + i, url == null ? "" : url);
                }
                row.put("create_time", Apis.now());
                store.insert("review", row);
                JSONObject yd = OrderApi.number(store, r.param("yd_number"));
                if (yd != null) {
                    yd.put(r.arg(0).equals(yd.getString("yd_owner_id")) ? "hz_is_pj" : "cz_is_pj", "1");
                }
                return Apis.reply("200", "评价成功", null);
            }
        });
        server.route("/api/yd/queryDdPj", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONArray data = new JSONArray();
                for (JSONObject row : store.where("review", "yd_number", r.arg(1))) {
                    if (row.getString("hy_id").equals(r.arg(0))) {
                        data.add(row);
                    }
                }
                return data.isEmpty() ? Apis.reply("404", "没有评价", data) : Apis.reply("200", "ok", data);
            }
        });
        server.route("/api/ddgl/income/history", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                Map<String, double[]> days = new TreeMap<String, double[]>(java.util.Collections.reverseOrder());
                for (JSONObject yd : store.where("yd", "sj_id", r.arg(0))) {
                    if ("7".equals(yd.getString("yd_status")) && yd.getString("ys_time") != null) {
                        String day = yd.getString("ys_time").substring(0, 10);
                        double[] sum = days.containsKey(day) ? days.get(day) : new double[2];
                        sum[0]++;
                        sum[1] += yd.getDouble("yd_yjyj");
                        days.put(day, sum);
                    }
                }
                JSONArray list = new JSONArray();
                for (Map.Entry<String, double[]> d : days.entrySet()) {
                    JSONObject row = new JSONObject(true);
                    row.put("date", d.getKey());
                    row.put("num", (int) d.getValue()[0]);
                    row.put("zsr", d.getValue()[1]);
                    list.add(row);
                }
                return list.toJSONString();
            }
        });
    }

    /** The rating of the given role as the detail screen reads it, or "nodata". */
    private static void ratingDetail(StubServer server, final Store store, String path, final String role, final String... scores) {
        server.route(path, new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject pj = rating(store, r.arg(0), role);
                if (pj == null) {
                    return "nodata";
                }
                JSONObject o = new JSONObject(true);
                for (String f : scores) {
                    o.put(f, pj.getString(f));
                }
                o.put("comment_content", pj.getString("comment_content"));
                o.put("create_time", pj.getString("create_time"));
                return o.toJSONString();
            }
        });
    }

    private static boolean party(JSONObject yd, String user) {
        return user != null && (user.equals(yd.getString("yd_owner_id")) || user.equals(yd.getString("sj_id")));
    }

    static JSONObject waybill(Store store, String number) {
        List<JSONObject> rows = store.where("yd", "yd_number", number);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static JSONObject rating(Store store, String number, String role) {
        for (JSONObject pj : store.where("yd_pj", "yd_number", number)) {
            if (role.equals(pj.getString("role"))) {
                return pj;
            }
        }
        return null;
    }

    private static boolean score(String s) {
        return s != null && s.matches("[1-5]");
    }
}
