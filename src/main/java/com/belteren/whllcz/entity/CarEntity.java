/*
 * Serializable, mutable record whose fields are almost all text, plus two ints and one boolean,
 * each reached through a plain getter and setter. One constructor fills eight of the fields, and
 * the no-argument constructor leaves everything at its default. tomap copies ten entries from a
 * given instance into a String map, with the carSpecial value fixed; the other fields never reach
 * the map. Several fields have similar names but are stored separately, and no setter updates a
 * sibling field.
 */
package com.belteren.whllcz.entity;

import java.io.Serializable;
import java.util.HashMap;

public class CarEntity implements Serializable {

    private String id;
    private String carNumber;
    private String sj_phone_num;
    /**
     * car_brand and carBrand are separate fields, as are carType and car_type_name; tomap reads
     * only carBrand and carType, so a value set through setCar_brand or setCar_type_name never
     * appears in the map.
     */
    private String car_model;
    private String car_brand;
    private String carType;
    private String carBrand;
    private String carLength;
    private String carLoad;
    private String carVolume;
    private String xingchezheng;
    private String carSpecial;
    private String carPhoto1;
    private String carPhoto2;
    private String xingchezhengPhoto;
    private String is_use_jd;
    private String car_owner_name;
    private String car_photo_url;
    /**
     * There are two separate coordinate pairs, car_lat/car_lng here and loc_lat/loc_lng below;
     * both are kept as text, and nothing copies one pair into the other.
     */
    private String car_lat;
    private String car_lng;
    /**
     * Stored as text and not computed here from either coordinate pair; it holds whatever a caller
     * sets.
     */
    private String distances;
    private String car_type_name;
    private String car_brand_name;
    private String car_length_name;
    /**
     * Primitive, so it defaults to false; its getter is isIs_check, following the JavaBean
     * is-prefix for booleans.
     */
    private boolean is_check;
    private String car_photo;
    private String car_photo_name;
    private String hy_tx_url;
    private String cz_name;
    private String cz_tel;

    /**
     * is_rz, is_gps, is_vip and is_foucs are Strings, not booleans, so any truth test must compare
     * text, and they start as null.
     */
    private String is_rz;
    private String is_gps;
    private String is_vip;
    private String loc_lat;
    private String loc_lng;
    private String res_id;
    private String is_foucs;
    /**
     * Primitive counter that reads back as 0 until set, unlike the String fields, which read back
     * as null.
     */
    private int check_num;


    public int getCheck_num() {
        return check_num;
    }

    public void setCheck_num(int check_num) {
        this.check_num = check_num;
    }

    public String getIs_rz() {
        return is_rz;
    }

    public void setIs_rz(String is_rz) {
        this.is_rz = is_rz;
    }

    public String getIs_gps() {
        return is_gps;
    }

    public void setIs_gps(String is_gps) {
        this.is_gps = is_gps;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public int getIs_bs() {
        return is_bs;
    }

    public void setIs_bs(int is_bs) {
        this.is_bs = is_bs;
    }

    /**
     * Declared after its accessors, which makes no difference to how it works; as an int it
     * defaults to 0.
     */
    private int is_bs;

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

    public String getLoc_lat() {
        return loc_lat;
    }

    public void setLoc_lat(String loc_lat) {
        this.loc_lat = loc_lat;
    }

    public String getLoc_lng() {
        return loc_lng;
    }

    public void setLoc_lng(String loc_lng) {
        this.loc_lng = loc_lng;
    }

    public String getCz_tel() {
        return cz_tel;
    }

    public void setCz_tel(String cz_tel) {
        this.cz_tel = cz_tel;
    }

    public String getCz_name() {
        return cz_name;
    }

    public void setCz_name(String cz_name) {
        this.cz_name = cz_name;
    }

    public String getHy_tx_url() {
        return hy_tx_url;
    }

    public void setHy_tx_url(String hy_tx_url) {
        this.hy_tx_url = hy_tx_url;
    }

    public String getCar_photo_name() {
        return car_photo_name;
    }

    public void setCar_photo_name(String car_photo_name) {
        this.car_photo_name = car_photo_name;
    }

    public String getCar_photo() {
        return car_photo;
    }

    public void setCar_photo(String car_photo) {
        this.car_photo = car_photo;
    }

    public String getCar_type_name() {
        return car_type_name;
    }

    public void setCar_type_name(String car_type_name) {
        this.car_type_name = car_type_name;
    }

    public String getCar_brand_name() {
        return car_brand_name;
    }

    public void setCar_brand_name(String car_brand_name) {
        this.car_brand_name = car_brand_name;
    }

    public String getCar_length_name() {
        return car_length_name;
    }

    public void setCar_length_name(String car_length_name) {
        this.car_length_name = car_length_name;
    }

    public String getRengzheng_status() {
        return rengzheng_status;
    }

    public void setRengzheng_status(String rengzheng_status) {
        this.rengzheng_status = rengzheng_status;
    }

    /**
     * Text field declared mid-class; like the rest it starts as null, and it is not part of tomap.
     */
    private String rengzheng_status;

    public boolean isIs_check() {
        return is_check;
    }

    public void setIs_check(boolean is_check) {
        this.is_check = is_check;
    }

    public String getCar_lat() {
        return car_lat;
    }

    public void setCar_lat(String car_lat) {
        this.car_lat = car_lat;
    }

    public String getCar_lng() {
        return car_lng;
    }

    public void setCar_lng(String car_lng) {
        this.car_lng = car_lng;
    }

    public String getDistances() {
        return distances;
    }

    public void setDistances(String distances) {
        this.distances = distances;
    }

    public String getCar_owner_name() {
        return car_owner_name;
    }

    public void setCar_owner_name(String car_owner_name) {
        this.car_owner_name = car_owner_name;
    }

    public String getCar_photo_url() {
        return car_photo_url;
    }

    public void setCar_photo_url(String car_photo_url) {
        this.car_photo_url = car_photo_url;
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

    public String getSj_phone_num() {
        return sj_phone_num;
    }

    public void setSj_phone_num(String sj_phone_num) {
        this.sj_phone_num = sj_phone_num;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_use_jd() {
        return is_use_jd;
    }

    public void setIs_use_jd(String is_use_jd) {
        this.is_use_jd = is_use_jd;
    }

    public String getCarType() {

        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarLength() {
        return carLength;
    }

    public void setCarLength(String carLength) {
        this.carLength = carLength;
    }

    public String getCarLoad() {
        return carLoad;
    }

    public void setCarLoad(String carLoad) {
        this.carLoad = carLoad;
    }

    public String getCarVolume() {
        return carVolume;
    }

    public void setCarVolume(String carVolume) {
        this.carVolume = carVolume;
    }

    public String getXingchezheng() {
        return xingchezheng;
    }

    public void setXingchezheng(String xingchezheng) {
        this.xingchezheng = xingchezheng;
    }

    public String getCarSpecial() {
        return carSpecial;
    }

    public void setCarSpecial(String carSpecial) {
        this.carSpecial = carSpecial;
    }

    public String getCarPhoto1() {
        return carPhoto1;
    }

    public void setCarPhoto1(String carPhoto1) {
        this.carPhoto1 = carPhoto1;
    }

    public String getCarPhoto2() {
        return carPhoto2;
    }

    public void setCarPhoto2(String carPhoto2) {
        this.carPhoto2 = carPhoto2;
    }

    public String getXingchezhengPhoto() {
        return xingchezhengPhoto;
    }

    public void setXingchezhengPhoto(String xingchezhengPhoto) {
        this.xingchezhengPhoto = xingchezhengPhoto;
    }

    /**
     * Fills only the eight listed fields; carType, carBrand, id and every other field stay null,
     * or 0 and false for the primitives, so tomap on such an instance gives null for carBrand and
     * carType.
     */
    public CarEntity(String carLength, String carLoad, String carVolume, String xingchezheng, String carSpecial, String carPhoto1, String carPhoto2, String xingchezhengPhoto) {

        this.carLength = carLength;
        this.carLoad = carLoad;
        this.carVolume = carVolume;
        this.xingchezheng = xingchezheng;
        this.carSpecial = carSpecial;
        this.carPhoto1 = carPhoto1;
        this.carPhoto2 = carPhoto2;
        this.xingchezhengPhoto = xingchezhengPhoto;
    }

    /**
     * Required because the other constructor exists: without it, new CarEntity() would not
     * compile. It leaves every field at its default.
     */
    public CarEntity() {
    }

    /**
     * Reads every value from the argument, not from this, so a.tomap(b) maps b and ignores the
     * receiver's fields; a null argument throws NullPointerException at the first getter. HashMap
     * accepts null values, so unset fields still appear as keys mapped to null.
     */
    public HashMap<String, String> tomap(CarEntity carEntity) {

        HashMap<String, String> map = new HashMap<>();
        map.put("carLength", carEntity.getCarLength());
        map.put("carLoad", carEntity.getCarLoad());
        map.put("carVolume", carEntity.getCarVolume());
        map.put("xingchezheng", carEntity.getXingchezheng());
        // Always the string "2", whatever getCarSpecial returns, so setCarSpecial has no effect on
        // the map.
        map.put("carSpecial","2");
        map.put("carPhoto1", carEntity.getCarPhoto1());
        map.put("carPhoto2", carEntity.getCarPhoto2());
        map.put("xingchezhengPhoto", carEntity.getXingchezhengPhoto());
        map.put("carBrand", carEntity.getCarBrand());
        map.put("carType", carEntity.getCarType());
        // Example: for an instance built with the eight-argument constructor alone, the map holds
        // the seven other constructor values as given, carSpecial as "2", and carBrand and carType
        // as null, ten entries in all.
        return map;

    }


}
