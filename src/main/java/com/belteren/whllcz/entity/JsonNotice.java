/*
 * Its list element type is jjypt_notice_gl; otherwise it mirrors the other reply beans, with
 * getData handing back the stored list itself, or null when none was set.
 */
package com.belteren.whllcz.entity;

import java.util.List;

/**
 * 服务器应答：code、message 和 data(系统公告列表)
 */
public class JsonNotice {
    private String code;
    private String message;
    private List<jjypt_notice_gl> data;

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

    public List<jjypt_notice_gl> getData() {
        return data;
    }

    public void setData(List<jjypt_notice_gl> data) {
        this.data = data;
    }
}
