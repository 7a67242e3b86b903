/*
 * Holds one offer or order record and carries it across a Serializable boundary. Its fields run
 * from ids, company and plate through inspection-sheet amounts and dates to payment type, time and
 * amount. Every field is a String, so amounts and dates stay as text and any arithmetic or date
 * parsing is done by the caller. Several fields have two accessor pairs whose names differ only in
 * letter case, or in a missing get prefix. Each pair reads and writes the same field, so a value
 * set through one is returned by the other.
 */
package com.belteren.whllcz.entity;

import java.io.Serializable;

public class OfferEntity implements Serializable {
    /**
     * Every field starts as null until a setter fills it, and no setter checks, trims or converts
     * its input.
     */
    private String id;//报价ID
    private String company_name;//企业名称
    private String car_number;//车牌号
    private String cjje;//取件金额
    private String car_photo;
    private String car_type;//车辆/个人
    private String car_id;//司机ID
    private String pay_num;
    /**
     * status and is_success are separate strings, and nothing in this class keeps the two
     * consistent with each other.
     */
    private String status;//订单状态  from_where =1 为 1是 已报价未成功  2已成功已支付  0未支付
    private String is_success;//是否成功 1成功 0未成功
    private String jyd_num;//检验单编号
    private String Dd_type;//一检 二检 三检
    private String dd_num;//订单编号
    private String jyd_jy_zje;//检验单金额
    private String jyd_jy_date;//检验单日期
    private String jyd_jy_yzf;//已支付
    private String jyd_jy_wzf;//未支付
    private String pay_type;//支付类型 1微信|2支付宝
    private String pay_time;//支付时间
    private String pay_je;//收费金额
    private String server_name;//服务名称
    private String jyd_server;//服务单号

    public String getJyd_server() {
        return jyd_server;
    }

    public void setJyd_server(String jyd_server) {
        this.jyd_server = jyd_server;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getPay_je() {
        return pay_je;
    }

    public void setPay_je(String pay_je) {
        this.pay_je = pay_je;
    }

    public String getJyd_num() {
        return jyd_num;
    }

    public void setJyd_num(String jyd_num) {
        this.jyd_num = jyd_num;
    }

    public String getJyd_jy_yzf() {
        return jyd_jy_yzf;
    }

    public void setJyd_jy_yzf(String jyd_jy_yzf) {
        this.jyd_jy_yzf = jyd_jy_yzf;
    }

    public String getDd_num() {
        return dd_num;
    }

    public void setDd_num(String dd_num) {
        this.dd_num = dd_num;
    }

    public String getDd_type() {
        return Dd_type;
    }

    public void setDd_type(String dd_type) {
        // The parameter dd_type differs from the field Dd_type only in letter case, so this bare
        // assignment still writes the field without needing this.
        Dd_type = dd_type;
    }

    public String getJyd_jy_wzf() {
        return jyd_jy_wzf;
    }

    public void setJyd_jy_wzf(String jyd_jy_wzf) {
        this.jyd_jy_wzf = jyd_jy_wzf;
    }

    public String getJyd_jy_date() {
        return jyd_jy_date;
    }

    public void setJyd_jy_date(String jyd_jy_date) {
        this.jyd_jy_date = jyd_jy_date;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getJyd_jy_zje() {
        return jyd_jy_zje;
    }

    public void setJyd_jy_zje(String jyd_jy_zje) {
        this.jyd_jy_zje = jyd_jy_zje;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPay_num() {
        return pay_num;
    }

    public void setPay_num(String pay_num) {
        this.pay_num = pay_num;
    }

    public String getCjje() {
        return cjje;
    }

    public void setCjje(String cjje) {
        this.cjje = cjje;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * This is a second getter for jyd_num alongside getJyd_num. Both return the same field, so
     * callers may use either name and see the same value.
     */
    public String getjyd_num() {
        return jyd_num;
    }

    public void setjyd_num(String jyd_num) {
        this.jyd_num = jyd_num;
    }

    /**
     * Returns pay_type just as getPay_type does. Because it has no get prefix, JavaBeans-style
     * introspection does not treat it as a property getter.
     */
    public String pay_type() {
        return pay_type;
    }

    /**
     * setpay_type and setPay_type both write pay_type, so whichever runs last decides the stored
     * value.
     */
    public void setpay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    /**
     * Duplicates getJyd_jy_zje and setJyd_jy_zje on the same jyd_jy_zje field, so a value set
     * through either pair is visible through both.
     */
    public String getjyd_jy_zje() {
        return jyd_jy_zje;
    }

    public void setjyd_jy_zje(String jyd_jy_zje) {
        this.jyd_jy_zje = jyd_jy_zje;
    }

    /**
     * Mirrors getServer_name and setServer_name, reading and writing the same server_name field.
     */
    public String getserver_name() {
        return server_name;
    }

    public void setserver_name(String server_name) {
        this.server_name = server_name;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getCar_photo() {
        return car_photo;
    }

    public void setCar_photo(String car_photo) {
        this.car_photo = car_photo;
    }

    /**
     * getstatus and setstatus mirror getStatus and setStatus on the one status field. Mixing the
     * two pairs never creates separate values.
     */
    public String getstatus() {
        return status;
    }

    public void setstatus(String status) {
        this.status = status;
    }

    public String getIs_success() {
        return is_success;
    }

    public void setIs_success(String is_success) {
        this.is_success = is_success;
    }
}
