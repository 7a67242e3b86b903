/*
 * No defaults: code, message and the Address list all start null, so a reply without data leaves
 * getData returning null rather than an empty list.
 */
package com.belteren.whllcz.entity;

import java.util.List;

/**
 * 常用地址接口的返回：code 为 "200" 时成功，data 为地址列表
 */
public class JsonAddress {
    private String code;
    private String message;
    private List<Address> data;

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

    public List<Address> getData() {
        return data;
    }

    public void setData(List<Address> data) {
        this.data = data;
    }
}
