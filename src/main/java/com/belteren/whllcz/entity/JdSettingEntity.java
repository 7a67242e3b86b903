/*
 * Carries nine String settings: a start city and address, an end address, begin and end times, two
 * gps strings, a km value and hy_id. Every accessor passes its value through unchanged. Nothing is
 * parsed or checked, so unset fields are null, and any string is accepted, including an empty or
 * malformed one. Unlike GoodsInfo, the class is not Serializable.
 */
package com.belteren.whllcz.entity;

public class JdSettingEntity
{

    private String yd_start_city;
    private String yd_start_address;
    private String hy_id;
    /**
     * Begin and end times are plain strings with no format enforced. Comparing them with compareTo
     * orders them correctly only if every writer uses the same zero-padded layout.
     */
    private String yd_begin_time;
    private String yd_end_address;
    private String yd_end_time;
    /**
     * Each gps value is a single String rather than separate number fields, so callers that read
     * it must split it and reject bad formats themselves.
     */
    private String yd_start_address_gps;
    private String yd_end_address_gps;
    /**
     * yd_setting_km is text too. Parse it before comparing or computing, since string order puts
     * "10" before "9".
     */
    private String yd_setting_km;

    public String getYd_start_city() {
        return yd_start_city;
    }

    public void setYd_start_city(String yd_start_city) {
        this.yd_start_city = yd_start_city;
    }

    public String getYd_start_address() {
        return yd_start_address;
    }

    public void setYd_start_address(String yd_start_address) {
        this.yd_start_address = yd_start_address;
    }

    public String getYd_start_address_gps() {
        return yd_start_address_gps;
    }

    public void setYd_start_address_gps(String yd_start_address_gps) {
        this.yd_start_address_gps = yd_start_address_gps;
    }

    public String getYd_end_address() {
        return yd_end_address;
    }

    public void setYd_end_address(String yd_end_address) {
        this.yd_end_address = yd_end_address;
    }

    public String getYd_end_address_gps() {
        return yd_end_address_gps;
    }

    public void setYd_end_address_gps(String yd_end_address_gps) {
        this.yd_end_address_gps = yd_end_address_gps;
    }

    public String getHy_id() {
        return hy_id;
    }

    public void setHy_id(String hy_id) {
        this.hy_id = hy_id;
    }

    public String getYd_begin_time() {
        return yd_begin_time;
    }

    public void setYd_begin_time(String yd_begin_time) {
        this.yd_begin_time = yd_begin_time;
    }


    public String getYd_end_time() {
        return yd_end_time;
    }

    public void setYd_end_time(String yd_end_time) {
        this.yd_end_time = yd_end_time;
    }

    public String getYd_setting_km() {
        return yd_setting_km;
    }

    public void setYd_setting_km(String yd_setting_km) {
        this.yd_setting_km = yd_setting_km;
    }
}
