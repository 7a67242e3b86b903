/*
 * Carries a JdSettingEntity list beside the status strings; since code is a String, comparing with
 * the constant first, as PzglActivity does with "200", also tolerates a null code.
 */
package com.belteren.whllcz.entity;

import java.util.List;

/**
 * 接单设置接口的返回：code 为 "200" 时成功，data 为设置列表
 */
public class JsonJdSetting {
    private String code;
    private String message;
    private List<JdSettingEntity> data;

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

    public List<JdSettingEntity> getData() {
        return data;
    }

    public void setData(List<JdSettingEntity> data) {
        this.data = data;
    }
}
