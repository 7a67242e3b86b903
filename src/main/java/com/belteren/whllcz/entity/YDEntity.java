/*
 * Carries one record as a mutable bean: plain fields with one getter and one setter each, grouped
 * under the two inline headings, plus two lists of GoodsInfo. The accessors neither validate nor
 * copy, so a List passed to setData or setChild is the same object later returned by getData or
 * getChild, and changes made through either reference show up in both. Every scalar value,
 * coordinates and times included, is text, and each field starts as null until set. Java
 * serialization of this object also needs every GoodsInfo held in those lists to be serializable
 * when it is written.
 */
package com.belteren.whllcz.entity;

import java.io.Serializable;
import java.util.List;

public class YDEntity implements Serializable {
    //接单
    private String id;
    /**
     * Send and receive city are held apart from the full send_address and receive_address strings
     * further down; nothing derives one from the other, so a caller updating an address must set
     * the matching city field itself.
     */
    private String send_address_city;
    private String receive_address_city;
    /**
     * Identifiers such as id, res_id and yd_owner_id are strings, so comparing them needs equals
     * rather than ==, which compares references.
     */
    private String res_id;
    private String hy_tx_url;
    private String create_time;
    private String yd_car_type_name;
    private String hy_name;
    /**
     * data and child are separate lists: setting or clearing one leaves the other untouched, and
     * each may be null, empty or hold duplicates, since no setter checks its argument.
     */
    private List<GoodsInfo> data;
    /**
     * yd_order_time, create_time and yd_date are all unparsed strings; their format is whatever
     * the producer supplies, and no ordering between them is enforced.
     */
    private String yd_order_time;
    private String yd_time_type;
    private String lx_distances;
    private String yd_jd_car;
    private String hz_name;
    private String hz_tel;
    private String yd_read_text;
    /**
     * cz_is_pj, is_pj, is_foucs and hz_is_pj are independent String flags; setting one never
     * changes another, and any string, including null, is accepted.
     */
    private String cz_is_pj;
    private String is_pj;
    private String is_foucs;
    private String hz_is_pj;
    private List<GoodsInfo> child;
    private String yd_owner_id;
    /**
     * Coordinates are kept as strings, so a caller that needs numbers must parse them;
     * Double.parseDouble throws NullPointerException for an unset value and NumberFormatException
     * for an empty one.
     */
    private String send_address_lat;
    private String send_address_lng;
    /**
     * The send pair uses the prefix send_address while the receive pair uses receiver_address,
     * unlike receive_address_city above; each accessor follows its own field exactly, so
     * getReceiver_address_lat yields the property receiver_address_lat.
     */
    private String receiver_address_lat;
    private String receiver_address_lng;

    //订单详情
    private String yd_number;
    /**
     * yd_car_type and yd_car_type_name are set separately, and nothing keeps the two in step.
     */
    private String yd_car_type;
    private String yd_date;
    private String send_address;
    private String goods_sender;
    private String yd_sender_tel;
    private String receive_address;
    private String goods_receiver;
    private String yd_receiver_tel;
    private String goods_name;
    /**
     * goods_wight is stored as text, so no numeric range or sign check applies, and null and the
     * empty string stay distinct values.
     */
    private String goods_wight;
    private String yd_yjyj;
    private String yd_zzyj;
    /**
     * yd_status is free text: the class defines no allowed values, so any string, including null,
     * can be stored, and no change from one value to another is checked.
     */
    private String yd_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSend_address_city() {
        return send_address_city;
    }

    public void setSend_address_city(String send_address_city) {
        this.send_address_city = send_address_city;
    }

    public String getReceive_address_city() {
        return receive_address_city;
    }

    public void setReceive_address_city(String receive_address_city) {
        this.receive_address_city = receive_address_city;
    }

    public String getIs_foucs() {
        return is_foucs;
    }

    public void setIs_foucs(String is_foucs) {
        this.is_foucs = is_foucs;
    }

    public String getRes_id() {
        return res_id;
    }

    public void setRes_id(String res_id) {
        this.res_id = res_id;
    }

    public String getHy_tx_url() {
        return hy_tx_url;
    }

    public void setHy_tx_url(String hy_tx_url) {
        this.hy_tx_url = hy_tx_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getYd_car_type_name() {
        return yd_car_type_name;
    }

    public void setYd_car_type_name(String yd_car_type_name) {
        this.yd_car_type_name = yd_car_type_name;
    }

    public String getHy_name() {
        return hy_name;
    }

    public void setHy_name(String hy_name) {
        this.hy_name = hy_name;
    }

    public List<GoodsInfo> getData() {
        return data;
    }

    public void setData(List<GoodsInfo> data) {
        this.data = data;
    }

    public String getYd_order_time() {
        return yd_order_time;
    }

    public void setYd_order_time(String yd_order_time) {
        this.yd_order_time = yd_order_time;
    }

    public String getYd_time_type() {
        return yd_time_type;
    }

    public void setYd_time_type(String yd_time_type) {
        this.yd_time_type = yd_time_type;
    }

    public String getLx_distances() {
        return lx_distances;
    }

    public void setLx_distances(String lx_distances) {
        this.lx_distances = lx_distances;
    }

    public String getYd_jd_car() {
        return yd_jd_car;
    }

    public void setYd_jd_car(String yd_jd_car) {
        this.yd_jd_car = yd_jd_car;
    }

    public String getHz_name() {
        return hz_name;
    }

    public void setHz_name(String hz_name) {
        this.hz_name = hz_name;
    }

    public String getHz_tel() {
        return hz_tel;
    }

    public void setHz_tel(String hz_tel) {
        this.hz_tel = hz_tel;
    }

    public String getYd_read_text() {
        return yd_read_text;
    }

    public void setYd_read_text(String yd_read_text) {
        this.yd_read_text = yd_read_text;
    }

    public List<GoodsInfo> getChild() {
        return child;
    }

    public void setChild(List<GoodsInfo> child) {
        this.child = child;
    }

    public String getYd_owner_id() {
        return yd_owner_id;
    }

    public void setYd_owner_id(String yd_owner_id) {
        this.yd_owner_id = yd_owner_id;
    }

    public String getCz_is_pj() {
        return cz_is_pj;
    }

    public void setCz_is_pj(String cz_is_pj) {
        this.cz_is_pj = cz_is_pj;
    }

    public String getHz_is_pj() {
        return hz_is_pj;
    }

    public void setHz_is_pj(String hz_is_pj) {
        this.hz_is_pj = hz_is_pj;
    }

    public String getIs_pj() {
        return is_pj;
    }

    public void setIs_pj(String is_pj) {
        this.is_pj = is_pj;
    }

    public String getSend_address_lat() {
        return send_address_lat;
    }

    public void setSend_address_lat(String send_address_lat) {
        this.send_address_lat = send_address_lat;
    }

    public String getSend_address_lng() {
        return send_address_lng;
    }

    public void setSend_address_lng(String send_address_lng) {
        this.send_address_lng = send_address_lng;
    }

    public String getReceiver_address_lat() {
        return receiver_address_lat;
    }

    public void setReceiver_address_lat(String receiver_address_lat) {
        this.receiver_address_lat = receiver_address_lat;
    }

    public String getReceiver_address_lng() {
        return receiver_address_lng;
    }

    public void setReceiver_address_lng(String receiver_address_lng) {
        this.receiver_address_lng = receiver_address_lng;
    }

    public String getYd_zzyj() {
        return yd_zzyj;
    }

    public void setYd_zzyj(String yd_zzyj) {
        this.yd_zzyj = yd_zzyj;
    }

    public String getYd_number() {
        return yd_number;
    }

    public void setYd_number(String yd_number) {
        this.yd_number = yd_number;
    }

    public String getYd_car_type() {
        return yd_car_type;
    }

    public void setYd_car_type(String yd_car_type) {
        this.yd_car_type = yd_car_type;
    }

    public String getYd_date() {
        return yd_date;
    }

    public void setYd_date(String yd_date) {
        this.yd_date = yd_date;
    }

    public String getSend_address() {
        return send_address;
    }

    public void setSend_address(String send_address) {
        this.send_address = send_address;
    }

    public String getGoods_sender() {
        return goods_sender;
    }

    public void setGoods_sender(String goods_sender) {
        this.goods_sender = goods_sender;
    }

    public String getYd_sender_tel() {
        return yd_sender_tel;
    }

    public void setYd_sender_tel(String yd_sender_tel) {
        this.yd_sender_tel = yd_sender_tel;
    }

    public String getReceive_address() {
        return receive_address;
    }

    public void setReceive_address(String receive_address) {
        this.receive_address = receive_address;
    }

    public String getGoods_receiver() {
        return goods_receiver;
    }

    public void setGoods_receiver(String goods_receiver) {
        this.goods_receiver = goods_receiver;
    }

    public String getYd_receiver_tel() {
        return yd_receiver_tel;
    }

    public void setYd_receiver_tel(String yd_receiver_tel) {
        this.yd_receiver_tel = yd_receiver_tel;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_wight() {
        return goods_wight;
    }

    public void setGoods_wight(String goods_wight) {
        this.goods_wight = goods_wight;
    }

    public String getYd_yjyj() {
        return yd_yjyj;
    }

    public void setYd_yjyj(String yd_yjyj) {
        this.yd_yjyj = yd_yjyj;
    }

    public String getYd_status() {
        return yd_status;
    }

    public void setYd_status(String yd_status) {
        this.yd_status = yd_status;
    }
}
