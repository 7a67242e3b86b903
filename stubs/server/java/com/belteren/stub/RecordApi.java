/*
 * Vehicle records: the car's archive (from table "cars"), maintenance records (table "maintenance")
 * and annual inspections (table "annual"), kept per user hy_id and car number.
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class RecordApi {

    private static final String[] MAINTENANCE = {"bcby_date", "bcby_lc", "bcby_je", "by_address", "xcby_date", "xcby_lc", "byd_bz", "yj_date"};
    private static final String[] ANNUAL = {"bc_nj_date", "nj_address", "xc_nj_date", "njd_bz"};

    static void register(StubServer server, final Store store) {
        // The archive of the user's order-taking car (jd_car), else of the first one.
        server.route("/api/car/getCar", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> cars = store.where("cars", "hy_id", r.arg(0));
                if (cars.isEmpty()) {
                    return "{}";
                }
                JSONObject car = cars.get(0);
                for (JSONObject user : store.where("users", "id", r.arg(0))) {
                    for (JSONObject c : cars) {
                        if (c.getString("carNumber") != null && c.getString("carNumber").equals(user.getString("jd_car"))) {
                            car = c;
                        }
                    }
                }
                JSONObject o = new JSONObject(true);
                o.put("CarNumber", value(car, "carNumber"));
                o.put("carType", value(car, "car_type_name"));
                o.put("carLength", value(car, "car_length_name"));
                o.put("carSpecial", value(car, "carSpecial"));
                o.put("carLoad", value(car, "carLoad"));
                o.put("carBrand", value(car, "car_brand_name"));
                o.put("carModel", value(car, "car_model"));
                o.put("carColour", value(car, "car_color"));
                return o.toJSONString();
            }
        });
        records(server, store, "maintenance", "Maintenance", MAINTENANCE, "bcby_date", "car_byd_no", "BY");
        records(server, store, "annual", "Annual", ANNUAL, "bc_nj_date", "carNjdNo", "NJ");
    }

    /** get<Name> (the latest record or "{}"), my<Name> (all, latest first) and add<Name>. */
    private static void records(StubServer server, final Store store, final String table, String name,
            final String[] fields, final String dateField, final String numberField, final String prefix) {
        server.route("/api/car/get" + name, new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> list = list(store, table, r, dateField);
                return list.isEmpty() ? "{}" : list.get(0).toJSONString();
            }
        });
        server.route("/api/car/my" + name, new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return JSON.toJSONString(list(store, table, r, dateField));
            }
        });
        server.route("/api/car/add" + name, new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                if (r.param("hy_id").isEmpty() || r.param(dateField).isEmpty()) {
                    return Apis.result("error");
                }
                JSONObject row = new JSONObject(true);
                row.put("hy_id", r.param("hy_id"));
                row.put("car_no", r.param("car_no"));
                for (String f : fields) {
                    row.put(f, r.param(f));
                }
                row = store.insert(table, row);
                row.put(numberField, prefix + row.getString("id"));
                return Apis.result("ok");
            }
        });
    }

    /** The records of user arg(0) and car arg(1), latest date first. */
    private static List<JSONObject> list(Store store, String table, StubServer.Request r, final String dateField) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : store.where(table, "hy_id", r.arg(0))) {
            if (row.getString("car_no").equals(r.arg(1))) {
                found.add(row);
            }
        }
        java.util.Collections.sort(found, new java.util.Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return b.getString(dateField).compareTo(a.getString(dateField));
            }
        });
        return found;
    }

    private static String value(JSONObject car, String field) {
        String v = car.getString(field);
        return v == null ? "" : v;
    }
}
