/*
 * Models one payment record with twelve fields and can flatten it into an ordered string-to-string
 * map. Either build it empty and fill it through setters, or pass all twelve values to the full
 * constructor in declared order. toMap then reads every field except id through the getters of the
 * instance passed to it. fk_je is the only numeric field and is held as a nullable Double.
 */
package com.belteren.whllcz.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class PaymentEntity implements Serializable {
    private String id;
    private String fk_kh_name;
    private String fk_xm;
    private String fk_time;
    private String fk_account;
    /**
     * fk_je is a boxed Double, so it may be null; toMap turns it into text by string
     * concatenation.
     */
    private Double fk_je;
    private String pay_type;
    private String pay_bz;
    private String fk_jbr;
    private String fk_shr;
    private String fk_lrr;
    private String fkd_number;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFk_kh_name() {
        return fk_kh_name;
    }

    public void setFk_kh_name(String fk_kh_name) {
        this.fk_kh_name = fk_kh_name;
    }

    public String getFk_xm() {
        return fk_xm;
    }

    public void setFk_xm(String fk_xm) {
        this.fk_xm = fk_xm;
    }

    public String getFk_time() {
        return fk_time;
    }

    public void setFk_time(String fk_time) {
        this.fk_time = fk_time;
    }

    public String getFk_account() {
        return fk_account;
    }

    public void setFk_account(String fk_account) {
        this.fk_account = fk_account;
    }

    public Double getFk_je() {
        return fk_je;
    }

    public void setFk_je(Double fk_je) {
        this.fk_je = fk_je;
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

    public String getFk_jbr() {
        return fk_jbr;
    }

    public void setFk_jbr(String fk_jbr) {
        this.fk_jbr = fk_jbr;
    }

    public String getFk_shr() {
        return fk_shr;
    }

    public void setFk_shr(String fk_shr) {
        this.fk_shr = fk_shr;
    }

    public String getFk_lrr() {
        return fk_lrr;
    }

    public void setFk_lrr(String fk_lrr) {
        this.fk_lrr = fk_lrr;
    }

    public String getFkd_number() {
        return fkd_number;
    }

    public void setFkd_number(String fkd_number) {
        this.fkd_number = fkd_number;
    }

    /**
     * The no-argument constructor leaves every field null, for code that fills the record through
     * setters one by one.
     */
    public PaymentEntity() {
        super();
    }

    /**
     * Argument order matches the field order. Because eleven of the twelve parameters are Strings,
     * swapping two of them still compiles, so callers must keep positions straight.
     */
    public PaymentEntity(String id, String fk_kh_name, String fk_xm, String fk_time, String fk_account, Double fk_je, String pay_type, String pay_bz, String fk_jbr, String fk_shr, String fk_lrr, String fkd_number) {
        this.id = id;
        this.fk_kh_name = fk_kh_name;
        this.fk_xm = fk_xm;
        this.fk_time = fk_time;
        this.fk_account = fk_account;
        this.fk_je = fk_je;
        this.pay_type = pay_type;
        this.pay_bz = pay_bz;
        this.fk_jbr = fk_jbr;
        this.fk_shr = fk_shr;
        this.fk_lrr = fk_lrr;
        this.fkd_number = fkd_number;
    }

    /**
     * Reads from the argument, not from this, so a.toMap(b) returns b's values and ignores a's
     * fields. A null argument throws NullPointerException at the first getter call.
     */
    public Map<String, String> toMap(PaymentEntity paymentEntity){
        // LinkedHashMap keeps insertion order, so iteration yields fkd_number first and fk_lrr
        // last, matching the put calls below. id is never put. String fields left null are stored
        // as null values, which LinkedHashMap accepts.
        Map<String,String> map = new LinkedHashMap<>();
        map.put("fkd_number",paymentEntity.getFkd_number());
        map.put("fk_kh_name",paymentEntity.getFk_kh_name());
        map.put("fk_xm",paymentEntity.getFk_xm());
        map.put("fk_time",paymentEntity.getFk_time());
        map.put("fk_account",paymentEntity.getFk_account());
        // Concatenating with an empty string uses Double's text form. For example, 150.0 becomes
        // "150.0" and 12.5 becomes "12.5", while a null amount becomes the four-letter string
        // "null" rather than a null value.
        map.put("fk_je",paymentEntity.getFk_je()+"");
        map.put("pay_type",paymentEntity.getPay_type());
        map.put("pay_bz",paymentEntity.getPay_bz());
        map.put("fk_jbr",paymentEntity.getFk_jbr());
        map.put("fk_shr",paymentEntity.getFk_shr());
        map.put("fk_lrr",paymentEntity.getFk_lrr());

        return map;
    }


}
