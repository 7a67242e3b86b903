/*
 * A bean for one bank card: bank, card number, holder, id and a default-use flag, all stored as
 * strings without validation.
 */
package com.belteren.whllcz.entity;

import java.io.Serializable;

/**
 * Implements Serializable, so an instance can travel as an Intent or Bundle extra.
 */
public class BankEntity implements Serializable {
    private String card_bank;
    private String card_no;
    private String card_user;
    private String id;
    /**
     * Held as a string rather than a boolean; this class gives its values no meaning.
     */
    private String is_default_use;

    public String getCard_bank() {
        return card_bank;
    }

    public void setCard_bank(String card_bank) {
        this.card_bank = card_bank;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getCard_user() {
        return card_user;
    }

    public void setCard_user(String card_user) {
        this.card_user = card_user;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_default_use() {
        return is_default_use;
    }

    public void setIs_default_use(String is_default_use) {
        this.is_default_use = is_default_use;
    }
}
