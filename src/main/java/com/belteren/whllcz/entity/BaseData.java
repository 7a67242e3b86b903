/*
 * A bean for one base-data option: an id, its display text, and a chosen flag.
 */
package com.belteren.whllcz.entity;

/**
 * 系统基础数据(车型、车长、品牌、货物类型...)的一项
 */
public class BaseData {
    private String id;
    private String text;
    /**
     * Starts as false until setIs_chose changes it.
     */
    private boolean is_chose;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isIs_chose() {
        return is_chose;
    }

    public void setIs_chose(boolean is_chose) {
        this.is_chose = is_chose;
    }
}
