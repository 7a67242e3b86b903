/*
 * Pairs an item_id and item_name with a primitive boolean item_ischose flag that starts false. Its
 * getter uses the isX form that JavaBeans conventions expect for a boolean.
 */
package com.belteren.whllcz.entity;

public class ChoseItemEntriy {
    private String item_id;
    private boolean item_ischose;
    private String item_name;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public boolean isItem_ischose() {
        return item_ischose;
    }

    public void setItem_ischose(boolean item_ischose) {
        this.item_ischose = item_ischose;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }
}
