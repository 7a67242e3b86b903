/*
 * Holds one record with an id, line_num, tjd_num, city, address, a location string, area and
 * create_time, all as strings with plain accessors and no validation. It implements Serializable,
 * so it can be passed wherever a Serializable is required.
 */
package com.belteren.whllcz.entity;

import java.io.Serializable;

public class TjdEntity implements Serializable {
    private String id;//	汽车ID
    private String line_num;
    private String tjd_num;//	String		审检单单号
    private String tjd_city;//	String		审检城市
    private String tjd_address;//	String		推荐点地址
    /**
     * tjd_address_loc keeps the location as a single string, so any splitting or parsing into
     * parts happens outside this class.
     */
    private String tjd_address_loc;//	String		审检点定位
    private String tjd_area;//	String		审检区域
    /**
     * create_time is text, so ordering records by it depends on the string format the caller
     * stores.
     */
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLine_num() {
        return line_num;
    }

    public void setLine_num(String line_num) {
        this.line_num = line_num;
    }

    public String getTjd_address() {
        return tjd_address;
    }

    public void setTjd_address(String tjd_address) {
        this.tjd_address = tjd_address;
    }

    public String getTjd_num() {
        return tjd_num;
    }

    public void setTjd_num(String tjd_num) {
        this.tjd_num = tjd_num;
    }

    public String getTjd_city() {
        return tjd_city;
    }

    public void setTjd_city(String tjd_city) {
        this.tjd_city = tjd_city;
    }

    public String getTjd_address_loc() {
        return tjd_address_loc;
    }

    public void setTjd_address_loc(String tjd_address_loc) {
        this.tjd_address_loc = tjd_address_loc;
    }

    public String getTjd_area() {
        return tjd_area;
    }

    public void setTjd_area(String tjd_area) {
        this.tjd_area = tjd_area;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
