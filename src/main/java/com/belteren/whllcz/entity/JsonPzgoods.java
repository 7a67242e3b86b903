/*
 * Reply bean typed to PzdGoodsEntity; no method here reads code or message, so success handling
 * lives with whoever parses the reply and walks the goods list.
 */
package com.belteren.whllcz.entity;

import java.util.List;

/**
 * 配载单货物的返回：code 为 "200" 时成功，data 为货物列表
 */
public class JsonPzgoods {
    private String code;
    private String message;
    private List<PzdGoodsEntity> data;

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

    public List<PzdGoodsEntity> getData() {
        return data;
    }

    public void setData(List<PzdGoodsEntity> data) {
        this.data = data;
    }
}
