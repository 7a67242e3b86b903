/*
 * Bean for a NewsEntity list reply; getters and setters expose the fields directly with no checks,
 * and each field stays null until a parser or caller sets it.
 */
package com.belteren.whllcz.entity;

import java.util.List;

/**
 * 消息接口的返回：code 为 "200" 时成功，data 为消息列表
 */
public class JsonNews {
    private String code;
    private String message;
    private List<NewsEntity> data;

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

    public List<NewsEntity> getData() {
        return data;
    }

    public void setData(List<NewsEntity> data) {
        this.data = data;
    }
}
