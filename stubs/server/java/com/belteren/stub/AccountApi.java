/*
 * The user's own account: head photo upload, personal information (VIP dates, driver
 * certification from table "rz"), password change and logout.
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

class AccountApi {

    static void register(StubServer server, final Store store) {
        server.route("/api/hy/set_hy_photo", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject user = store.find("users", r.param("hy_id"));
                String url = store.putFile(r.param("hy_tx_url"), "jpg");
                if (user == null || url == null || r.param("hy_tx_url").isEmpty()) {
                    return Apis.result("error");
                }
                user.put("hy_tx_url", url);
                return Apis.result("ok");
            }
        });
        server.route("/api/user/information", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject user = store.find("users", r.arg(0));
                if (user == null) {
                    return Apis.result("error");
                }
                List<JSONObject> rz = store.where("rz", "hy_id", r.arg(0));
                JSONObject o = new JSONObject(true);
                o.put("renzheng_status", rz.isEmpty() ? "" : text(rz.get(0), "driver_rz_status"));
                o.put("is_vip", text(user, "is_vip"));
                o.put("vip_begin_time", text(user, "vip_begin_time"));
                o.put("vip_end_time", text(user, "vip_end_time"));
                return o.toJSONString();
            }
        });
        server.route("/api/user/updatePwd", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> users = store.where("users", "hy_phone_no", r.param("hy_account"));
                if (users.isEmpty() || r.param("new_password").isEmpty()) {
                    return Apis.result("error");
                }
                if (!users.get(0).getString("password").equals(r.param("hy_password"))) {
                    return Apis.result("errorPsd");
                }
                users.get(0).put("password", r.param("new_password"));
                return Apis.result("ok");
            }
        });
        server.route("/api/user/logout", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return Apis.result(store.find("users", r.arg(0)) == null ? "error" : "ok");
            }
        });
    }

    private static String text(JSONObject row, String field) {
        String v = row.getString(field);
        return v == null ? "" : v;
    }
}
