/*
 * Holds four string values, pj_sum, pj_average, wc_sum and wx_sum, each with one getter and setter
 * and no logic between them. pj_average is stored exactly as given and is not computed from pj_sum
 * here.
 */
package com.belteren.whllcz.entity;

public class PjInfo {
    private String pj_sum;
    private String pj_average;
    private String wc_sum;
    private String wx_sum;

    public String getPj_average() {
        return pj_average;
    }

    public void setPj_average(String pj_average) {
        this.pj_average = pj_average;
    }

    public String getPj_sum() {
        return pj_sum;
    }

    public void setPj_sum(String pj_sum) {
        this.pj_sum = pj_sum;
    }

    public String getWc_sum() {
        return wc_sum;
    }

    public void setWc_sum(String wc_sum) {
        this.wc_sum = wc_sum;
    }

    public String getWx_sum() {
        return wx_sum;
    }

    public void setWx_sum(String wx_sum) {
        this.wx_sum = wx_sum;
    }
}
