/*
 * A plain bean whose getters and setters let a parser fill it; nothing checks code here, so
 * callers must test it before trusting the CarLocEntity list, which may be null.
 */
package com.belteren.whllcz.entity;

import java.util.List;

/**
 * 运单车辆位置的返回：code 为 "200" 时成功，data 为车辆位置列表
 */
public class JsonCarLoc {
    private String code;
    private String message;
    private List<CarLocEntity> data;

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

    public List<CarLocEntity> getData() {
        return data;
    }

    public void setData(List<CarLocEntity> data) {
        this.data = data;
    }
}
