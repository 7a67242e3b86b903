/*
 * Holds one reply with its DriverEntity list; no validation or copying is done, so getData returns
 * the same list object that setData received, or null if never set.
 */
package com.belteren.whllcz.entity;

import java.util.List;

/**
 * 服务器应答：code、message 和 data(DriverEntity 列表)
 */
public class JsonDriverEntity {
    private String code;
    private String message;
    private List<DriverEntity> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DriverEntity> getData() {
        return data;
    }

    public void setData(List<DriverEntity> data) {
        this.data = data;
    }
}
