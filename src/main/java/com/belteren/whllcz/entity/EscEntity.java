/*
 * Holds one listing of fifteen fields with plain accessors: fourteen Strings and one String array.
 * The array is the only value held by reference. Prices, distances, years and times are all kept
 * as text. The class does not implement Serializable.
 */
package com.belteren.whllcz.entity;

public class EscEntity {
   private String gear_type;//挡位类型
    private String used_power_type;//动力类型
    private String car_photo;//车辆图片
    private String car_brand_name;//车辆品牌
    /**
     * used_travel_num is a string, so it is neither validated nor usable in arithmetic without
     * parsing.
     */
    private String used_travel_num;//行驶公里数
    private String car_person_phone;//车辆联系电话
    /**
     * Because car_price is text, sorting it as a string orders lexicographically. For example,
     * "900" sorts after "1200", since the character '9' is greater than '1'.
     */
    private String car_price;//车辆价格
    /**
     * car_lag is null until set and may have any length, including zero.
     */
    private String[] car_lag;//服务选择
    private String fb_time;//发布时间
    private String car_pl;//车辆排量
    /**
     * buy_car_year is text, and no range or digit check applies.
     */
    private String buy_car_year;//购车年份
    private String used_bz;
    /**
     * is_last is a String rather than a boolean, so callers compare its exact text.
     */
    private String is_last;
    private String car_type_name;
    private String car_model_name;

    public String getGear_type() {
        return gear_type;
    }

    public void setGear_type(String gear_type) {
        this.gear_type = gear_type;
    }

    public String getCar_model_name() {
        return car_model_name;
    }

    public void setCar_model_name(String car_model_name) {
        this.car_model_name = car_model_name;
    }

    public String getCar_type_name() {
        return car_type_name;
    }

    public void setCar_type_name(String car_type_name) {
        this.car_type_name = car_type_name;
    }

    public String getUsed_power_type() {
        return used_power_type;
    }

    public void setUsed_power_type(String used_power_type) {
        this.used_power_type = used_power_type;
    }

    public String getCar_photo() {
        return car_photo;
    }

    public void setCar_photo(String car_photo) {
        this.car_photo = car_photo;
    }

    public String getCar_brand_name() {
        return car_brand_name;
    }

    public void setCar_brand_name(String car_brand_name) {
        this.car_brand_name = car_brand_name;
    }

    public String getUsed_travel_num() {
        return used_travel_num;
    }

    public void setUsed_travel_num(String used_travel_num) {
        this.used_travel_num = used_travel_num;
    }

    public String getCar_person_phone() {
        return car_person_phone;
    }

    public void setCar_person_phone(String car_person_phone) {
        this.car_person_phone = car_person_phone;
    }

    public String getCar_price() {
        return car_price;
    }

    public void setCar_price(String car_price) {
        this.car_price = car_price;
    }

    /**
     * The getter returns the stored array itself, not a copy. Writing into the returned array
     * changes this object's state.
     */
    public String[] getCar_lag() {
        return car_lag;
    }

    /**
     * The setter keeps the caller's array instance, so later changes the caller makes to its
     * elements show through getCar_lag.
     */
    public void setCar_lag(String[] car_lag) {
        this.car_lag = car_lag;
    }

    public String getFb_time() {
        return fb_time;
    }

    public void setFb_time(String fb_time) {
        this.fb_time = fb_time;
    }

    public String getCar_pl() {
        return car_pl;
    }

    public void setCar_pl(String car_pl) {
        this.car_pl = car_pl;
    }

    public String getBuy_car_year() {
        return buy_car_year;
    }

    public void setBuy_car_year(String buy_car_year) {
        this.buy_car_year = buy_car_year;
    }

    public String getUsed_bz() {
        return used_bz;
    }

    public void setUsed_bz(String used_bz) {
        this.used_bz = used_bz;
    }

    public String getIs_last() {
        return is_last;
    }

    public void setIs_last(String is_last) {
        this.is_last = is_last;
    }
}
