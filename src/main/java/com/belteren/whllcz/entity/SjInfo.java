/*
 * Groups one driver and vehicle profile: car and user ids, car model, brand and plate, an image
 * name, a person name, a qualification number and is_get_yx_order. Every field is a String with a
 * plain getter and setter, so even is_get_yx_order is kept as text rather than a boolean and must
 * be compared as text. The class does not implement Serializable.
 */
package com.belteren.whllcz.entity;

public class SjInfo {
    /**
     * car_id and userId are held side by side, and nothing in this class ties one to the other or
     * checks that either is present.
     */
    private String car_id;    // 车辆ID
    private String userId;    // 用户ID
    private String car_model;    // 车型
    private String car_brand;    // 车辆品牌
    private String car_num;    // 车牌号
    private String sj_img_name;    // 司机头像
    private String sj_name;    // 司机姓名
    private String sj_zz_num;    // 司机资质编号
    private String is_get_yx_order;    // 是否接收意向单

    public String getIs_get_yx_order() {
        return is_get_yx_order;
    }

    public void setIs_get_yx_order(String is_get_yx_order) {
        this.is_get_yx_order = is_get_yx_order;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getSj_zz_num() {
        return sj_zz_num;
    }

    public void setSj_zz_num(String sj_zz_num) {
        this.sj_zz_num = sj_zz_num;
    }

    public String getSj_img_name() {
        return sj_img_name;
    }

    public void setSj_img_name(String sj_img_name) {
        this.sj_img_name = sj_img_name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCar_num() {
        return car_num;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public String getCar_brand() {
        return car_brand;
    }

    public void setCar_brand(String car_brand) {
        this.car_brand = car_brand;
    }

    public String getCar_model() {
        return car_model;
    }

    public void setCar_model(String car_model) {
        this.car_model = car_model;
    }

    public String getSj_name() {
        return sj_name;
    }

    public void setSj_name(String sj_name) {
        this.sj_name = sj_name;
    }
}
