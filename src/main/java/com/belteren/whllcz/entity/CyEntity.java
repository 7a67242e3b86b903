/*
 * Holds ten String fields with plain getters and setters and no logic. It does not implement
 * Serializable, unlike CarLocEntity, so ObjectOutputStream rejects an instance with
 * NotSerializableException. The accessor order differs from the field order but has no effect on
 * behaviour.
 */
package com.belteren.whllcz.entity;

public class CyEntity {

    /**
     * car_length is kept as text, so comparing lengths requires parsing by the caller.
     */
    private String car_length;
    private String start_address;
    private String end_address;
    private String car_number;
    /**
     * goff_time is an unparsed string, and no format or time zone is applied.
     */
    private String goff_time;
    private String car_type;
    private String sj_lx_tel;
    /**
     * is_vip is a String rather than a boolean. Callers must compare it against the exact text
     * supplied instead of testing true or false, and it is null when unset.
     */
    private String is_vip;
    private String sj_name;
    private String sj_tx_url;

    public String getSj_lx_tel() {
        return sj_lx_tel;
    }

    public void setSj_lx_tel(String sj_lx_tel) {
        this.sj_lx_tel = sj_lx_tel;
    }

    public String getCar_length() {
        return car_length;
    }

    public void setCar_length(String car_length) {
        this.car_length = car_length;
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getEnd_address() {
        return end_address;
    }

    public void setEnd_address(String end_address) {
        this.end_address = end_address;
    }

    public String getGoff_time() {
        return goff_time;
    }

    public void setGoff_time(String goff_time) {
        this.goff_time = goff_time;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getSj_name() {
        return sj_name;
    }

    public void setSj_name(String sj_name) {
        this.sj_name = sj_name;
    }

    public String getSj_tx_url() {
        return sj_tx_url;
    }

    public void setSj_tx_url(String sj_tx_url) {
        this.sj_tx_url = sj_tx_url;
    }

    public String getStart_address() {
        return start_address;
    }

    public void setStart_address(String start_address) {
        this.start_address = start_address;
    }
}
