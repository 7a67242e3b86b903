/*
 * Holds one serializable record of fourteen String fields with plain getters and setters and no
 * logic. Every value, including quantities, times and phone numbers, is kept as unvalidated text.
 * Any decision based on these values, such as the id check noted on the field, is made by callers,
 * because this class only stores them.
 */
package com.belteren.whllcz.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the computed ID and older
 * serialized copies will no longer deserialize.
 */
public class GoodsEntity implements Serializable {

    /**
     * The class never tests id itself. A null or empty id is kept as given, and the caller's own
     * check decides which case applies.
     */
    private String id;          //id   如果有id则为编辑或查看货物详情
    private String goods_fh_address;  //货物发货地址
    private String goods_sh_address;  //货物收货地址
    /**
     * goods_fh_time is raw text, and no date format or time zone is parsed or enforced.
     */
    private String goods_fh_time;  //发货时间
    private String goods_name;     //货物名称
    /**
     * goods_sl and dw_sl are strings with no numeric check, so a non-numeric value is accepted and
     * any arithmetic needs parsing first.
     */
    private String goods_sl;       //货物数量
    private String dw_sl;          //单位数量
    private String ys_type;        //运输类型
    private String ys_car_type;    //运输车辆类型
    private String goods_lxr;      //联系人
    /**
     * The phone number is held as text, so leading zeros and separators are kept exactly as given.
     */
    private String goods_lx_tel;  //联系电话
    private String bz;            //备注
    private String sj_tx_url;     //司机头像
    /**
     * update_time is kept as an unparsed string, so ordering records by it compares text rather
     * than times.
     */
    private String update_time;   //修改时间  查车定位用

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getSj_tx_url() {
        return sj_tx_url;
    }

    public void setSj_tx_url(String sj_tx_url) {
        this.sj_tx_url = sj_tx_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_fh_address() {
        return goods_fh_address;
    }

    public void setGoods_fh_address(String goods_fh_address) {
        this.goods_fh_address = goods_fh_address;
    }

    public String getGoods_sh_address() {
        return goods_sh_address;
    }

    public void setGoods_sh_address(String goods_sh_address) {
        this.goods_sh_address = goods_sh_address;
    }

    public String getGoods_fh_time() {
        return goods_fh_time;
    }

    public void setGoods_fh_time(String goods_fh_time) {
        this.goods_fh_time = goods_fh_time;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_sl() {
        return goods_sl;
    }

    public void setGoods_sl(String goods_sl) {
        this.goods_sl = goods_sl;
    }

    public String getDw_sl() {
        return dw_sl;
    }

    public void setDw_sl(String dw_sl) {
        this.dw_sl = dw_sl;
    }

    public String getYs_type() {
        return ys_type;
    }

    public void setYs_type(String ys_type) {
        this.ys_type = ys_type;
    }

    public String getYs_car_type() {
        return ys_car_type;
    }

    public void setYs_car_type(String ys_car_type) {
        this.ys_car_type = ys_car_type;
    }

    public String getGoods_lxr() {
        return goods_lxr;
    }

    public void setGoods_lxr(String goods_lxr) {
        this.goods_lxr = goods_lxr;
    }

    public String getGoods_lx_tel() {
        return goods_lx_tel;
    }

    public void setGoods_lx_tel(String goods_lx_tel) {
        this.goods_lx_tel = goods_lx_tel;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }
}
