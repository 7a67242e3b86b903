/*
 * Routes (线路) per user in table "line" (start, end, via points in "child", needed car length and
 * type as ids into "system_data", whose lists CarApi serves) and the user's used addresses
 * ("used_address"). The older screens read the same
 * lines as {id, begin_address, end_address, is_default}.
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class LineApi {

    private static final String[] FIELDS = {"line_start_address", "line_start_address_loc", "line_start_city",
            "line_end_address", "line_end_address_loc", "line_end_city", "need_car_length", "need_car_type"};

    static void register(StubServer server, final Store store) {
        server.route("/api/line/queryMyLine", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONArray data = new JSONArray();
                for (JSONObject row : store.where("line", "hy_id", r.arg(0))) {
                    JSONObject line = (JSONObject) row.clone();
                    line.put("need_car_length_name", name(store, "car_type", row.getString("need_car_length")));
                    line.put("need_car_type_name", name(store, "car_model", row.getString("need_car_type")));
                    data.add(line);
                }
                return Apis.reply("200", "ok", data);
            }
        });
        server.route("/api/line/addLine", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject data = JSON.parseObject(r.param("data"));
                if (store.where("users", "id", r.param("hy_id")).isEmpty()) {
                    return Apis.reply("400", "用户不存在", null);
                }
                JSONObject row = new JSONObject(true);
                row.put("hy_id", r.param("hy_id"));
                copy(data, row);
                row.put("status", 1);
                row.put("create_time", Apis.now());
                row = store.insert("line", row);
                row.put("line_num", "XL" + row.getString("id"));
                row.put("child", via(data, row.getString("line_num")));
                return Apis.reply("200", "添加成功", null);
            }
        });
        server.route("/api/line/updateLine", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject data = JSON.parseObject(r.param("data"));
                for (JSONObject row : store.where("line", "hy_id", r.param("hy_id"))) {
                    if (row.getString("line_num").equals(data.getString("line_num"))) {
                        copy(data, row);
                        row.put("child", via(data, row.getString("line_num")));
                        return Apis.reply("200", "修改成功", null);
                    }
                }
                return Apis.reply("404", "线路不存在", null);
            }
        });
        server.route("/api/line/delLine", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<String> nums = Arrays.asList(r.arg(1).split(","));
                int deleted = 0;
                for (JSONObject row : store.where("line", "hy_id", r.arg(0))) {
                    if (nums.contains(row.getString("line_num")) && store.delete("line", row.getString("id"))) {
                        deleted++;
                    }
                }
                return deleted > 0 ? Apis.reply("200", "删除成功", null) : Apis.reply("404", "线路不存在", null);
            }
        });
        server.route("/api/line/queryMyUsedAddress", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONArray data = new JSONArray();
                for (JSONObject row : store.where("used_address", "hy_id", r.arg(0))) {
                    if (row.getString("address_type").equals(r.arg(1))) {
                        data.add(row);
                    }
                }
                return Apis.reply("200", "ok", data);
            }
        });
        server.route("/api/line/getMyLine", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONArray list = new JSONArray();
                for (JSONObject row : store.where("line", "hy_id", r.arg(0))) {
                    JSONObject line = new JSONObject(true);
                    line.put("id", row.getString("id"));
                    line.put("begin_address", row.getString("line_start_address"));
                    line.put("end_address", row.getString("line_end_address"));
                    line.put("is_default", list.isEmpty() ? "1" : "0");
                    list.add(line);
                }
                return list.toJSONString();
            }
        });
        server.route("/api/line/addLinePost", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                if (store.where("users", "id", r.param("hy_id")).isEmpty()
                        || r.param("begin_address").isEmpty() || r.param("end_address").isEmpty()) {
                    return Apis.result("error");
                }
                JSONObject row = new JSONObject(true);
                row.put("hy_id", r.param("hy_id"));
                row.put("line_start_address", r.param("begin_address"));
                row.put("line_end_address", r.param("end_address"));
                row.put("need_car_length", "-1");
                row.put("need_car_type", "-1");
                row.put("status", 1);
                row.put("create_time", Apis.now());
                row = store.insert("line", row);
                row.put("line_num", "XL" + row.getString("id"));
                row.put("child", new JSONArray());
                return Apis.result("ok");
            }
        });
        server.route("/api/line/delMyLine", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return Apis.result(store.delete("line", r.arg(0)) ? "ok" : "error");
            }
        });
    }

    private static void copy(JSONObject data, JSONObject row) {
        for (String f : FIELDS) {
            if (data.containsKey(f)) {
                row.put(f, data.getString(f));
            }
        }
    }

    /** The via points in their order, numbered from 1. */
    private static JSONArray via(JSONObject data, String lineNum) {
        JSONArray child = new JSONArray();
        JSONArray sent = data.getJSONArray("child");
        for (int i = 0; sent != null && i < sent.size(); i++) {
            JSONObject tjd = new JSONObject(true);
            tjd.put("line_num", lineNum);
            tjd.put("tjd_num", String.valueOf(i + 1));
            tjd.put("tjd_address", sent.getJSONObject(i).getString("tjd_address"));
            tjd.put("tjd_address_loc", sent.getJSONObject(i).getString("tjd_address_loc"));
            child.add(tjd);
        }
        return child;
    }

    /** The names of comma-separated base-data ids; -1 or none is "不限". */
    private static String name(Store store, String type, String ids) {
        List<String> names = new ArrayList<String>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            JSONObject row = store.find("system_data", id);
            if (row != null && type.equals(row.getString("key"))) {
                names.add(row.getString("text"));
            }
        }
        return names.isEmpty() ? "不限" : String.join(",", names);
    }
}
