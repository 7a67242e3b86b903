/*
 * Invoice titles (开票信息), kept per user in table "fp".
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

class InvoiceApi {

    private static final String[] FIELDS = {"nsr_name", "nsr_sbh", "kp_address_tel", "kp_bank_account"};

    static void register(StubServer server, final Store store) {
        server.route("/api/fpgl/query_fp", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return JSON.toJSONString(store.where("fp", "hy_id", r.arg(0)));
            }
        });
        server.route("/api/fpgl/add_fp", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                for (JSONObject row : store.where("fp", "hy_id", r.arg(0))) {
                    if (row.getString("nsr_sbh").equals(r.param("nsr_sbh"))) {
                        return Apis.result("error001");
                    }
                }
                JSONObject row = new JSONObject(true);
                row.put("hy_id", r.arg(0));
                copy(r, row);
                row.put("status", "1");
                store.insert("fp", row);
                return Apis.result("ok");
            }
        });
        server.route("/api/fpgl/edit_fp", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject row = store.find("fp", r.arg(0));
                if (row == null) {
                    return Apis.result("error");
                }
                copy(r, row);
                return Apis.result("ok");
            }
        });
        server.route("/api/fpgl/delete_fp", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return Apis.result(store.delete("fp", r.arg(0)) ? "ok" : "error");
            }
        });
    }

    private static void copy(StubServer.Request r, JSONObject row) {
        for (String f : FIELDS) {
            row.put(f, r.param(f));
        }
    }
}
