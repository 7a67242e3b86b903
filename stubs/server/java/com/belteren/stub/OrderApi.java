/*
 * The shipper's orders (table "yd", the waybills all parts read: one waybill a row, fields as
 * YDEntity names them, its goods in "child", the owner in yd_owner_id with his name and phone, the
 * taking driver in sj_id and his car in yd_jd_car, taken at jd_time, accepted at ys_time), the goods
 * types (system_data key goods_type), the taking car's positions (table "car_loc", as TmsApi keeps
 * them) and a driver taking an order (getOrder, as the driver's app does). Status: 0 waiting,
 * 1 taken, 2 arrived, 3 loaded, 4 departed, 5 delivered, 6 accepted (to pay), 7 paid, -1 cancelled;
 * time type: 0 now, 1 booked, 2 bidding.
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class OrderApi {

    static void register(StubServer server, final Store store) {
        BidApi.register(server, store);
        server.route("/api/hy/getSystemData/goods_type", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONArray list = new JSONArray();
                for (JSONObject row : store.where("system_data", "key", "goods_type")) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", row.getString("id"));
                    item.put("text", row.getString("text"));
                    list.add(item);
                }
                return list.toJSONString();
            }
        });
        // Certified: the user's own state, or a personal certification sent (CertApi's "rz").
        server.route("/api/hy/checkHyRz", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject user = store.find("users", r.arg(0));
                boolean rz = user != null && "2".equals(user.getString("rz_status"));
                for (JSONObject row : store.where("rz", "hy_id", r.arg(0))) {
                    rz |= row.getIntValue("rengzheng_status") == 2;
                }
                return Apis.result(String.valueOf(rz));
            }
        });
        for (final String kind : new String[]{"sendYdInfo", "sendJjYd", "repetYdInfo"}) {
            server.route("/api/ddgl/" + kind, new StubServer.Handler() {
                public String handle(StubServer.Request r) {
                    JSONObject sent = JSON.parseObject(r.param("ydJson"));
                    JSONObject yd;
                    if (kind.equals("repetYdInfo")) {
                        yd = own(store, sent.getString("yd_number"), r.arg(0));
                        if (yd == null || yd.getIntValue("yd_status") > 0) {
                            return Apis.reply("400", "运单无法重新发布", null);
                        }
                    } else {
                        JSONObject user = store.find("users", r.arg(0));
                        if (user == null) {
                            return Apis.reply("400", "用户不存在", null);
                        }
                        yd = new JSONObject(true);
                        yd.put("yd_owner_id", r.arg(0));
                        yd.put("hy_name", user.getString("nickname"));
                        yd.put("hy_tx_url", user.getString("hy_tx_url"));
                        yd.put("hz_name", user.getString("nickname"));
                        yd.put("hz_tel", user.getString("hy_phone_no"));
                        yd = store.insert("yd", yd);
                        yd.put("yd_number", "YD" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + yd.getString("id"));
                    }
                    for (String f : new String[]{"send_address", "send_address_city", "send_address_lat", "send_address_lng",
                            "receive_address", "receive_address_city", "receiver_address_lat", "receiver_address_lng",
                            "lx_distances", "yd_time_type", "yd_order_time", "yd_car_type", "yd_car_type_name",
                            "goods_sender", "yd_sender_tel", "goods_receiver", "yd_receiver_tel", "goods_wight", "yd_yjyj"}) {
                        yd.put(f, sent.getString(f));
                    }
                    if (kind.equals("sendJjYd")) {
                        yd.put("yd_time_type", "2");
                    }
                    JSONArray goods = sent.getJSONArray("data") == null ? new JSONArray() : sent.getJSONArray("data");
                    yd.put("child", goods);
                    yd.put("goods_name", goods.isEmpty() ? "" : goods.getJSONObject(0).getString("goods_name"));
                    yd.put("yd_status", "0");
                    yd.put("yd_zzyj", "0");
                    yd.put("is_pj", "0");
                    yd.put("hz_is_pj", "0");
                    yd.put("cz_is_pj", "0");
                    yd.put("create_time", Apis.now());
                    yd.put("yd_date", yd.getString("create_time").substring(0, 10));
                    yd.put("yd_read_text", city(yd, "send_address") + "到" + city(yd, "receive_address"));
                    yd.remove("yd_jd_car");
                    yd.remove("sj_id");
                    JSONObject number = new JSONObject(true);
                    number.put("yd_number", yd.getString("yd_number"));
                    return Apis.reply("200", "ok", Collections.singletonList(number));
                }
            });
        }
        server.route("/api/ddgl/cancelOrderBeforeReceive", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject yd = own(store, r.arg(0), r.arg(1));
                if (yd == null || !"0".equals(yd.getString("yd_status"))) {
                    return Apis.result("false_status");
                }
                yd.put("yd_status", "-1");
                return Apis.result("ok");
            }
        });
        // userID / role / time type (-1 any) / "-1" finished, else the unfinished ones.
        server.route("/api/ddgl/queryDdList", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> data = new ArrayList<JSONObject>();
                for (JSONObject yd : mine(store, r.arg(0), r.arg(1))) {
                    boolean done = yd.getIntValue("yd_status") >= 7;
                    if (("-1".equals(r.arg(2)) || r.arg(2).equals(yd.getString("yd_time_type")))
                            && done == "-1".equals(r.arg(3))) {
                        data.add(view(store, yd, r.arg(0)));
                    }
                }
                return Apis.reply("200", "ok", data);
            }
        });
        // Bidding waybills: userID / role / start city / end city ("-1" any) / tab 0 open, 1 under way, 2 done.
        server.route("/api/ddgl/queryDdJjList", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> data = new ArrayList<JSONObject>();
                for (JSONObject yd : mine(store, r.arg(0), r.arg(1))) {
                    int status = yd.getIntValue("yd_status");
                    int tab = status == 0 ? 0 : status >= 7 ? 2 : status > 0 ? 1 : -1;
                    if ("2".equals(yd.getString("yd_time_type")) && String.valueOf(tab).equals(r.arg(4))
                            && ("-1".equals(r.arg(2)) || r.arg(2).equals(yd.getString("send_address_city")))
                            && ("-1".equals(r.arg(3)) || r.arg(3).equals(yd.getString("receive_address_city")))) {
                        data.add(view(store, yd, r.arg(0)));
                    }
                }
                return Apis.reply("200", "ok", data);
            }
        });
        server.route("/api/ddgl/getOrderByNum", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject yd = number(store, r.arg(1));
                if (yd == null) {
                    return Apis.reply("404", "运单不存在", null);
                }
                return Apis.reply("200", "ok", Collections.singletonList(view(store, yd, r.arg(0))));
            }
        });
        // The driver's app takes an order: the first driver gets it, with his order-taking car
        // (jd_car) or else his first certified car.
        server.route("/api/ddgl/getOrder", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject yd = number(store, r.arg(1));
                JSONObject user = store.find("users", r.arg(0));
                if (yd == null || user == null || !"0".equals(yd.getString("yd_status"))) {
                    return Apis.reply("400", "订单已被抢或已取消", null);
                }
                String car = user.getString("jd_car");
                for (JSONObject row : store.where("cars", "hy_id", r.arg(0))) {
                    if ((car == null || car.isEmpty()) && "2".equals(row.getString("rengzheng_status"))) {
                        car = row.getString("carNumber");
                    }
                }
                if (car == null || car.isEmpty()) {
                    return Apis.reply("400", "没有可接单的认证车辆", null);
                }
                take(yd, r.arg(0), car);
                JSONObject taken = new JSONObject(true);
                taken.put("yd_number", yd.getString("yd_number"));
                taken.put("yd_time_type", yd.getString("yd_time_type"));
                return Apis.reply("200", "ok", Collections.singletonList(taken));
            }
        });
        server.route("/api/car/queryByCarNum", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> cars = store.where("cars", "carNumber", r.arg(1));
                if (cars.isEmpty()) {
                    return Apis.reply("404", "车辆不存在", null);
                }
                return Apis.reply("200", "ok", Collections.singletonList(BidApi.car(store, cars.get(0))));
            }
        });
        // The car's latest positions, oldest first.
        server.route("/api/car/getCarNowLoc", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> locs = store.where("car_loc", "car_number", r.arg(0));
                return Apis.reply("200", "ok", locs.subList(Math.max(0, locs.size() - 10), locs.size()));
            }
        });
        // dd_num / userID / type: refused once the driver has arrived.
        server.route("/api/ddgl/cancelOrder", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject yd = own(store, r.arg(0), r.arg(1));
                if (yd == null) {
                    return Apis.result("error");
                }
                int status = yd.getIntValue("yd_status");
                if (status < 0 || status >= 2) {
                    return Apis.result("false_status");
                }
                yd.put("yd_status", "-1");
                JSONObject o = new JSONObject(true);
                o.put("result", "ok");
                o.put("timeout", "0");
                o.put("cancel_timeout_fee", "0");
                return o.toJSONString();
            }
        });
        // Acceptance of the delivered goods.
        server.route("/api/ddgl/ydGoodsYs", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject yd = number(store, r.arg(0));
                int status = yd == null ? -1 : yd.getIntValue("yd_status");
                if (status == 6 || status == 7) {
                    return Apis.result("false_repeat");
                }
                if (status != 5) {
                    return Apis.result("false_status");
                }
                yd.put("yd_status", "6");
                yd.put("ys_time", Apis.now());
                return Apis.result("ok");
            }
        });
        // dd_num / the status the caller saw: moves the order on to the next stage.
        server.route("/api/ddgl/setYdStatus", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject yd = number(store, r.arg(0));
                if (yd == null || !r.arg(1).equals(yd.getString("yd_status")) || yd.getIntValue("yd_status") >= 7) {
                    return Apis.result("false_status");
                }
                yd.put("yd_status", String.valueOf(yd.getIntValue("yd_status") + 1));
                return Apis.result("ok");
            }
        });
        // The trip's bill: the freight, paid once the order is paid; km from the route's metres,
        // minutes from taking to acceptance.
        server.route("/api/ddgl/getXcBillByNum", new StubServer.Handler() {
            public String handle(StubServer.Request r) throws Exception {
                JSONObject yd = own(store, r.arg(1), r.arg(0));
                if (yd == null || yd.getIntValue("yd_status") < 6) {
                    return Apis.result("error");
                }
                double fee = yd.getDoubleValue("yd_yjyj");
                double paid = yd.getIntValue("yd_status") >= 7 ? fee : 0;
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long minutes = (f.parse(yd.getString("ys_time")).getTime() - f.parse(yd.getString("jd_time")).getTime()) / 60000;
                JSONObject o = new JSONObject(true);
                o.put("result", "ok");
                o.put("dd_num", yd.getString("yd_number"));
                o.put("total_fee", String.valueOf(fee));
                o.put("total_yzf_fee", String.valueOf(paid));
                o.put("total_wzf_fee", String.valueOf(fee - paid));
                o.put("total_km", String.valueOf(Math.round(yd.getDoubleValue("lx_distances") / 100) / 10.0));
                o.put("total_time", String.valueOf(minutes));
                o.put("total_zl", yd.getString("goods_wight"));
                return o.toJSONString();
            }
        });
    }

    static void take(JSONObject yd, String driver, String car) {
        yd.put("yd_status", "1");
        yd.put("sj_id", driver);
        yd.put("yd_jd_car", car);
        yd.put("jd_time", Apis.now());
    }

    static JSONObject number(Store store, String number) {
        List<JSONObject> rows = store.where("yd", "yd_number", number);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The waybill if the user owns it (shipper) or drives it. */
    private static JSONObject own(Store store, String number, String user) {
        JSONObject yd = number(store, number);
        return yd != null && (user.equals(yd.getString("yd_owner_id")) || user.equals(yd.getString("sj_id"))) ? yd : null;
    }

    /** The user's waybills, newest first: as driver (role 3) or as shipper. */
    private static List<JSONObject> mine(Store store, String user, String role) {
        List<JSONObject> rows = store.where("yd", "3".equals(role) ? "sj_id" : "yd_owner_id", user);
        Collections.reverse(rows);
        return rows;
    }

    /** A copy of the waybill with the user's favourite mark. */
    static JSONObject view(Store store, JSONObject yd, String user) {
        JSONObject o = (JSONObject) yd.clone();
        o.put("is_foucs", BidApi.focus(store, user, "0", yd.getString("yd_number")) == null ? "0" : "1");
        o.put("res_id", yd.getString("yd_number"));
        return o;
    }

    /** The address's city, or the address where no city was sent. */
    private static String city(JSONObject yd, String address) {
        String city = yd.getString(address + "_city");
        return city == null || city.isEmpty() ? yd.getString(address) : city;
    }
}
