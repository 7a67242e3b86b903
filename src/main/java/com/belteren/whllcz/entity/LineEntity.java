/*
 * Route record with begin and end address strings and a string id; is_default is kept as text
 * rather than a boolean, so any check on it must compare strings, and every field is null until
 * set.
 */
package com.belteren.whllcz.entity;

public class LineEntity {
    private String begin_address;
    private String end_address;
    private String id;
    private String is_default;

    public String getBegin_address() {
        return begin_address;
    }

    public void setBegin_address(String begin_address) {
        this.begin_address = begin_address;
    }

    public String getEnd_address() {
        return end_address;
    }

    public void setEnd_address(String end_address) {
        this.end_address = end_address;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
