/*
 * Describes one goods line as kept in PzdEntity's child list. It holds identifying numbers,
 * quantity, goods fields, freight, send and receive addresses, goods_code and goods_name, plus a
 * selection flag and an int status. Quantity and freight are strings, so summing several lines
 * means parsing them in the caller. Each line keeps its own addresses, independent of those on the
 * PzdEntity that holds it, and nothing here keeps the two in step.
 */
package com.belteren.whllcz.entity;

import java.io.Serializable;

/**
 * goods_code
 * 商品的待派单:0-无状态，1-已装车,2-已派单
 */
public class PzdGoodsEntity implements Serializable {
    private String jh_num;//计划单编号
    private String fh_num;//发货编号
    private String goods_sl;//数量
    private String goods_gw;//货物规格
    private String goods_nw;//网建
    private String goods_yf;//运费
    private String send_address;//发货地址
    private String receive_address;//收货地址
    /**
     * goods_code holds the state codes listed above as a String, separate from the int status
     * field. Neither setter checks that a value falls among the listed codes.
     */
    private String goods_code;
    private String goods_name;
    /**
     * A line created without setters has is_check false and status 0, the int default.
     */
    private boolean is_check=false;
    private int status;

    public boolean isIs_check() {
        return is_check;
    }

    public void setIs_check(boolean is_check) {
        this.is_check = is_check;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public String getJh_num() {
        return jh_num;
    }

    public void setJh_num(String jh_num) {
        this.jh_num = jh_num;
    }

    public String getFh_num() {
        return fh_num;
    }

    public void setFh_num(String fh_num) {
        this.fh_num = fh_num;
    }

    public String getGoods_sl() {
        return goods_sl;
    }

    public void setGoods_sl(String goods_sl) {
        this.goods_sl = goods_sl;
    }

    public String getGoods_gw() {
        return goods_gw;
    }

    public void setGoods_gw(String goods_gw) {
        this.goods_gw = goods_gw;
    }

    public String getGoods_nw() {
        return goods_nw;
    }

    public void setGoods_nw(String goods_nw) {
        this.goods_nw = goods_nw;
    }

    public String getGoods_yf() {
        return goods_yf;
    }

    public void setGoods_yf(String goods_yf) {
        this.goods_yf = goods_yf;
    }

    public String getSend_address() {
        return send_address;
    }

    public void setSend_address(String send_address) {
        this.send_address = send_address;
    }

    public String getReceive_address() {
        return receive_address;
    }

    public void setReceive_address(String receive_address) {
        this.receive_address = receive_address;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
