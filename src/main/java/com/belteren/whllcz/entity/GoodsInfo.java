/*
 * Holds one goods record as seven String properties, each read and written through a plain
 * getter/setter pair with no validation, conversion or default, so every value stays null until
 * its setter runs. Because the class is Serializable, instances can be written with Java object
 * serialization or passed wherever a Serializable is required.
 */
package com.belteren.whllcz.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping a field changes that value, and copies serialized earlier then fail to read back.
 */
public class GoodsInfo implements Serializable
{
    private String id;
    private String goods_name;
    private String goods_volume;
    /**
     * Weight, volume and temperature are kept as text, so nothing here parses them. Any arithmetic
     * must parse them first and handle null or non-numeric input.
     */
    private String goods_weight;
    private String goods_temperature;
    private String goods_bz;

    public String getGoods_type_name() {
        return goods_type_name;
    }

    public void setGoods_type_name(String goods_type_name) {
        this.goods_type_name = goods_type_name;
    }

    private String goods_type_name;

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    private String goods_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_volume() {
        return goods_volume;
    }

    public void setGoods_volume(String goods_volume) {
        this.goods_volume = goods_volume;
    }

    public String getGoods_weight() {
        return goods_weight;
    }

    public void setGoods_weight(String goods_weight) {
        this.goods_weight = goods_weight;
    }

    public String getGoods_temperature() {
        return goods_temperature;
    }

    public void setGoods_temperature(String goods_temperature) {
        this.goods_temperature = goods_temperature;
    }

    public String getGoods_bz() {
        return goods_bz;
    }

    public void setGoods_bz(String goods_bz) {
        this.goods_bz = goods_bz;
    }
}
