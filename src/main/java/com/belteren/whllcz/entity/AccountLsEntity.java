/*
 * Mutable record of five text fields, each with a plain getter and setter and no parsing, checks
 * or derived values.
 */
package com.belteren.whllcz.entity;

public class AccountLsEntity {
    private String jyls_id;
    private String fs_type_name;
    /**
     * This is a String like every field here, so it starts as null, and any caller that needs a
     * number must parse it and handle null or malformed text.
     */
    private String fs_je;
    private String fs_time;
    private String fs_bz;

    public String getJyls_id() {
        return jyls_id;
    }

    public void setJyls_id(String jyls_id) {
        this.jyls_id = jyls_id;
    }

    public String getFs_type_name() {
        return fs_type_name;
    }

    public void setFs_type_name(String fs_type_name) {
        this.fs_type_name = fs_type_name;
    }

    public String getFs_je() {
        return fs_je;
    }

    public void setFs_je(String fs_je) {
        this.fs_je = fs_je;
    }

    public String getFs_time() {
        return fs_time;
    }

    public void setFs_time(String fs_time) {
        this.fs_time = fs_time;
    }

    public String getFs_bz() {
        return fs_bz;
    }

    public void setFs_bz(String fs_bz) {
        this.fs_bz = fs_bz;
    }
}
