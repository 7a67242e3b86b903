/*
 * Holds one notice as a mutable bean with plain accessors, mixing String fields with three int
 * fields: hy_id, is_show and notice_type.
 */
package com.belteren.whllcz.entity;

/**
 * Like UserEntity, it does not implement Serializable.
 */
public class jjypt_notice_gl{
    private String id;
    private String notice_title;
    private String notice_content;
    private String public_time;
    /**
     * The int fields default to 0 rather than null, so a freshly built object cannot tell an unset
     * hy_id, is_show or notice_type from an explicit 0.
     */
    private int hy_id;
    /**
     * is_show is an int, not a boolean, so any int value is accepted; the class does not limit it
     * to 0 and 1.
     */
    private int is_show;
    private int notice_type;
    private String notice_url;
    private String create_user;

    public int getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(int notice_type) {
        this.notice_type = notice_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public void setNotice_title(String notice_title) {
        this.notice_title = notice_title;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    public String getPublic_time() {
        return public_time;
    }

    public void setPublic_time(String public_time) {
        this.public_time = public_time;
    }

    public String getNotice_url() {
        return notice_url;
    }

    public void setNotice_url(String notice_url) {
        this.notice_url = notice_url;
    }

    public String getCreate_user() {
        return create_user;
    }

    public void setCreate_user(String create_user) {
        this.create_user = create_user;
    }

    public int getHy_id() {
        return hy_id;
    }

    public void setHy_id(int hy_id) {
        this.hy_id = hy_id;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }
}
