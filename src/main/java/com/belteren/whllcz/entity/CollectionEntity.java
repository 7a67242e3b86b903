/*
 * Holds one serializable record of eleven String fields and one Double, each with a plain getter
 * and setter. Nothing here validates, converts or relates the values to each other.
 */
package com.belteren.whllcz.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field set alters the computed ID and breaks
 * reading earlier serialized instances.
 */
public class CollectionEntity implements Serializable {

    private String id;
    private String sk_kh_name;
    private String sk_xm;
    /**
     * sk_time is stored as raw text, and no date format is parsed or checked.
     */
    private String sk_time;
    /**
     * sk_account is a String, so its value is stored exactly as given, with no numeric parsing or
     * check.
     */
    private String  sk_account;
    /**
     * sk_je is a boxed Double, unlike the other fields, and is null until set. Unboxing it into a
     * double, for example in arithmetic or a comparison with a primitive, throws
     * NullPointerException on an unset instance.
     */
    private Double  sk_je;
    private String pay_type;
    private String pay_bz;
    private String sk_jbr;
    private String sk_shr;
    private String sk_lrr;
    private String sk_dj_number;

    public String getSk_dj_number() {
        return sk_dj_number;
    }

    public void setSk_dj_number(String sk_dj_number) {
        this.sk_dj_number = sk_dj_number;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSk_kh_name() {
        return sk_kh_name;
    }

    public void setSk_kh_name(String sk_kh_name) {
        this.sk_kh_name = sk_kh_name;
    }

    public String getSk_xm() {
        return sk_xm;
    }

    public void setSk_xm(String sk_xm) {
        this.sk_xm = sk_xm;
    }

    public String getSk_time() {
        return sk_time;
    }

    public void setSk_time(String sk_time) {
        this.sk_time = sk_time;
    }

    public String getSk_account() {
        return sk_account;
    }

    public void setSk_account(String sk_account) {
        this.sk_account = sk_account;
    }

    public Double getSk_je() {
        return sk_je;
    }

    public void setSk_je(Double sk_je) {
        this.sk_je = sk_je;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPay_bz() {
        return pay_bz;
    }

    public void setPay_bz(String pay_bz) {
        this.pay_bz = pay_bz;
    }

    public String getSk_jbr() {
        return sk_jbr;
    }

    public void setSk_jbr(String sk_jbr) {
        this.sk_jbr = sk_jbr;
    }

    public String getSk_shr() {
        return sk_shr;
    }

    public void setSk_shr(String sk_shr) {
        this.sk_shr = sk_shr;
    }

    public String getSk_lrr() {
        return sk_lrr;
    }

    public void setSk_lrr(String sk_lrr) {
        this.sk_lrr = sk_lrr;
    }
}
