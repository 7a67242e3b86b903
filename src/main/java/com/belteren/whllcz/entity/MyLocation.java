/*
 * Mutable value object with no logic; lat and lng are doubles and rotate a float, all zero by
 * default, while city and address stay null until set.
 */
package com.belteren.whllcz.entity;

/**
 * 地图上的一个位置：坐标、城市、地址和车头转角
 */
public class MyLocation {
    private double lat;
    private double lng;
    private String city;
    private String address;
    /**
     * A float with no unit conversion or range check here; whatever value is set is returned
     * unchanged.
     */
    private float rotate;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }
}
