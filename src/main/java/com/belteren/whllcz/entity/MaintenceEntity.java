/*
 * Holds eight String fields for one car_byd_no record: two dates, lc values, a je value, an
 * address and a byd_bz note. Each field has an unchecked getter/setter pair, so unset values stay
 * null. The class is Serializable but declares no serialVersionUID, so the computed one changes
 * whenever the fields change.
 */
package com.belteren.whllcz.entity;

import java.io.Serializable;

public class MaintenceEntity implements Serializable
{
    private String car_byd_no;
    /**
     * Dates are plain strings with no enforced format. Sorting them with compareTo only works if
     * every writer uses the same zero-padded layout.
     */
    private String bcby_date;
    /**
     * bcby_lc, bcby_je and xcby_lc are text. Parse them before any arithmetic or numeric
     * comparison, since "9" sorts after "10" as a string.
     */
    private String bcby_lc;
    private String bcby_je;
    private String by_address;
    private String xcby_date;
    private String xcby_lc;
    private String byd_bz;

    public String getCar_byd_no() {
        return car_byd_no;
    }

    public void setCar_byd_no(String car_byd_no) {
        this.car_byd_no = car_byd_no;
    }

    public String getBcby_date() {
        return bcby_date;
    }

    public void setBcby_date(String bcby_date) {
        this.bcby_date = bcby_date;
    }

    public String getBcby_lc() {
        return bcby_lc;
    }

    public void setBcby_lc(String bcby_lc) {
        this.bcby_lc = bcby_lc;
    }

    public String getBy_address() {
        return by_address;
    }

    public void setBy_address(String by_address) {
        this.by_address = by_address;
    }

    public String getXcby_date() {
        return xcby_date;
    }

    public void setXcby_date(String xcby_date) {
        this.xcby_date = xcby_date;
    }

    public String getBcby_je() {
        return bcby_je;
    }

    public void setBcby_je(String bcby_je) {
        this.bcby_je = bcby_je;
    }

    public String getXcby_lc() {
        return xcby_lc;
    }

    public void setXcby_lc(String xcby_lc) {
        this.xcby_lc = xcby_lc;
    }

    public String getByd_bz() {
        return byd_bz;
    }

    public void setByd_bz(String byd_bz) {
        this.byd_bz = byd_bz;
    }
}
