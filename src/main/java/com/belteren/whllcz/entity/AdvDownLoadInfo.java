/*
 * Mutable record of one int and four text fields, each with a plain getter and setter; nothing is
 * validated or computed, so values read back exactly as set.
 */
package com.belteren.whllcz.entity;

public class AdvDownLoadInfo {
    private String id;
    private String advert_url;
    /**
     * This is the only primitive field, so it reads back as 0 when never set, while the String
     * fields read back as null.
     */
    private int media_type;
    private String advert_file_url;
    private String advert_file_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdvert_url() {
        return advert_url;
    }

    public void setAdvert_url(String advert_url) {
        this.advert_url = advert_url;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public String getAdvert_file_url() {
        return advert_file_url;
    }

    public void setAdvert_file_url(String advert_file_url) {
        this.advert_file_url = advert_file_url;
    }

    public String getAdvert_file_name() {
        return advert_file_name;
    }

    public void setAdvert_file_name(String advert_file_name) {
        this.advert_file_name = advert_file_name;
    }
}
