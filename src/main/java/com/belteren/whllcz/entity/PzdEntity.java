/*
 * Describes one shipping document: sender, receiver and their phone, send and receive addresses,
 * departure time, a selection flag and two status codes. Its goods lines live in child as
 * PzdGoodsEntity objects. Both classes implement Serializable, so a document serializes together
 * with its lines, provided the List implementation stored in child is itself serializable.
 */
package com.belteren.whllcz.entity;

import java.io.Serializable;
import java.util.List;

/**
 * dj_status 派单状态  1-未发单  2-配送中 3-配送完成 4-搁置
 * dj_bz 配单状态   0-完全配单 1-部分派单 2-完全派单
 */
public class PzdEntity implements Serializable {
    private String dj_number;//单据编号
    private String goods_sender;//发货人
    private String goods_receiver;//收货人
    private String goods_receiver_tel;//收货人电话
    private String send_address;//发货地址
    private String receive_address;//收货地址
    /**
     * child is null until setChild is called. getChild returns the stored list itself, so changes
     * made through that list show up in this entity.
     */
    private List<PzdGoodsEntity> child;
    /**
     * is_check starts false. isIs_check follows the JavaBeans is-prefix form for booleans, so
     * introspection sees a boolean property named is_check.
     */
    private boolean is_check=false;
    /**
     * dj_status and dj_bz hold the codes listed above as text, such as "2" rather than the number
     * 2, and their setters accept any string.
     */
    private String dj_status;
    private String dj_bz;
    private String fc_time;//发车时间

    public String getFc_time() {
        return fc_time;
    }

    public void setFc_time(String fc_time) {
        this.fc_time = fc_time;
    }

    public boolean isIs_check() {
        return is_check;
    }

    public void setIs_check(boolean is_check) {
        this.is_check = is_check;
    }

    public List<PzdGoodsEntity> getChild() {
        return child;
    }

    public void setChild(List<PzdGoodsEntity> child) {
        this.child = child;
    }

    public String getDj_number() {
        return dj_number;
    }

    public void setDj_number(String dj_number) {
        this.dj_number = dj_number;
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

    public String getGoods_sender() {
        return goods_sender;
    }

    public void setGoods_sender(String goods_sender) {
        this.goods_sender = goods_sender;
    }

    public String getGoods_receiver() {
        return goods_receiver;
    }

    public void setGoods_receiver(String goods_receiver) {
        this.goods_receiver = goods_receiver;
    }

    public String getGoods_receiver_tel() {
        return goods_receiver_tel;
    }

    public void setGoods_receiver_tel(String goods_receiver_tel) {
        this.goods_receiver_tel = goods_receiver_tel;
    }

    public String getDj_status() {
        return dj_status;
    }

    public void setDj_status(String dj_status) {
        this.dj_status = dj_status;
    }

    public String getDj_bz() {
        return dj_bz;
    }

    public void setDj_bz(String dj_bz) {
        this.dj_bz = dj_bz;
    }
}
