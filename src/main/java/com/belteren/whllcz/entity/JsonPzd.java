/*
 * PzglActivity parses the load sheet query into this type and accepts it only when code equals
 * "200" and getData is non-null; an empty list still passes that test.
 */
package com.belteren.whllcz.entity;

import java.util.List;

/**
 * 配载单的返回：code 为 "200" 时成功，data 为配载单列表
 */
public class JsonPzd {
    private String code;
    private String message;
    private List<PzdEntity> data;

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

    public List<PzdEntity> getData() {
        return data;
    }

    public void setData(List<PzdEntity> data) {
        this.data = data;
    }
}
