/*
 * Holds one user's profile as a mutable bean: every field is a String with a plain getter and
 * setter, and no accessor validates, converts or copies what it is given. Fields start as null and
 * stay null until their setter is called, so readers must handle null for anything never filled
 * in. Unlike YDEntity and ZxzpEntity, the class does not implement Serializable.
 */
package com.belteren.whllcz.entity;

public class UserEntity {
    /**
     * Bean introspection drops the get prefix and lowercases only the first letter, so
     * getPerson_id maps to the property person_id, matching this field; renaming a field without
     * its accessor pair, or the reverse, makes the two names diverge.
     */
    private String person_id;
    private String figureurl;
    private String is_face_reg;
    private String hy_rz_status;
    private String driver_rz_status;
    private String hy_tx_url;
    private String open_id;
    private String nickname;
    private String hy_account;
    private String renzheng_status;
    /**
     * Flags such as is_vip and is_face_reg are text rather than boolean, so a test on them is a
     * string comparison, and a null value must be handled before calling equals on it.
     */
    private String is_vip;
    /**
     * The two VIP times are raw strings with no parsing, so nothing here checks their format or
     * that the begin time comes before the end time.
     */
    private String vip_begin_time;
    private String vip_end_time;
    private String hy_name;
    private String hy_phone_no;

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getIs_face_reg() {
        return is_face_reg;
    }

    public void setIs_face_reg(String is_face_reg) {
        this.is_face_reg = is_face_reg;
    }

    public String getHy_rz_status() {
        return hy_rz_status;
    }

    public void setHy_rz_status(String hy_rz_status) {
        this.hy_rz_status = hy_rz_status;
    }

    public String getDriver_rz_status() {
        return driver_rz_status;
    }

    public void setDriver_rz_status(String driver_rz_status) {
        this.driver_rz_status = driver_rz_status;
    }

    public String getHy_tx_url() {
        return hy_tx_url;
    }

    public void setHy_tx_url(String hy_tx_url) {
        this.hy_tx_url = hy_tx_url;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHy_account() {
        return hy_account;
    }

    public void setHy_account(String hy_account) {
        this.hy_account = hy_account;
    }

    public String getRenzheng_status() {
        return renzheng_status;
    }

    public void setRenzheng_status(String renzheng_status) {
        this.renzheng_status = renzheng_status;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getVip_begin_time() {
        return vip_begin_time;
    }

    public void setVip_begin_time(String vip_begin_time) {
        this.vip_begin_time = vip_begin_time;
    }

    public String getVip_end_time() {
        return vip_end_time;
    }

    public void setVip_end_time(String vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    public String getHy_name() {
        return hy_name;
    }

    public void setHy_name(String hy_name) {
        this.hy_name = hy_name;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getHy_phone_no() {
        return hy_phone_no;
    }

    public void setHy_phone_no(String hy_phone_no) {
        this.hy_phone_no = hy_phone_no;
    }
}
