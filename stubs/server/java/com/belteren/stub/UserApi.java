/*
 * Accounts (table "users", keyed by hy_phone_no): login by password or by SMS code, third-party
 * login by open id, SMS codes, registration and password reset; the visit counter ("visits"), the
 * launch advert ("advert": the newest row, its picture kept as Base64 in advert_file_data and
 * served at /uploads/advs/<advert_file_name>) and the app version ("app_version", per platform).
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

class UserApi {

    private static final String[] SESSION = {"id", "hy_id", "jd_car", "hy_phone_no", "is_vip", "hy_tx_url", "rz_status", "is_tms"};

    static void register(StubServer server, final Store store) {
        // /api/hy/login/<phone>/<password or -1>/<1 password | 2 SMS code>/<code or -1>/<device id>
        server.route("/api/hy/login", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject user = user(store, r.arg(0));
                if (user == null) {
                    return Apis.result("false_nouser");
                }
                boolean ok = "2".equals(r.arg(2)) ? r.arg(3).equals(store.smsCode(r.arg(0)))
                        : r.arg(1).equals(user.getString("password"));
                return ok ? session(user).toJSONString() : Apis.result("false_user");
            }
        });
        server.route("/api/hy/threeLogin", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                String openId = r.param("open_id");
                if (openId.isEmpty()) {
                    return Apis.result("error002");
                }
                List<JSONObject> found = store.where("users", "open_id", openId);
                JSONObject user = found.isEmpty() ? null : found.get(0);
                if (user == null) {
                    user = newUser(store, "", "");
                    user.put("open_id", openId);
                    user.put("nickname", r.param("user_name"));
                    user.put("hy_tx_url", r.param("hy_tx_url"));
                }
                return session(user).toJSONString();
            }
        });
        server.route("/api/hy/getYzm", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                if (!r.arg(0).matches("1\\d{10}")) {
                    return Apis.result("error");
                }
                store.newSmsCode(r.arg(0));
                return Apis.result("ok");
            }
        });
        server.route("/api/hy/register", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                String phone = r.param("hy_account");
                if (!r.param("yzm").equals(store.smsCode(phone))) {
                    return Apis.result("error003");
                }
                if (user(store, phone) != null) {
                    return Apis.result("error001");
                }
                newUser(store, phone, r.param("hy_password"));
                return Apis.result("ok");
            }
        });
        server.route("/api/hy/getPassword", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                String phone = r.param("hy_account");
                if (!r.param("yzm").equals(store.smsCode(phone))) {
                    return Apis.result("error003");
                }
                JSONObject user = user(store, phone);
                if (user == null) {
                    return Apis.result("error004");
                }
                user.put("password", r.param("hy_password"));
                return Apis.result("ok");
            }
        });
        server.route("/api/user/visit", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject visit = new JSONObject(true);
                visit.put("hy_id", r.param("hy_id"));
                visit.put("ip", r.param("ip"));
                visit.put("terminal_type", r.param("terminal_type"));
                visit.put("visit_time", String.valueOf(System.currentTimeMillis()));
                store.insert("visits", visit);
                return Apis.result("ok");
            }
        });
        // /api/xxfb/checkAdvert/<the advert id the app has, -1 for none>/<media type>
        server.route("/api/xxfb/checkAdvert", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> adverts = store.table("advert");
                if (adverts.isEmpty()) {
                    return "nodata";
                }
                JSONObject advert = adverts.get(adverts.size() - 1);
                if (advert.getString("id").equals(r.arg(0))) {
                    return Apis.result("ok");
                }
                JSONObject info = (JSONObject) advert.clone();
                info.remove("advert_file_data");
                return info.toJSONString();
            }
        });
        server.route("/uploads/advs", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                for (JSONObject advert : store.where("advert", "advert_file_name", r.arg(0))) {
                    String url = store.putFile(advert.getString("advert_file_data"), "png");
                    return Store.FILE_REPLY + url.substring(url.lastIndexOf('/') + 1);
                }
                return null;
            }
        });
        // /api/update/version/<platform>/<the app's version>
        server.route("/api/update/version", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> found = store.where("app_version", "platform", r.arg(0));
                return found.isEmpty() ? Apis.result("error") : found.get(0).toJSONString();
            }
        });
    }

    private static JSONObject user(Store store, String phone) {
        List<JSONObject> found = store.where("users", "hy_phone_no", phone);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A new car owner, not certified, not VIP. */
    private static JSONObject newUser(Store store, String phone, String password) {
        JSONObject user = new JSONObject(true);
        user.put("hy_phone_no", phone);
        user.put("password", password);
        user.put("role_type", "3");
        user.put("is_vip", "0");
        user.put("is_tms", "0");
        user.put("rz_status", "0");
        user.put("jd_car", "");
        user.put("hy_tx_url", "");
        user = store.insert("users", user);
        user.put("hy_id", user.getString("id"));
        return user;
    }

    private static JSONObject session(JSONObject user) {
        JSONObject s = new JSONObject(true);
        for (String field : SESSION) {
            s.put(field, user.getString(field) == null ? "" : user.getString(field));
        }
        return s;
    }
}
