/*
 * Reply bean for a ZxzpEntity list; like its siblings it has only getters and setters, so callers
 * must test code and guard against a null list before use.
 */
package com.belteren.whllcz.entity;

import java.util.List;

/**
 * 招聘、求职接口的返回：code 为 "200" 时成功，data 为信息列表
 */
public class JsonZxzp {
    private String code;
    private String message;
    private List<ZxzpEntity> data;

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

    public List<ZxzpEntity> getData() {
        return data;
    }

    public void setData(List<ZxzpEntity> data) {
        this.data = data;
    }
}
