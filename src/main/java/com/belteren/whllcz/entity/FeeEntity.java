/*
 * Holds four cz_ strings and a date_type and date_type_name pair, each with a plain getter and
 * setter. Amounts and the discount are stored as text, with no parsing or arithmetic.
 */
package com.belteren.whllcz.entity;

public class FeeEntity {
    private String cz_fee_price;
    private String cz_discount;
    /**
     * cz_fee_price_real is set on its own, and nothing here derives it from cz_fee_price and
     * cz_discount. The caller must keep the three values consistent.
     */
    private String cz_fee_price_real;
    private String cz_bz;

    /**
     * date_type and date_type_name are independent fields, so setting one never updates the other.
     */
    private String date_type;
    private String date_type_name;


    public String   getCz_fee_price() {
        return cz_fee_price;
    }

    public void setCz_fee_price(String cz_fee_price) {
        this.cz_fee_price = cz_fee_price;
    }

    public String getCz_discount() {
        return cz_discount;
    }

    public void setCz_discount(String cz_discount) {
        this.cz_discount = cz_discount;
    }

    public String getCz_fee_price_real() {
        return cz_fee_price_real;
    }

    public void setCz_fee_price_real(String cz_fee_price_real) {
        this.cz_fee_price_real = cz_fee_price_real;
    }

    public String getCz_bz() {
        return cz_bz;
    }

    public void setCz_bz(String cz_bz) {
        this.cz_bz = cz_bz;
    }

    public String getDate_type() {
        return date_type;
    }

    public void setDate_type(String date_type) {
        this.date_type = date_type;
    }

    public String getDate_type_name() {
        return date_type_name;
    }

    public void setDate_type_name(String date_type_name) {
        this.date_type_name = date_type_name;
    }
}
