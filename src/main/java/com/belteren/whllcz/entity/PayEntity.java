/*
 * Groups six totals and the dd_num they belong to: total_fee, total_wzf_fee, total_yzf_fee,
 * total_time, total_km and total_zl. All are kept as strings, so no sums, rounding or unit
 * conversion happen here. The class does not implement Serializable, so it cannot be passed where
 * a Serializable is required.
 */
package com.belteren.whllcz.entity;

public class PayEntity {
    private String total_fee;
    private String total_wzf_fee;
    private String total_yzf_fee;
    private String total_time;
    private String total_km;
    private String total_zl;
    /**
     * dd_num is the only field that is not a total; it ties the six totals to one order number.
     */
    private String dd_num;


    public String getDd_num() {
        return dd_num;
    }

    public void setDd_num(String dd_num) {
        this.dd_num = dd_num;
    }

    public String getTotal_zl() {
        return total_zl;
    }

    public void setTotal_zl(String total_zl) {
        this.total_zl = total_zl;
    }

    public String getTotal_km() {
        return total_km;
    }

    public void setTotal_km(String total_km) {
        this.total_km = total_km;
    }

    public String getTotal_time() {
        return total_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getTotal_wzf_fee() {
        return total_wzf_fee;
    }

    public void setTotal_wzf_fee(String total_wzf_fee) {
        this.total_wzf_fee = total_wzf_fee;
    }

    public String getTotal_yzf_fee() {
        return total_yzf_fee;
    }

    public void setTotal_yzf_fee(String total_yzf_fee) {
        this.total_yzf_fee = total_yzf_fee;
    }
}
