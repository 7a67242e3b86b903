/*
 * Same code, message and list shape as the other reply beans, typed to EscEntity; code is a
 * String, so a success check compares text such as "200", not a number.
 */
package com.belteren.whllcz.entity;

import java.util.List;

/**
 * 二手车接口的返回：code 为 "200" 时成功，data 为车辆列表
 */
public class JsonEsc {
    private String code;
    private String message;
    private List<EscEntity> data;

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

    public List<EscEntity> getData() {
        return data;
    }

    public void setData(List<EscEntity> data) {
        this.data = data;
    }
}
