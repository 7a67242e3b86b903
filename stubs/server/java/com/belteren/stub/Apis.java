/*
 * Registers the backend stand-in's endpoints, one class per part of the app.
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Apis {

    static void registerAll(StubServer server, final Store store) {
        server.route("/stub/sms", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                String code = store.smsCode(r.arg(0));
                return code == null ? "" : code;
            }
        });
        server.route("/stub/reset", new StubServer.Handler() {
            public String handle(StubServer.Request r) throws Exception {
                store.reset();
                return "ok";
            }
        });
        server.route("/stub/cleartext", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return String.join("\n", new ArrayList<String>(store.cleartext));
            }
        });
        InvoiceApi.register(server, store);
        UserApi.register(server, store);
        CarApi.register(server, store);
        LineApi.register(server, store);
        FinanceApi.register(server, store);
        PayApi.register(server, store);
        AccountApi.register(server, store);
        DriverApi.register(server, store);
        QuoteApi.register(server, store);
        MapApi.register(server, store);
        NewsApi.register(server, store);
        RecruitApi.register(server, store);
        UsedCarApi.register(server, store);
        OrderApi.register(server, store);
        CompletedApi.register(server, store);
        GoodsSearchApi.register(server, store);
        TmsApi.register(server, store);
        JdSettingApi.register(server, store);
    }

    /** {"code":..,"message":..,"data":..}, the reply the Json* wrappers read. */
    static String reply(String code, String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        o.put("data", data);
        return o.toJSONString();
    }

    /** The stand-in's clock as the app's records show it. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** {"result": value}, the plain reply most screens test. */
    static String result(String value) {
        JSONObject o = new JSONObject();
        o.put("result", value);
        return o.toJSONString();
    }
}
