/*
 * Goods offered by shippers (table "goods", addresses as "省|市|县...") as drivers search them: by
 * start and end region and car type (ys_car_type, a car_model id of "system_data"), or along the
 * driver's routes (table "line"). A user's own goods are not offered to him.
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class GoodsSearchApi {

    static void register(StubServer server, final Store store) {
        server.route("/api/goods/getGoods", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONArray list = new JSONArray();
                for (JSONObject g : offered(store, r.param("hy_id"))) {
                    if (g.getString("goods_fh_address").startsWith(r.param("begin_address"))
                            && g.getString("goods_sh_address").startsWith(r.param("end_address"))
                            && ("".equals(r.param("ys_car_type")) || g.getString("ys_car_type").equals(r.param("ys_car_type")))) {
                        list.add(g);
                    }
                }
                return list.toJSONString();
            }
        });
        server.route("/api/goods/getSubscribe", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<String[]> lines = new ArrayList<String[]>();
                if (r.param("begin_address").isEmpty() && r.param("end_address").isEmpty()) {
                    for (JSONObject line : store.where("line", "hy_id", r.param("hy_id"))) {
                        lines.add(new String[]{line.getString("line_start_address"), line.getString("line_end_address")});
                    }
                } else {
                    lines.add(new String[]{r.param("begin_address"), r.param("end_address")});
                }
                JSONArray list = new JSONArray();
                for (JSONObject g : offered(store, r.param("hy_id"))) {
                    for (String[] line : lines) {
                        if (g.getString("goods_fh_address").replace("|", "").contains(line[0])
                                && g.getString("goods_sh_address").replace("|", "").contains(line[1])) {
                            list.add(g);
                            break;
                        }
                    }
                }
                return list.toJSONString();
            }
        });
    }

    private static List<JSONObject> offered(Store store, String user) {
        List<JSONObject> goods = new ArrayList<JSONObject>();
        for (JSONObject g : store.table("goods")) {
            if (!g.getString("hy_id").equals(user)) {
                goods.add(g);
            }
        }
        return goods;
    }
}
