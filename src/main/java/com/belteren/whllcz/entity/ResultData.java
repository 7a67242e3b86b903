/*
 * Loosely typed reply: each data element is a HashMap from field name to value, so readers must
 * cast the Object values themselves and handle missing keys, unlike the typed reply classes.
 */
package com.belteren.whllcz.entity;

import java.util.HashMap;
import java.util.List;

/**
 * 服务器应答：code、message 和 data(各条记录的字段表)
 */
public class ResultData {
    private String code;
    private String message;
    private List<HashMap<String, Object>> data;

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

    public List<HashMap<String, Object>> getData() {
        return data;
    }

    public void setData(List<HashMap<String, Object>> data) {
        this.data = data;
    }
}
