/*
 * Holds one xc record for a car_num and dd_num: a status, begin and end times, total km, time and
 * fee, start and end lat/lng, and start and end addresses. Each accessor reads or writes its field
 * unchanged. Nothing derives the totals from the coordinates or times, so callers must keep these
 * consistent. The class is not Serializable.
 */
package com.belteren.whllcz.entity;

public class MyXcInfo {


    /**
     * xc_status and xc_total_time are primitive int and default to 0, while the km, fee and
     * coordinate fields are boxed Double and default to null.
     */
    private int xc_status;
    private String car_num;
    private String dd_num;

    /**
     * Begin and end times are Strings, so computing a duration from them requires parsing. Nothing
     * here ties them to xc_total_time.
     */
    private String xc_begin_time;
    private String xc_end_time;

    /**
     * Unboxing a null Double throws NullPointerException. For example, double km =
     * getXc_total_km() fails before the setter runs, so check for null first.
     */
    private Double xc_total_km;
    private int xc_total_time;
    /**
     * A Double cannot hold most decimal fractions exactly; 0.1 + 0.2 gives 0.30000000000000004.
     * Round the fee before displaying or comparing it.
     */
    private Double xc_total_fee;

    /**
     * Each coordinate is a separate Double with no range check, so a latitude outside -90 to 90 is
     * stored as given.
     */
    private Double xc_start_lat;
    private Double xc_start_lng;
    private Double xc_end_lat;
    private Double xc_end_lng;
    private String xc_start_address;
    private String xc_end_address;

    public String getXc_begin_time() {
        return xc_begin_time;
    }

    public void setXc_begin_time(String xc_begin_time) {
        this.xc_begin_time = xc_begin_time;
    }

    public String getXc_end_time() {
        return xc_end_time;
    }

    public void setXc_end_time(String xc_end_time) {
        this.xc_end_time = xc_end_time;
    }

    public Double getXc_total_km() {
        return xc_total_km;
    }

    public void setXc_total_km(Double xc_total_km) {
        this.xc_total_km = xc_total_km;
    }

    public int getXc_total_time() {
        return xc_total_time;
    }

    public void setXc_total_time(int xc_total_time) {
        this.xc_total_time = xc_total_time;
    }

    public Double getXc_total_fee() {
        return xc_total_fee;
    }

    public void setXc_total_fee(Double xc_total_fee) {
        this.xc_total_fee = xc_total_fee;
    }

    public int getXc_status() {
        return xc_status;
    }

    public void setXc_status(int xc_status) {
        this.xc_status = xc_status;
    }

    public String getCar_num() {
        return car_num;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public String getDd_num() {
        return dd_num;
    }

    public void setDd_num(String dd_num) {
        this.dd_num = dd_num;
    }

    public Double getXc_start_lat() {
        return xc_start_lat;
    }

    public void setXc_start_lat(Double xc_start_lat) {
        this.xc_start_lat = xc_start_lat;
    }

    public Double getXc_start_lng() {
        return xc_start_lng;
    }

    public void setXc_start_lng(Double xc_start_lng) {
        this.xc_start_lng = xc_start_lng;
    }

    public Double getXc_end_lat() {
        return xc_end_lat;
    }

    public void setXc_end_lat(Double xc_end_lat) {
        this.xc_end_lat = xc_end_lat;
    }

    public Double getXc_end_lng() {
        return xc_end_lng;
    }

    public void setXc_end_lng(Double xc_end_lng) {
        this.xc_end_lng = xc_end_lng;
    }

    public String getXc_start_address() {
        return xc_start_address;
    }

    public void setXc_start_address(String xc_start_address) {
        this.xc_start_address = xc_start_address;
    }

    public String getXc_end_address() {
        return xc_end_address;
    }

    public void setXc_end_address(String xc_end_address) {
        this.xc_end_address = xc_end_address;
    }
}
