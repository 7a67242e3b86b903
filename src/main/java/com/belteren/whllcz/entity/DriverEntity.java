/*
 * Holds one serializable driver record of thirteen fields, ten Strings and three int status or
 * type codes, with plain accessors. It has an explicit no-argument constructor, a three-argument
 * constructor that fills the licence number, person ID and licence photo, and tomap, which copies
 * four fields into a HashMap keyed by field name.
 */
package com.belteren.whllcz.entity;

import java.io.Serializable;
import java.util.HashMap;

public class DriverEntity implements Serializable {

    private String driver_licence_num;
    private String person_id;
    private String driverLicencePhoto;
    private String hy_name;
    /**
     * An unset instance reads 0, which is none of the listed codes, and the setter accepts any int
     * without checking.
     */
    private int rengzheng_status; //1  已通过  2待审核 3审核不通过
    private String hy_realname;
    private String driver_licence_url;
    private String hy_tx_url;
    private String driver_tx;
    private String person_id_url;
    private String person_id_photo;
    /**
     * Because 0 is both the int default and a listed code, a field that was never set reads the
     * same as one explicitly set to 0.
     */
    private int driver_type;   //司机类型  1租车司机  2 车主  3 市场司机 0  用于从首页获取司机类型
    /**
     * The setter stores any int, so values outside the listed 0 to 2 are kept as given.
     */
    private int driver_rz_status;//0   未认证  1 不显示  认证中  2显示   认证中


    public String getPerson_id_photo() {
        return person_id_photo;
    }



    public void setPerson_id_photo(String person_id_photo) {
        this.person_id_photo = person_id_photo;
    }

    public int getDriver_rz_status() {
        return driver_rz_status;
    }

    public void setDriver_rz_status(int driver_rz_status) {
        this.driver_rz_status = driver_rz_status;
    }

    public String getPerson_id_url() {
        return person_id_url;
    }

    public void setPerson_id_url(String person_id_url) {
        this.person_id_url = person_id_url;
    }

    public int getDriver_type() {
        return driver_type;
    }

    public void setDriver_type(int driver_type) {
        this.driver_type = driver_type;
    }

    public int getRengzheng_status() {
        return rengzheng_status;
    }

    public void setRengzheng_status(int rengzheng_status) {
        this.rengzheng_status = rengzheng_status;
    }

    public String getHy_realname() {
        return hy_realname;
    }

    public void setHy_realname(String hy_realname) {
        this.hy_realname = hy_realname;
    }

    public String getDriver_licence_url() {
        return driver_licence_url;
    }

    public void setDriver_licence_url(String driver_licence_url) {
        this.driver_licence_url = driver_licence_url;
    }

    public String getHy_tx_url() {
        return hy_tx_url;
    }

    public void setHy_tx_url(String hy_tx_url) {
        this.hy_tx_url = hy_tx_url;
    }

    public String getDriver_tx() {
        return driver_tx;
    }

    public void setDriver_tx(String driver_tx) {
        this.driver_tx = driver_tx;
    }

    public String getDriver_licence_num() {
        return driver_licence_num;
    }

    public void setDriver_licence_num(String driver_licence_num) {
        this.driver_licence_num = driver_licence_num;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getDriverLicencePhoto() {
        return driverLicencePhoto;
    }

    public void setDriverLicencePhoto(String driverLicencePhoto) {
        this.driverLicencePhoto = driverLicencePhoto;
    }

    /**
     * Declaring the three-argument constructor removes Java's implicit no-argument one. This
     * explicit constructor is what keeps new DriverEntity() compiling.
     */
    public DriverEntity() {
    }

    public String getHy_name() {
        return hy_name;
    }

    public void setHy_name(String hy_name) {
        this.hy_name = hy_name;
    }

    /**
     * Each field other than the three taken from the arguments keeps its default, null for Strings
     * and 0 for ints.
     */
    public DriverEntity(String driver_licence_num, String person_id, String driverLicencePhoto) {
        this.driver_licence_num = driver_licence_num;
        this.person_id = person_id;
        this.hy_name=hy_name;
        this.driverLicencePhoto = driverLicencePhoto;
    }

    /**
     * Values come from the entity argument, not from this instance, so a.tomap(b) maps b. A null
     * argument throws NullPointerException. The keys are driver_licence_num, person_id, hy_name
     * and driverLicencePhoto, and an unset field is stored as a null value, which HashMap allows.
     * HashMap also gives no guaranteed iteration order for these keys.
     */
    public HashMap<String,String> tomap(DriverEntity entity) {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("driver_licence_num", entity.getDriver_licence_num());
        map.put("person_id", entity.getPerson_id());
        map.put("hy_name",entity.getHy_name());
        map.put("driverLicencePhoto", entity.getDriverLicencePhoto());
        return map;
    }
}
