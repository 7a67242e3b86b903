/*
 * Vehicles (table "cars", per user hy_id), the base lists the car forms pick from (table
 * "system_data": key car_model = vehicle types, car_type = lengths, car_brand = brands) and the
 * uploaded photos, which are kept and served back at /stub/files/<name>.
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

class CarApi {

    /** Registers the vehicle part: cars here, certification (CertApi) and records (RecordApi). */
    static void register(StubServer server, final Store store) {
        CertApi.register(server, store);
        RecordApi.register(server, store);
        server.route("/stub/files", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return Store.FILE_REPLY + r.arg(0);
            }
        });
        for (final String key : new String[]{"car_model", "car_type", "car_brand"}) {
            server.route("/api/hy/getSystemData/" + key, new StubServer.Handler() {
                public String handle(StubServer.Request r) {
                    JSONArray list = new JSONArray();
                    for (JSONObject row : store.where("system_data", "key", key)) {
                        JSONObject item = new JSONObject(true);
                        item.put("id", row.getString("id"));
                        item.put("text", row.getString("text"));
                        list.add(item);
                    }
                    return list.toJSONString();
                }
            });
        }
        // The older forms' type list: the vehicle types as {name, code}; they send the index picked.
        server.route("/api/querySelectData/car_type", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONArray list = new JSONArray();
                for (JSONObject row : store.where("system_data", "key", "car_model")) {
                    JSONObject item = new JSONObject(true);
                    item.put("name", row.getString("text"));
                    item.put("code", row.getString("id"));
                    list.add(item);
                }
                return list.toJSONString();
            }
        });
        server.route("/api/hy/getCarList", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return reply(store.where("cars", "hy_id", r.arg(0)));
            }
        });
        server.route("/api/hy/getCarDetail", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return reply(store.where("cars", "carNumber", r.arg(0)));
            }
        });
        server.route("/api/hy/hyCarAdd", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                if (!store.where("cars", "carNumber", r.param("car_number")).isEmpty()) {
                    return Apis.result("car_repeat");
                }
                JSONObject car = new JSONObject(true);
                car.put("hy_id", r.param("hy_id"));
                car.put("carNumber", r.param("car_number"));
                car.put("rengzheng_status", "0");
                car.put("car_photo", "");
                return Apis.result(fill(store, car, r) ? save(store, car) : "img_error");
            }
        });
        server.route("/api/hy/editCarInfo", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject car = own(store, r);
                if (car == null) {
                    return Apis.result("error");
                }
                return Apis.result(fill(store, car, r) ? "ok" : "img_error");
            }
        });
        server.route("/api/hy/carIdentification", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject car = own(store, r);
                if (car == null) {
                    return Apis.result("error");
                }
                if (!"0".equals(car.getString("rengzheng_status"))) {
                    return Apis.result("rz_repeat");
                }
                if (!fill(store, car, r)) {
                    return Apis.result("img_error");
                }
                car.put("rengzheng_status", "1");
                return Apis.result("ok");
            }
        });
        server.route("/api/car/deleteByCarNums", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                String[] numbers = r.arg(0).split(",");
                for (String number : numbers) {
                    for (JSONObject car : store.where("cars", "carNumber", number)) {
                        if (!"0".equals(car.getString("rengzheng_status"))) {
                            return Apis.result("error_status");
                        }
                    }
                }
                for (String number : numbers) {
                    for (JSONObject car : store.where("cars", "carNumber", number)) {
                        store.delete("cars", car.getString("id"));
                    }
                }
                return Apis.result("ok");
            }
        });
        server.route("/api/car/delCar", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return Apis.result(store.delete("cars", r.arg(0)) ? "ok" : "error");
            }
        });
        server.route("/api/car/addCar", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                if (r.param("car_number").isEmpty() || !store.where("cars", "carNumber", r.param("car_number")).isEmpty()) {
                    return Apis.result("error");
                }
                JSONObject car = legacy(store, r.param("hy_id"), r.param("car_type"));
                car.put("carNumber", r.param("car_number"));
                car.put("car_brand_name", r.param("car_brand"));
                car.put("car_length_name", r.param("car_length"));
                car.put("carLoad", r.param("car_load"));
                car.put("car_model", r.param("car_model"));
                car.put("car_color", r.param("car_color"));
                return Apis.result(save(store, car));
            }
        });
        server.route("/api/car/carUpload", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject car = legacy(store, r.arg(0), r.param("carType"));
                car.put("car_brand_name", r.param("carBrand"));
                car.put("car_length_name", r.param("carLength"));
                car.put("carLoad", r.param("carLoad"));
                car.put("carVolume", r.param("carVolume"));
                car.put("carSpecial", r.param("carSpecial"));
                car.put("xingchezheng", r.param("xingchezheng"));
                for (String photo : new String[]{"carPhoto1", "carPhoto2", "xingchezhengPhoto"}) {
                    String url = store.putFile(r.param(photo), "jpg");
                    if (url == null || r.param(photo).isEmpty()) {
                        return Apis.result("图片上传错误");
                    }
                    car.put(photo, url);
                }
                car.put("car_photo", car.getString("carPhoto1"));
                car.put("rengzheng_status", "1");
                return Apis.result(save(store, car));
            }
        });
    }

    /** {"code":"200","message":"ok","data":[cars]} as JsonCar reads it. */
    static String reply(List<JSONObject> cars) {
        return Apis.reply("200", "ok", cars);
    }

    /** The caller's car named by car_number. */
    private static JSONObject own(Store store, StubServer.Request r) {
        for (JSONObject car : store.where("cars", "carNumber", r.param("car_number"))) {
            if (car.getString("hy_id").equals(r.param("hy_id"))) {
                return car;
            }
        }
        return null;
    }

    /** Sets type, length and brand (ids from the base lists, with their names) and the photo if sent. */
    private static boolean fill(Store store, JSONObject car, StubServer.Request r) {
        car.put("carType", r.param("car_type"));
        car.put("car_type_name", text(store, "car_model", r.param("car_type")));
        car.put("carLength", r.param("car_length"));
        car.put("car_length_name", text(store, "car_type", r.param("car_length")));
        car.put("car_brand", r.param("car_brand"));
        car.put("car_brand_name", text(store, "car_brand", r.param("car_brand")));
        if (!r.param("car_photo").isEmpty()) {
            String url = store.putFile(r.param("car_photo"), "jpg");
            if (url == null) {
                return false;
            }
            car.put("car_photo", url);
        }
        return true;
    }

    /** A car of the older forms, whose type is the index picked in the querySelectData list. */
    private static JSONObject legacy(Store store, String hyId, String index) {
        JSONObject car = new JSONObject(true);
        car.put("hy_id", hyId);
        car.put("rengzheng_status", "0");
        car.put("car_photo", "");
        List<JSONObject> types = store.where("system_data", "key", "car_model");
        try {
            JSONObject type = types.get(Integer.parseInt(index));
            car.put("carType", type.getString("id"));
            car.put("car_type_name", type.getString("text"));
        } catch (RuntimeException e) {
            car.put("car_type_name", "");
        }
        return car;
    }

    private static String save(Store store, JSONObject car) {
        store.insert("cars", car);
        return "ok";
    }

    static String text(Store store, String key, String id) {
        for (JSONObject row : store.where("system_data", "key", key)) {
            if (row.getString("id").equals(id)) {
                return row.getString("text");
            }
        }
        return "";
    }
}
