/*
 * Holds a ServerPjEntity list next to string code and message; getters return fields as stored, so
 * a missing list comes back null and must be checked before iterating.
 */
package com.belteren.whllcz.entity;

import java.util.List;

/**
 * 评价接口的返回：code 为 "200" 时成功，data 为评价列表
 */
public class JsonServerPj {
    private String code;
    private String message;
    private List<ServerPjEntity> data;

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

    public List<ServerPjEntity> getData() {
        return data;
    }

    public void setData(List<ServerPjEntity> data) {
        this.data = data;
    }
}
