/*
 * Holds one line record: start and end address, loc, city and area strings, a vehicle type code
 * and length code with their display names, an int status, a boolean is_check flag and a child
 * list of TjdEntity. Every accessor stores or returns the value as given. The list is kept by
 * reference, so any change made through getChild() is seen by every holder of this object. Most
 * fields are declared below the accessors that use them, which Java allows for instance members.
 */
package com.belteren.whllcz.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also writes the child list and each of its elements, so those elements
 * must be serializable at run time or writeObject throws NotSerializableException. No
 * serialVersionUID is declared, so changing the fields changes the computed one.
 */
public class LineNewEntity implements Serializable {
    public String getNeed_car_length() {
        return need_car_length;
    }

    public void setNeed_car_length(String need_car_length) {
        this.need_car_length = need_car_length;
    }

    /**
     * need_car_type_name is stored apart from need_car_type, and no setter updates the other.
     * Changing a code therefore leaves its display name as it was.
     */
    public String getNeed_car_type_name() {
        return need_car_type_name;
    }

    public void setNeed_car_type_name(String need_car_type_name) {
        this.need_car_type_name = need_car_type_name;
    }

    public String getNeed_car_length_name() {
        return need_car_length_name;
    }

    public void setNeed_car_length_name(String need_car_length_name) {
        this.need_car_length_name = need_car_length_name;
    }

    /**
     * Under JavaBeans naming the is-prefix marks a boolean getter, so this pair exposes a property
     * named is_check, matching the field.
     */
    public boolean isIs_check() {
        return is_check;
    }

    public void setIs_check(boolean is_check) {
        this.is_check = is_check;
    }

    /**
     * Returns the stored list itself, which is null if setChild was never called. Callers
     * iterating it should check for null first.
     */
    public List<TjdEntity> getChild() {
        return child;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes the caller makes to that list
     * show up here.
     */
    public void setChild(List<TjdEntity> child) {
        this.child = child;
    }

    private String id;
    private String line_num;
    private String line_start_address;
    private String line_start_address_loc;
    private String line_start_city;
    private String line_start_area;
    private String line_end_address;
    private String line_end_address_loc;
    private String line_end_city;
    private String line_end_area;
    private String need_car_type;
    private String hy_id;
    private String create_time;

    public String getNeed_car_type() {
        return need_car_type;
    }

    public void setNeed_car_type(String need_car_type) {
        this.need_car_type = need_car_type;
    }

    /**
     * need_car_length and need_car_length_name have separate setters, and nothing keeps them in
     * step. Setting one leaves the other unchanged.
     */
    private String need_car_length;
    private String need_car_length_name;
    /**
     * Primitive boolean, so it starts false and can never be unset.
     */
    private boolean is_check;

    private String need_car_type_name;
    private List<TjdEntity> child;

    /**
     * Primitive int, so an instance that never had setStatus called reports 0, which cannot be
     * told apart from an explicit 0.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLine_num() {
        return line_num;
    }

    public void setLine_num(String line_num) {
        this.line_num = line_num;
    }

    public String getLine_start_address() {
        return line_start_address;
    }

    public void setLine_start_address(String line_start_address) {
        this.line_start_address = line_start_address;
    }

    public String getLine_start_address_loc() {
        return line_start_address_loc;
    }

    public void setLine_start_address_loc(String line_start_address_loc) {
        this.line_start_address_loc = line_start_address_loc;
    }

    public String getLine_start_city() {
        return line_start_city;
    }

    public void setLine_start_city(String line_start_city) {
        this.line_start_city = line_start_city;
    }

    public String getLine_start_area() {
        return line_start_area;
    }

    public void setLine_start_area(String line_start_area) {
        this.line_start_area = line_start_area;
    }

    public String getLine_end_address() {
        return line_end_address;
    }

    public void setLine_end_address(String line_end_address) {
        this.line_end_address = line_end_address;
    }

    public String getLine_end_address_loc() {
        return line_end_address_loc;
    }

    public void setLine_end_address_loc(String line_end_address_loc) {
        this.line_end_address_loc = line_end_address_loc;
    }

    public String getLine_end_city() {
        return line_end_city;
    }

    public void setLine_end_city(String line_end_city) {
        this.line_end_city = line_end_city;
    }

    public String getLine_end_area() {
        return line_end_area;
    }

    public void setLine_end_area(String line_end_area) {
        this.line_end_area = line_end_area;
    }

    public String getHy_id() {
        return hy_id;
    }

    public void setHy_id(String hy_id) {
        this.hy_id = hy_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
