/*
 * Holds a payment order string and its merchant trade number in a plain getter and setter bean
 * with no checks.
 */
package com.belteren.whllcz.entity;

/**
 * 支付宝订单：签好的订单串和商户订单号
 */
public class ALiPayEntity {
    private String orderInfo;
    private String out_trade_no;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
