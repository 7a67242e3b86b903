/*
 * Serializable mutable record of five text fields with plain getters and setters, so an instance
 * can be passed as a Serializable extra or stored in a Bundle.
 */
package com.belteren.whllcz.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and instances serialized before the change can then no longer be
 * read.
 */
public class AnnualEntity implements Serializable {

    private String bc_nj_date;
    private String carNjdNo;
    private String nj_address;
    private String xc_nj_date;
    private String njd_bz;

    public String getCarNjdNo() {
        return carNjdNo;
    }

    public void setCarNjdNo(String carNjdNo) {
        this.carNjdNo = carNjdNo;
    }

    public String getBc_nj_date() {
        return bc_nj_date;
    }

    public void setBc_nj_date(String bc_nj_date) {
        this.bc_nj_date = bc_nj_date;
    }

    public String getNj_address() {
        return nj_address;
    }

    public void setNj_address(String nj_address) {
        this.nj_address = nj_address;
    }

    public String getXc_nj_date() {
        return xc_nj_date;
    }

    public void setXc_nj_date(String xc_nj_date) {
        this.xc_nj_date = xc_nj_date;
    }

    public String getNjd_bz() {
        return njd_bz;
    }

    public void setNjd_bz(String njd_bz) {
        this.njd_bz = njd_bz;
    }

}
