/*
 * Finance screens: invoice mailing addresses (table "dz"), receipts ("skd"), payments ("fkd"),
 * bank cards ("card", per phone) with the bank list ("cn_bank"), and charge records ("charge_mx").
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class FinanceApi {

    private static final String[] DZ = {"send_username", "send_tel", "send_address"};
    private static final String[] SK = {"sk_kh_name", "sk_xm", "sk_time", "sk_account", "sk_je", "pay_type", "pay_bz", "sk_jbr", "sk_shr", "sk_lrr"};
    private static final String[] FK = {"fk_kh_name", "fk_xm", "fk_time", "fk_account", "fk_je", "pay_type", "pay_bz", "fk_jbr", "fk_shr", "fk_lrr"};

    static void register(StubServer server, final Store store) {
        list(server, store, "/api/dzgl/query_dz", "dz", "hy_id");
        server.route("/api/dzgl/add_dz", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject row = copy(r, DZ, new JSONObject(true));
                row.put("hy_id", r.arg(0));
                row.put("status", "1");
                store.insert("dz", row);
                return Apis.result("ok");
            }
        });
        edit(server, store, "/api/dzgl/edit_dz", "dz", DZ);
        delete(server, store, "/api/dzgl/delete_dz", "dz");

        bills(server, store, "skd", "sk_dj_number", "SK", SK);
        bills(server, store, "fkd", "fkd_number", "FK", FK);

        list(server, store, "/api/card/index", "card", "hy_account");
        server.route("/api/card/add", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                String account = r.param("hy_account");
                for (JSONObject card : store.where("card", "hy_account", account)) {
                    if (card.getString("card_no").equals(r.param("card_no"))) {
                        return Apis.result("error");
                    }
                }
                JSONObject row = copy(r, new String[]{"hy_account", "card_bank", "card_no", "card_user"}, new JSONObject(true));
                row.put("is_default_use", store.where("card", "hy_account", account).isEmpty() ? "1" : "0");
                store.insert("card", row);
                return Apis.result("ok");
            }
        });
        delete(server, store, "/api/card/delete", "card");
        server.route("/api/querySelectData/cn_bank", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return JSON.toJSONString(store.table("cn_bank"));
            }
        });

        list(server, store, "/api/jygl/queryChargeMx", "charge_mx", "hy_id");
    }

    /** index/<user>, save (hy_id + fields), edit (id + fields), delete/<id>; save numbers the bill. */
    private static void bills(StubServer server, final Store store, final String table, final String numberField,
            final String prefix, final String[] fields) {
        list(server, store, "/api/" + table + "/index", table, "hy_id");
        server.route("/api/" + table + "/save", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject row = copy(r, fields, new JSONObject(true));
                row.put("hy_id", r.param("hy_id"));
                row = store.insert(table, row);
                row.put(numberField, prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + row.getString("id"));
                return Apis.result("ok");
            }
        });
        server.route("/api/" + table + "/edit", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject row = store.find(table, r.param("id"));
                if (row == null) {
                    return Apis.result("error");
                }
                copy(r, fields, row);
                return Apis.result("ok");
            }
        });
        delete(server, store, "/api/" + table + "/delete", table);
    }

    private static void list(StubServer server, final Store store, String path, final String table, final String owner) {
        server.route(path, new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return JSON.toJSONString(store.where(table, owner, r.arg(0)));
            }
        });
    }

    private static void edit(StubServer server, final Store store, String path, final String table, final String[] fields) {
        server.route(path, new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject row = store.find(table, r.arg(0));
                if (row == null) {
                    return Apis.result("error");
                }
                copy(r, fields, row);
                return Apis.result("ok");
            }
        });
    }

    private static void delete(StubServer server, final Store store, String path, final String table) {
        server.route(path, new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return Apis.result(store.delete(table, r.arg(0)) ? "ok" : "error");
            }
        });
    }

    private static JSONObject copy(StubServer.Request r, String[] fields, JSONObject row) {
        for (String f : fields) {
            row.put(f, r.param(f));
        }
        return row;
    }
}
