/*
 * Bids (quotes) on bidding waybills (table "bj": yd_number, the bidder cz_id with his name, phone
 * and car, the price yd_bj, jd_time, is_success 0 open, 1 awarded, 2 not awarded, status 0 bidding
 * open, 1 closed, the shipper's hz_name and hz_tel), awarding one, the bidder's car, and favourites
 * (table "res_focus": hy_id, focus_type 0 goods = a waybill number, 1 car = a plate, focus_res_id).
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class BidApi {

    static void register(StubServer server, final Store store) {
        // Bids on my waybills: userID / 0 open, 1 decided / waybill number part or -1 / 0 price up, 1 down.
        server.route("/api/yd/mybjgl", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> bids = new ArrayList<JSONObject>();
                for (JSONObject bid : store.table("bj")) {
                    JSONObject yd = OrderApi.number(store, bid.getString("yd_number"));
                    if (yd != null && r.arg(0).equals(yd.getString("yd_owner_id"))
                            && "0".equals(bid.getString("is_success")) == "0".equals(r.arg(1))
                            && ("-1".equals(r.arg(2)) || bid.getString("yd_number").contains(r.arg(2)))) {
                        bids.add(bid);
                    }
                }
                final int order = "1".equals(r.arg(3)) ? -1 : 1;
                Collections.sort(bids, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        return order * Double.compare(a.getDoubleValue("yd_bj"), b.getDoubleValue("yd_bj"));
                    }
                });
                return new JSONArray(new ArrayList<Object>(bids)).toJSONString();
            }
        });
        // userID / bidder / waybill number: the car the bidder bid with.
        server.route("/api/car/getCarInfoByCzYD", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                for (JSONObject bid : store.where("bj", "cz_id", r.arg(1))) {
                    if (bid.getString("yd_number").equals(r.arg(2))) {
                        for (JSONObject car : store.where("cars", "carNumber", bid.getString("car_number"))) {
                            JSONObject o = car(store, car);
                            o.put("is_foucs", focus(store, r.arg(0), "1", car.getString("carNumber")) == null ? "0" : "1");
                            return Apis.reply("200", "ok", Collections.singletonList(o));
                        }
                    }
                }
                return Apis.reply("404", "未找到报价车辆", null);
            }
        });
        // waybill number / bid id: error2 once a bid of the waybill is awarded, error3 without a car.
        server.route("/api/yd/bjgl/comfrimBjNew", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject yd = OrderApi.number(store, r.arg(0));
                JSONObject won = store.find("bj", r.arg(1));
                if (yd == null || won == null || !won.getString("yd_number").equals(r.arg(0))) {
                    return Apis.result("error");
                }
                List<JSONObject> bids = store.where("bj", "yd_number", r.arg(0));
                for (JSONObject bid : bids) {
                    if ("1".equals(bid.getString("is_success"))) {
                        return Apis.result("error2");
                    }
                }
                if (store.where("cars", "carNumber", won.getString("car_number")).isEmpty()) {
                    return Apis.result("error3");
                }
                for (JSONObject bid : bids) {
                    bid.put("is_success", bid == won ? "1" : "2");
                    bid.put("status", "1");
                }
                yd.put("yd_yjyj", won.getString("yd_bj"));
                OrderApi.take(yd, won.getString("cz_id"), won.getString("car_number"));
                return Apis.result("ok");
            }
        });
        // userID / 0 goods, 1 cars: my favourites, each with res_id = the favourite's id.
        server.route("/api/hy/getResFocus", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> data = new ArrayList<JSONObject>();
                for (JSONObject fav : store.where("res_focus", "hy_id", r.arg(0))) {
                    if (!r.arg(1).equals(fav.getString("focus_type"))) {
                        continue;
                    }
                    JSONObject o = null;
                    if ("0".equals(r.arg(1))) {
                        JSONObject yd = OrderApi.number(store, fav.getString("focus_res_id"));
                        o = yd == null ? null : (JSONObject) yd.clone();
                    } else {
                        for (JSONObject car : store.where("cars", "carNumber", fav.getString("focus_res_id"))) {
                            o = car(store, car);
                        }
                    }
                    if (o != null) {
                        o.put("is_foucs", "1");
                        o.put("res_id", fav.getString("id"));
                        data.add(o);
                    }
                }
                return Apis.reply("200", "ok", data);
            }
        });
        server.route("/api/hy/delRes", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return Apis.result(store.delete("res_focus", r.arg(0)) ? "ok" : "error");
            }
        });
    }

    /** The user's favourite of that type and resource, or null. */
    static JSONObject focus(Store store, String user, String type, String res) {
        for (JSONObject fav : store.where("res_focus", "hy_id", user)) {
            if (type.equals(fav.getString("focus_type")) && res.equals(fav.getString("focus_res_id"))) {
                return fav;
            }
        }
        return null;
    }

    /** A copy of the car with its owner's name, phone and photo and its brand's name. */
    static JSONObject car(Store store, JSONObject car) {
        JSONObject o = (JSONObject) car.clone();
        JSONObject owner = store.find("users", car.getString("hy_id"));
        if (owner != null) {
            o.put("cz_name", owner.getString("nickname"));
            o.put("cz_tel", owner.getString("hy_phone_no"));
            o.put("sj_phone_num", owner.getString("hy_phone_no"));
            o.put("hy_tx_url", owner.getString("hy_tx_url"));
            o.put("is_vip", owner.getString("is_vip"));
        }
        o.put("car_brand", car.getString("car_brand_name"));
        return o;
    }
}
