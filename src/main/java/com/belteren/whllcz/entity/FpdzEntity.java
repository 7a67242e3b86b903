/*
 * A bean holding six string fields about a sender and its record, plus toMap, which copies three
 * of them into an ordered map for form submission.
 */
package com.belteren.whllcz.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class FpdzEntity {
    private String hy_id;
    private String id;
    private String send_address;
    private String send_tel;
    private String send_username;
    private String status;

    public String getHy_id() {
        return hy_id;
    }

    public void setHy_id(String hy_id) {
        this.hy_id = hy_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSend_address() {
        return send_address;
    }

    public void setSend_address(String send_address) {
        this.send_address = send_address;
    }

    public String getSend_tel() {
        return send_tel;
    }

    public void setSend_tel(String send_tel) {
        this.send_tel = send_tel;
    }

    public String getSend_username() {
        return send_username;
    }

    public void setSend_username(String send_username) {
        this.send_username = send_username;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** 提交用的字段：收票人、电话、地址 */
    public Map<String, String> toMap(FpdzEntity entity) {
        // Reads from the argument, not from this, so a.toMap(b) returns b's fields; the
        // LinkedHashMap keeps them in the order send_username, send_tel, send_address.
        Map<String, String> map = new LinkedHashMap<String, String>();
        // Only these three fields are included, and id, hy_id and status are left out; a null
        // value stays null, which sendDataPostFrom encodes as empty.
        map.put("send_username", entity.getSend_username());
        map.put("send_tel", entity.getSend_tel());
        map.put("send_address", entity.getSend_address());
        return map;
    }
}
