/*
 * Typed to LineNewEntity, though PzglActivity also parses its confirm-arrival reply into this
 * class and reads only getCode, leaving whatever data that reply holds unused.
 */
package com.belteren.whllcz.entity;

import java.util.List;

/**
 * 线路接口的返回：code 为 "200" 时成功，data 为线路列表
 */
public class JsonLine {
    private String code;
    private String message;
    private List<LineNewEntity> data;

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

    public List<LineNewEntity> getData() {
        return data;
    }

    public void setData(List<LineNewEntity> data) {
        this.data = data;
    }
}
