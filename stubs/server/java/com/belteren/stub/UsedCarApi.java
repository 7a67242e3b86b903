/*
 * Used cars ("used_car") and their category tree ("used_car_fl": brand, pid "0" > model > type;
 * a car names its brand, model and type by id). The list filters by type and brand ("-1" = any)
 * and orders by price, "0" low to high, "1" high to low.
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class UsedCarApi {

    static void register(StubServer server, final Store store) {
        server.route("/api/hy/getUsedCarFl", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return JSON.toJSONString(store.table("used_car_fl"));
            }
        });
        server.route("/api/hy/getUsedCar", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> cars = new ArrayList<JSONObject>();
                for (JSONObject car : store.table("used_car")) {
                    if (("-1".equals(r.arg(0)) || r.arg(0).equals(car.getString("car_type")))
                            && ("-1".equals(r.arg(1)) || r.arg(1).equals(car.getString("car_brand")))) {
                        JSONObject row = (JSONObject) car.clone();
                        row.put("car_brand_name", name(store, car.getString("car_brand")));
                        row.put("car_model_name", name(store, car.getString("car_model")));
                        row.put("car_type_name", name(store, car.getString("car_type")));
                        cars.add(row);
                    }
                }
                final int order = "1".equals(r.arg(2)) ? -1 : 1;
                Collections.sort(cars, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        return order * Double.compare(a.getDoubleValue("car_price"), b.getDoubleValue("car_price"));
                    }
                });
                return Apis.reply("200", "ok", cars);
            }
        });
    }

    private static String name(Store store, String id) {
        JSONObject node = store.find("used_car_fl", id);
        return node == null ? "" : node.getString("text");
    }
}
