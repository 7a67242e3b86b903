/*
 * A plain bean for a saved address: an id, the address text, its city, and latitude and longitude
 * held as strings, with no parsing or checks.
 */
package com.belteren.whllcz.entity;

/**
 * 常用地址：地址、所在城市和坐标
 */
public class Address {
    private String id;
    private String address;
    private String address_city;
    /**
     * Coordinates stay strings here; nothing in this class parses or validates them.
     */
    private String address_lat;
    private String address_lng;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_city() {
        return address_city;
    }

    public void setAddress_city(String address_city) {
        this.address_city = address_city;
    }

    public String getAddress_lat() {
        return address_lat;
    }

    public void setAddress_lat(String address_lat) {
        this.address_lat = address_lat;
    }

    public String getAddress_lng() {
        return address_lng;
    }

    public void setAddress_lng(String address_lng) {
        this.address_lng = address_lng;
    }
}
