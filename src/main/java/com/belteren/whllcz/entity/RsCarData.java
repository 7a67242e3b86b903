package com.belteren.whllcz.entity;

import java.util.List;

/**
 * 服务器应答：code、message 和 data(CarEntity 列表)
 */
public class RsCarData {
    private String code;
    private String message;
    private List<CarEntity> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRsCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<CarEntity> getData() {
        return data;
    }

    public void setData(List<CarEntity> data) {
        this.data = data;
    }
}
