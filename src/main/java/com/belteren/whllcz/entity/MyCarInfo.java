/*
 * Gathers a car's details, its driver's sj_ fields, photo and image names, and several codes into
 * one mutable bean with a getter/setter pair per field. Text values are Strings. Counts, codes and
 * flags are boxed Integer, and car_zlc is a Double, so each starts as null and an unset value
 * stays distinct from 0. Accessors neither copy nor check anything. The class is not Serializable,
 * so Java object serialization cannot write it.
 */
package com.belteren.whllcz.entity;

/**
 * Fields are declared in scattered places, some after the accessors that read them. Java allows
 * this for instance fields, so their order carries no meaning.
 */
public class MyCarInfo {

    private String create_time;
    private String id;
    private String car_brand;
    private String car_colour;
    private String car_driving_license;
    private String car_img_name;
    private String car_model;
    private String car_num;
    private String car_owner;
    private String sj_name;
    private String sj_phone_num;
    private String sj_zz_num;
    private String yy_type;
    /**
     * car_zc_date is a String with no format enforced, so ordering or parsing it depends on every
     * writer using the same layout.
     */
    private String car_zc_date;
    private String car_ysz_photo;
    private String car_sbdm_xsz_photo;
    private String car_jqx_photo;
    private String car_yyx_photo;

    public String getZlgs_name() {
        return zlgs_name;
    }

    public void setZlgs_name(String zlgs_name) {
        this.zlgs_name = zlgs_name;
    }

    private String zlgs_name;

    /**
     * Because these are boxed types, unboxing a getter result that was never set throws
     * NullPointerException. For example, int n = getNum() fails while num is still null, so check
     * for null first.
     */
    private Integer num;
    private Integer car_yy_type;
    /**
     * car_zlc is a Double, and Double.equals compares exact bits. A stored 0.1 + 0.2 therefore
     * does not equal a stored 0.3.
     */
    private Double car_zlc;
    private Integer car_seats;

    private String car_driving_photo;
    /**
     * car_is_zlgs is an Integer code, while car_zlgs and zlgs_name are separate Strings. No
     * accessor keeps the three consistent, so changing one leaves the others as they were.
     */
    private Integer car_is_zlgs;
    private String car_zlgs;
    private String car_syr;


    /**
     * sj_age and sj_sex are Integer, so null means unset, which is distinct from 0.
     */
    private Integer sj_age;
    private Integer sj_sex;



    private Integer status;
    private String hy_tx_url;

    public String getHy_tx_url() {
        return hy_tx_url;
    }

    public void setHy_tx_url(String hy_tx_url) {
        this.hy_tx_url = hy_tx_url;
    }

    public String getSj_zz_num() {
        return sj_zz_num;
    }

    public void setSj_zz_num(String sj_zz_num) {
        this.sj_zz_num = sj_zz_num;
    }

    public String getYy_type() {
        return yy_type;
    }

    public void setYy_type(String yy_type) {
        this.yy_type = yy_type;
    }

    public String getSj_name() {
        return sj_name;
    }

    public void setSj_name(String sj_name) {
        this.sj_name = sj_name;
    }

    public String getSj_phone_num() {
        return sj_phone_num;
    }

    public void setSj_phone_num(String sj_phone_num) {
        this.sj_phone_num = sj_phone_num;
    }

    /**
     * sj_is_sh is declared among the accessors. Like the other boxed fields, it is null until set.
     */
    private Integer sj_is_sh;

    public Integer getSj_is_sh() {
        return sj_is_sh;
    }

    public void setSj_is_sh(Integer sj_is_sh) {
        this.sj_is_sh = sj_is_sh;
    }

    public Integer getSj_age() {
        return sj_age;
    }

    public void setSj_age(Integer sj_age) {
        this.sj_age = sj_age;
    }

    public Integer getSj_sex() {
        return sj_sex;
    }

    public void setSj_sex(Integer sj_sex) {
        this.sj_sex = sj_sex;
    }

    public String getSj_id_card() {
        return sj_id_card;
    }

    public void setSj_id_card(String sj_id_card) {
        this.sj_id_card = sj_id_card;
    }

    public String getSj_bank_card() {
        return sj_bank_card;
    }

    public void setSj_bank_card(String sj_bank_card) {
        this.sj_bank_card = sj_bank_card;
    }

    public String getSj_driver_license() {
        return sj_driver_license;
    }

    public void setSj_driver_license(String sj_driver_license) {
        this.sj_driver_license = sj_driver_license;
    }

    public String getSj_driver_license_firstsl_date() {
        return sj_driver_license_firstsl_date;
    }

    public void setSj_driver_license_firstsl_date(String sj_driver_license_firstsl_date) {
        this.sj_driver_license_firstsl_date = sj_driver_license_firstsl_date;
    }

    /**
     * The ID card, bank card and driver license values are held as plain Strings and returned
     * exactly as stored. This class does no masking or formatting.
     */
    private String sj_id_card;
    private String sj_bank_card;
    private String sj_driver_license;
    private String sj_driver_license_firstsl_date;

    public String getSj_img_name() {
        return sj_img_name;
    }

    public void setSj_img_name(String sj_img_name) {
        this.sj_img_name = sj_img_name;
    }

    private String sj_img_name;
    public String getCar_zlgs() {
        return car_zlgs;
    }

    public void setCar_zlgs(String car_zlgs) {
        this.car_zlgs = car_zlgs;
    }

    public Integer getCar_is_zlgs() {
        return car_is_zlgs;
    }

    public void setCar_is_zlgs(Integer car_is_zlgs) {
        this.car_is_zlgs = car_is_zlgs;
    }

    public String getCar_ysz_photo() {
        return car_ysz_photo;
    }

    public void setCar_ysz_photo(String car_ysz_photo) {
        this.car_ysz_photo = car_ysz_photo;
    }

    public String getCar_sbdm_xsz_photo() {
        return car_sbdm_xsz_photo;
    }

    public void setCar_sbdm_xsz_photo(String car_sbdm_xsz_photo) {
        this.car_sbdm_xsz_photo = car_sbdm_xsz_photo;
    }

    public String getCar_colour() {
        return car_colour;
    }

    public void setCar_colour(String car_colour) {
        this.car_colour = car_colour;
    }

    public String getCar_driving_photo() {
        return car_driving_photo;
    }

    public void setCar_driving_photo(String car_driving_photo) {
        this.car_driving_photo = car_driving_photo;
    }

    public String getCar_jqx_photo() {
        return car_jqx_photo;
    }

    public void setCar_jqx_photo(String car_jqx_photo) {
        this.car_jqx_photo = car_jqx_photo;
    }

    public String getCar_yyx_photo() {
        return car_yyx_photo;
    }

    public void setCar_yyx_photo(String car_yyx_photo) {
        this.car_yyx_photo = car_yyx_photo;
    }

    public String getCar_zc_date() {
        return car_zc_date;
    }

    public void setCar_zc_date(String car_zc_date) {
        this.car_zc_date = car_zc_date;
    }

    public String getCar_syr() {
        return car_syr;
    }

    public void setCar_syr(String car_syr) {
        this.car_syr = car_syr;
    }

    /**
     * Returns the boxed count. It is null rather than 0 when setNum was never called.
     */
    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    /**
     * getId and setId are far apart, with the setter near the end of the class, but both act on
     * the same id field.
     */
    public String getId() {
        return id;
    }

    public String getCar_brand() {
        return car_brand;
    }

    public void setCar_brand(String car_brand) {
        this.car_brand = car_brand;
    }

    public String getCar_driving_license() {
        return car_driving_license;
    }

    public void setCar_driving_license(String car_driving_license) {
        this.car_driving_license = car_driving_license;
    }

    public String getCar_img_name() {
        return car_img_name;
    }

    public void setCar_img_name(String car_img_name) {
        this.car_img_name = car_img_name;
    }

    public String getCar_model() {
        return car_model;
    }

    public void setCar_model(String car_model) {
        this.car_model = car_model;
    }

    public String getCar_num() {
        return car_num;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public String getCar_owner() {
        return car_owner;
    }

    public void setCar_owner(String car_owner) {
        this.car_owner = car_owner;
    }

    public Integer getCar_seats() {
        return car_seats;
    }

    public void setCar_seats(Integer car_seats) {
        this.car_seats = car_seats;
    }

    /**
     * car_synx is declared at the bottom of the class but read here. Using an instance field
     * inside a method before its declaration is legal.
     */
    public Integer getCar_synx() {
        return car_synx;
    }

    public void setCar_synx(Integer car_synx) {
        this.car_synx = car_synx;
    }

    public Integer getCar_yy_type() {
        return car_yy_type;
    }

    public void setCar_yy_type(Integer car_yy_type) {
        this.car_yy_type = car_yy_type;
    }

    public Double getCar_zlc() {
        return car_zlc;
    }

    public void setCar_zlc(Double car_zlc) {
        this.car_zlc = car_zlc;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * status is a boxed Integer, unlike the int status in LineNewEntity, so null here means it was
     * never set.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    private Integer car_synx;


}
