/*
 * Holds seven String fields with plain accessors. It also provides toMap, which exports five of
 * them into an insertion-ordered map. hy_id and status are stored and readable but are not
 * included in that map.
 */
package com.belteren.whllcz.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class FpglEntity {
    private String nsr_name;
    private String nsr_sbh;
    private String kp_address_tel;
    private String kp_bank_account;
    private String id;
    private String hy_id;
    private String status   ;

    public String getNsr_sbh() {
        return nsr_sbh;
    }

    public void setNsr_sbh(String nsr_sbh) {
        this.nsr_sbh = nsr_sbh;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNsr_name() {
        return nsr_name;
    }

    public void setNsr_name(String nsr_name) {
        this.nsr_name = nsr_name;
    }

    public String getKp_address_tel() {
        return kp_address_tel;
    }

    public void setKp_address_tel(String kp_address_tel) {
        this.kp_address_tel = kp_address_tel;
    }

    public String getKp_bank_account() {
        return kp_bank_account;
    }

    public void setKp_bank_account(String kp_bank_account) {
        this.kp_bank_account = kp_bank_account;
    }

    public String getHy_id() {
        return hy_id;
    }

    public void setHy_id(String hy_id) {
        this.hy_id = hy_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Values come from the entity argument rather than from this, so a null argument throws
     * NullPointerException. The LinkedHashMap keeps the key order id, nsr_name, nsr_sbh,
     * kp_address_tel, kp_bank_account for any code that iterates it.
     */
    public Map<String,String> toMap(FpglEntity entity) {
       LinkedHashMap<String,String> map=new LinkedHashMap<String,String>();
        // A null id becomes an empty string, so this key always has a non-null value. The other
        // four values pass through unchanged and may be null. For example, an entity with only
        // nsr_name set to "A" maps to id="", nsr_name="A" and null for the remaining three keys.
        map.put("id", entity.getId()==null ? "":entity.getId());
        map.put("nsr_name", entity.getNsr_name());
        map.put("nsr_sbh",entity.getNsr_sbh());
        map.put("kp_address_tel", entity.getKp_address_tel());
        map.put("kp_bank_account", entity.getKp_bank_account());
        return map;
    }
}
