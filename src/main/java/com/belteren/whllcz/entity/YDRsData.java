package com.belteren.whllcz.entity;

import java.util.List;

/**
 * 服务器应答：code、message 和 data(运单 YDEntity 列表)
 */
public class YDRsData {
    private String code;
    private String message;
    private List<YDEntity> data;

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

    public List<YDEntity> getData() {
        return data;
    }

    public void setData(List<YDEntity> data) {
        this.data = data;
    }
}
