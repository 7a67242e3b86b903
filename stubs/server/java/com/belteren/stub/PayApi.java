/*
 * Wallet and payment: the account balance ("account"), service income ("server_income"), the
 * membership plans ("charge_fee"), and payment orders ("payment") for Alipay, WeChat and UnionPay.
 * A payment counts as paid only when its trade number is in Store.paid, which only test code fills
 * (StubServerListener hands the set to the test JVM); the query then makes a membership's user VIP.
 */
package com.belteren.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class PayApi {

    static void register(StubServer server, final Store store) {
        server.route("/api/jygl/queryHyAccount", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> rows = store.where("account", "hy_id", r.arg(0));
                JSONObject o = new JSONObject(true);
                o.put("account_zje", rows.isEmpty() ? "0.00" : rows.get(0).getString("account_zje"));
                return o.toJSONString();
            }
        });
        server.route("/api/jygl/queryServerIncome", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return JSON.toJSONString(store.where("server_income", "hy_id", r.arg(0)));
            }
        });
        server.route("/api/jygl/queryChargeFeeBZ", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                return JSON.toJSONString(store.table("charge_fee"));
            }
        });

        // Membership or top-up: user, amount[, plan]; a trip's settlement: waybill number, amount.
        server.route("/api/order/getChargeBillForAlpay", alipay(store, "charge"));
        server.route("/api/order/getXcBillForAlpay", alipay(store, "xc"));
        server.route("/api/order/getBillUnionPayForCharge", unionpay(store, "charge"));
        server.route("/api/order/getBillForUnionPay", unionpay(store, "xc"));
        server.route("/api/order/getChargeXcBillForWxpay", wxpay(store, "charge"));
        server.route("/api/order/getXcBillForWxpay", wxpay(store, "xc"));

        server.route("/api/order/queryResultlForAlpay", new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                List<JSONObject> rows = store.where("payment", "out_trade_no", r.arg(0));
                if (rows.isEmpty()) {
                    return Apis.result("error");
                }
                JSONObject pay = rows.get(0);
                if (!store.paid.contains(pay.getString("out_trade_no"))) {
                    return Apis.result("pay_wait");
                }
                if (!"paid".equals(pay.getString("status"))) {
                    pay.put("status", "paid");
                    JSONObject plan = plan(store, pay.getString("date_type"));
                    if (plan != null) {
                        JSONObject user = store.find("users", pay.getString("owner"));
                        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar c = Calendar.getInstance();
                        user.put("is_vip", "1");
                        user.put("vip_begin_time", day.format(c.getTime()));
                        c.add(Calendar.MONTH, plan.getIntValue("months"));
                        user.put("vip_end_time", day.format(c.getTime()));
                    }
                }
                return Apis.result("pay_success");
            }
        });
    }

    private static StubServer.Handler alipay(final Store store, final String kind) {
        return new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject pay = order(store, kind, r, 0, "alipay");
                if (pay == null) {
                    return Apis.result("error");
                }
                JSONObject o = new JSONObject(true);
                o.put("orderInfo", "out_trade_no=" + pay.getString("out_trade_no") + "&total_amount="
                        + pay.getString("total_fee") + "&subject=" + ("xc".equals(kind) ? "运费结算" : "账户充值"));
                o.put("out_trade_no", pay.getString("out_trade_no"));
                return o.toJSONString();
            }
        };
    }

    private static StubServer.Handler unionpay(final Store store, final String kind) {
        return new StubServer.Handler() {
            public String handle(StubServer.Request r) {
                JSONObject pay = order(store, kind, r, 0, "unionpay");
                if (pay == null) {
                    return Apis.result("error");
                }
                JSONObject o = new JSONObject(true);
                o.put("orderInfo", pay.getString("out_trade_no"));
                return o.toJSONString();
            }
        };
    }

    /** The first segment is the app's bill type; the order's own values follow it. */
    private static StubServer.Handler wxpay(final Store store, final String kind) {
        return new StubServer.Handler() {
            public String handle(StubServer.Request r) throws Exception {
                JSONObject pay = order(store, kind, r, 1, "wxpay");
                JSONObject o = new JSONObject(true);
                if (pay == null) {
                    o.put("retcode", "-1");
                    o.put("retmsg", "订单参数不正确");
                    return o.toJSONString();
                }
                String no = pay.getString("out_trade_no");
                o.put("appid", "wx_stub");
                o.put("partnerid", "1900000109");
                o.put("prepayid", "wx" + no);
                o.put("noncestr", Long.toHexString(System.nanoTime()));
                o.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                o.put("package", "Sign=WXPay");
                StringBuilder sign = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest((o.toJSONString() + no).getBytes("utf-8"))) {
                    sign.append(String.format("%02X", b));
                }
                o.put("sign", sign.toString());
                o.put("out_trade_no", no);
                return o.toJSONString();
            }
        };
    }

    /**
     * Stores an unpaid payment from the request (owner, amount[, plan] from segment first on), or
     * returns null: no owner, an amount that is no positive number, an unknown plan or a price
     * other than the plan's, or a membership/top-up for an unknown user.
     */
    private static JSONObject order(Store store, String kind, StubServer.Request r, int first, String method) {
        String owner = r.arg(first);
        String dateType = r.arg(first + 2);
        BigDecimal fee;
        try {
            fee = new BigDecimal(r.arg(first + 1));
        } catch (NumberFormatException e) {
            return null;
        }
        if (owner.isEmpty() || fee.signum() <= 0 || "charge".equals(kind) && store.find("users", owner) == null) {
            return null;
        }
        if (!dateType.isEmpty()) {
            JSONObject plan = plan(store, dateType);
            if (plan == null || fee.compareTo(plan.getBigDecimal("cz_fee_price_real")) != 0) {
                return null;
            }
        }
        JSONObject pay = new JSONObject(true);
        pay.put("kind", kind);
        pay.put("owner", owner);
        pay.put("total_fee", fee.toPlainString());
        pay.put("date_type", dateType);
        pay.put("method", method);
        pay.put("status", "unpaid");
        pay = store.insert("payment", pay);
        pay.put("out_trade_no", ("xc".equals(kind) ? "XC" : "CZ")
                + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + pay.getString("id"));
        return pay;
    }

    private static JSONObject plan(Store store, String dateType) {
        List<JSONObject> plans = store.where("charge_fee", "date_type", dateType);
        return plans.isEmpty() ? null : plans.get(0);
    }
}
