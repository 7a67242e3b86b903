/*
 * Holds one record built around recruit_, work_ and person_ fields as a serializable, mutable bean
 * with one plain getter and setter per field. Every field is text except recruit_tag, a String
 * array that the getter returns as the very reference the setter stored, so edits to its elements
 * are visible through both. Nothing is validated or defaulted, so unset fields read as null.
 */
package com.belteren.whllcz.entity;

import java.io.Serializable;

public class ZxzpEntity implements Serializable {
    private String id;
    private String recruit_company;
    private String recruit_position;
    private String work_city;
    private String work_year;
    private String work_price;
    private String person_contant;
    private String person_name;
    /**
     * hy_id is a String here, while jjypt_notice_gl stores its hy_id as an int, so moving the
     * value between the two needs an explicit conversion.
     */
    private String hy_id;
    private String person_gender;
    /**
     * person_age is a string, so no numeric range is enforced, and a caller needing arithmetic
     * must parse it: Integer.parseInt("25") gives 25, while an empty string throws
     * NumberFormatException.
     */
    private String person_age;
    private String work_address;
    /**
     * work_place, work_price and work_year each have a matching *_name field; each of the six is
     * set on its own, and the class never derives one from its partner, so a caller changing one
     * must also set the other to keep them consistent.
     */
    private String work_place_name;
    private String work_price_name;
    private String work_year_name;
    /**
     * fb_time and fb_status are plain strings with no format or allowed-value check.
     */
    private String fb_time;
    private String person_phone;
    private String person_email;
    private String work_contant;
    private String fb_status;
    private String company_phone;
    private String work_place;
    private String work_position;
    /**
     * recruit_tag may be null, empty or hold duplicates, and null and a zero-length array are
     * different values that callers must handle separately.
     */
    private String[] recruit_tag;
    /**
     * is_last is kept as text, not boolean, so its accessor uses the get prefix and bean
     * introspection yields the property is_last.
     */
    private String is_last;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPerson_contant() {
        return person_contant;
    }

    public void setPerson_contant(String person_contant) {
        this.person_contant = person_contant;
    }

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public String getPerson_gender() {
        return person_gender;
    }

    public void setPerson_gender(String person_gender) {
        this.person_gender = person_gender;
    }

    public String getPerson_age() {
        return person_age;
    }

    public void setPerson_age(String person_age) {
        this.person_age = person_age;
    }

    public String getWork_year() {
        return work_year;
    }

    public void setWork_year(String work_year) {
        this.work_year = work_year;
    }

    public String getWork_price() {
        return work_price;
    }

    public void setWork_price(String work_price) {
        this.work_price = work_price;
    }

    public String getWork_place() {
        return work_place;
    }

    public void setWork_place(String work_place) {
        this.work_place = work_place;
    }

    public String getPerson_phone() {
        return person_phone;
    }

    public void setPerson_phone(String person_phone) {
        this.person_phone = person_phone;
    }

    public String getPerson_email() {
        return person_email;
    }

    public void setPerson_email(String person_email) {
        this.person_email = person_email;
    }

    public String getWork_contant() {
        return work_contant;
    }

    public void setWork_contant(String work_contant) {
        this.work_contant = work_contant;
    }

    public String getWork_city() {
        return work_city;
    }

    public void setWork_city(String work_city) {
        this.work_city = work_city;
    }

    public String getWork_position() {
        return work_position;
    }

    public void setWork_position(String work_position) {
        this.work_position = work_position;
    }

    public String getFb_status() {
        return fb_status;
    }

    public void setFb_status(String fb_status) {
        this.fb_status = fb_status;
    }

    public String getCompany_phone() {
        return company_phone;
    }

    public void setCompany_phone(String company_phone) {
        this.company_phone = company_phone;
    }

    public String getHy_id() {
        return hy_id;
    }

    public void setHy_id(String hy_id) {
        this.hy_id = hy_id;
    }

    public String getWork_year_name() {
        return work_year_name;
    }

    public void setWork_year_name(String work_year_name) {
        this.work_year_name = work_year_name;
    }

    public String getWork_place_name() {
        return work_place_name;
    }

    public void setWork_place_name(String work_place_name) {
        this.work_place_name = work_place_name;
    }

    public String getWork_address() {
        return work_address;
    }

    public void setWork_address(String work_address) {
        this.work_address = work_address;
    }

    public String getRecruit_company() {
        return recruit_company;
    }

    public void setRecruit_company(String recruit_company) {
        this.recruit_company = recruit_company;
    }

    public String getFb_time() {
        return fb_time;
    }

    public void setFb_time(String fb_time) {
        this.fb_time = fb_time;
    }

    public String getWork_price_name() {
        return work_price_name;
    }

    public void setWork_price_name(String work_price_name) {
        this.work_price_name = work_price_name;
    }

    public String getRecruit_position() {
        return recruit_position;
    }

    public void setRecruit_position(String recruit_position) {
        this.recruit_position = recruit_position;
    }

    public String[] getRecruit_tag() {
        return recruit_tag;
    }

    public void setRecruit_tag(String[] recruit_tag) {
        this.recruit_tag = recruit_tag;
    }

    public String getIs_last() {
        return is_last;
    }

    public void setIs_last(String is_last) {
        this.is_last = is_last;
    }
}
