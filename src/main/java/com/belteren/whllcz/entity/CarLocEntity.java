/*
 * Holds one vehicle position record as plain serializable data: a car number, latitude and
 * longitude as doubles, an address, four numbered car_t/car_h string pairs, yd_number, a rotation
 * and a GPS time string. Each field is private and has a matching getter and setter with no logic
 * between them, so every value comes back exactly as it was set. Numeric fields start at 0.0 and
 * string fields start at null until they are assigned.
 */
package com.belteren.whllcz.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure. Adding,
 * removing or retyping a field therefore makes older serialized copies fail to deserialize.
 */
public class CarLocEntity implements Serializable {

    private String car_number;
    /**
     * gps_lat and gps_lng are primitive doubles. An unset position reads as 0.0 rather than null,
     * so it cannot be told apart by value from a real zero coordinate.
     */
    private double  gps_lat;
    private double gps_lng;
    private String car_address;
    /**
     * The t and h fields come in four numbered pairs held as strings, so any numeric use needs
     * parsing by the caller.
     */
    private String car_t1;
    private String car_h1;
    private String car_t2;
    private String car_h2;
    private String car_t3;
    private String car_h3;
    private String car_t4;
    private String car_h4;
    private String yd_number;
    /**
     * The setter accepts any double without a range check, including negative values and values
     * above 360.
     */
    private double loc_rotation;    //定位车旋转度数
    /**
     * The time is kept as an unparsed string, and no format is enforced here.
     */
    private String gps_time;

    public double getLoc_rotation() {
        return loc_rotation;
    }

    public void setLoc_rotation(double loc_rotation) {
        this.loc_rotation = loc_rotation;
    }

    public String getGps_time() {
        return gps_time;
    }

    public void setGps_time(String gps_time) {
        this.gps_time = gps_time;
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public double getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(double gps_lat) {
        this.gps_lat = gps_lat;
    }

    public double getGps_lng() {
        return gps_lng;
    }

    public void setGps_lng(double gps_lng) {
        this.gps_lng = gps_lng;
    }

    public String getCar_address() {
        return car_address;
    }

    public void setCar_address(String car_address) {
        this.car_address = car_address;
    }

    public String getCar_t1() {
        return car_t1;
    }

    public void setCar_t1(String car_t1) {
        this.car_t1 = car_t1;
    }

    public String getCar_h1() {
        return car_h1;
    }

    public void setCar_h1(String car_h1) {
        this.car_h1 = car_h1;
    }

    public String getCar_t2() {
        return car_t2;
    }

    public void setCar_t2(String car_t2) {
        this.car_t2 = car_t2;
    }

    public String getCar_h2() {
        return car_h2;
    }

    public void setCar_h2(String car_h2) {
        this.car_h2 = car_h2;
    }

    public String getCar_t3() {
        return car_t3;
    }

    public void setCar_t3(String car_t3) {
        this.car_t3 = car_t3;
    }

    public String getCar_h3() {
        return car_h3;
    }

    public void setCar_h3(String car_h3) {
        this.car_h3 = car_h3;
    }

    public String getCar_t4() {
        return car_t4;
    }

    public void setCar_t4(String car_t4) {
        this.car_t4 = car_t4;
    }

    public String getCar_h4() {
        return car_h4;
    }

    public void setCar_h4(String car_h4) {
        this.car_h4 = car_h4;
    }

    public String getYd_number() {
        return yd_number;
    }

    public void setYd_number(String yd_number) {
        this.yd_number = yd_number;
    }
}
