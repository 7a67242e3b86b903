/*
 * Holds two time strings, up_times and ygfy, all as Strings with plain accessors. Nothing is
 * parsed, so this class never checks that the begin time is before the end time, and never checks
 * that up_times is numeric.
 */
package com.belteren.whllcz.entity;

public class FeeInfo {
    private  String upprice_begin_time;
    private String upprice_end_time;
    private  String  up_times;
    private  String ygfy;

    public String getYgfy() {
        return ygfy;
    }

    public void setYgfy(String ygfy) {
        this.ygfy = ygfy;
    }

    public String getUpprice_begin_time() {
        return upprice_begin_time;
    }

    public void setUpprice_begin_time(String upprice_begin_time) {
        this.upprice_begin_time = upprice_begin_time;
    }

    public String getUpprice_end_time() {
        return upprice_end_time;
    }

    public void setUpprice_end_time(String upprice_end_time) {
        this.upprice_end_time = upprice_end_time;
    }

    public String getUp_times() {
        return up_times;
    }

    public void setUp_times(String up_times) {
        this.up_times = up_times;
    }
}
