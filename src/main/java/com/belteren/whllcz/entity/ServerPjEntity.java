/*
 * Holds one entry made of int scores and codes, a hy_id, a comment_content text and five image
 * strings in the numbered slots img_1 to img_5. Every int field defaults to 0 when not set, so a
 * value that was never filled in cannot be told apart from a real 0. No setter checks ranges, and
 * the class does not implement Serializable.
 */
package com.belteren.whllcz.entity;

public class ServerPjEntity {
    /**
     * No setter bounds these ints, so any value, including a negative one, is stored as given.
     */
    private int pj_server_type;
    private int service_attitude;
    private int transport_speed;
    private int goods_bz;
    /**
     * is_no_name is typed int rather than boolean, so the caller and reader must agree on what
     * each number means.
     */
    private int is_no_name;
    private String hy_id;
    private String comment_content;
    /**
     * The five image slots are separate fields rather than a list. Filling them means calling
     * setImg_1 through setImg_5 one by one, and any unused slot stays null.
     */
    private String img_1;
    private String img_2;
    private String img_3;
    private String img_4;
    private String img_5;
    private int time_payment;
    private int limitation_communication;
    private int source_goods;//货源

    public int getSource_goods() {
        return source_goods;
    }

    public void setSource_goods(int source_goods) {
        this.source_goods = source_goods;
    }

    public int getLimitation_communication() {
        return limitation_communication;
    }

    public void setLimitation_communication(int limitation_communication) {
        this.limitation_communication = limitation_communication;
    }

    public int getTime_payment() {
        return time_payment;
    }

    public void setTime_payment(int time_payment) {
        this.time_payment = time_payment;
    }

    public String getImg_1() {
        return img_1;
    }

    public void setImg_1(String img_1) {
        this.img_1 = img_1;
    }

    public String getImg_2() {
        return img_2;
    }

    public void setImg_2(String img_2) {
        this.img_2 = img_2;
    }

    public String getImg_3() {
        return img_3;
    }

    public void setImg_3(String img_3) {
        this.img_3 = img_3;
    }

    public String getImg_4() {
        return img_4;
    }

    public void setImg_4(String img_4) {
        this.img_4 = img_4;
    }

    public String getImg_5() {
        return img_5;
    }

    public void setImg_5(String img_5) {
        this.img_5 = img_5;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public int getPj_server_type() {
        return pj_server_type;
    }

    public void setPj_server_type(int pj_server_type) {
        this.pj_server_type = pj_server_type;
    }

    public int getIs_no_name() {
        return is_no_name;
    }

    public void setIs_no_name(int is_no_name) {
        this.is_no_name = is_no_name;
    }

    public int getGoods_bz() {
        return goods_bz;
    }

    public void setGoods_bz(int goods_bz) {
        this.goods_bz = goods_bz;
    }

    public int getTransport_speed() {
        return transport_speed;
    }

    public void setTransport_speed(int transport_speed) {
        this.transport_speed = transport_speed;
    }

    public int getService_attitude() {
        return service_attitude;
    }

    public void setService_attitude(int service_attitude) {
        this.service_attitude = service_attitude;
    }

    public String getHy_id() {
        return hy_id;
    }

    public void setHy_id(String hy_id) {
        this.hy_id = hy_id;
    }
}
