/*
 * Holds fields for two shapes of message. The info_ fields cover title, sub_title, zy, publish
 * time, picture and link URLs, and type. The news_ fields cover title, desc, type, nums, image and
 * last time. The class also carries read state, counts and an is_check flag. Each getter and
 * setter passes its value through unchanged. The class is not Serializable.
 */
package com.belteren.whllcz.entity;

public class NewsEntity
{
    private String info_zy;
    private String gg_fw;
    private String info_publish_time;
    private String info_title;
    private String info_sub_title;
    private String info_pic_url;
    /**
     * URLs are stored as plain Strings, with no validation or encoding applied.
     */
    private String info_url;
    private String id;
    private String news_desc;
    private String news_title;
    /**
     * news_type, info_type and news_nums are primitive int and default to 0, so an unset type
     * cannot be told apart from type 0.
     */
    private int news_type;
    private int info_type;
    private int news_nums;
    private String new_image;
    private String last_news_time;
    /**
     * is_read and not_read_count are Strings and stay null until set. Calling Integer.parseInt on
     * null throws NumberFormatException, so check for null before doing arithmetic with the count.
     */
    private String is_read;
    private String not_read_count;

    /**
     * Primitive boolean, defaulting to false. Its getter isIs_check follows the JavaBeans
     * is-prefix rule, which yields a property named is_check.
     */
    private boolean is_check;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * count is declared after its accessors and kept separate from news_nums and not_read_count.
     * Setting one does not update the others.
     */
    private String count;

    public String getInfo_url() {
        return info_url;
    }

    public void setInfo_url(String info_url) {
        this.info_url = info_url;
    }

    public String getInfo_pic_url() {
        return info_pic_url;
    }

    public void setInfo_pic_url(String info_pic_url) {
        this.info_pic_url = info_pic_url;
    }

    public int getInfo_type() {
        return info_type;
    }

    public void setInfo_type(int info_type) {
        this.info_type = info_type;
    }

    public String getNot_read_count() {
        return not_read_count;
    }

    public void setNot_read_count(String not_read_count) {
        this.not_read_count = not_read_count;
    }

    public String getInfo_title() {
        return info_title;
    }

    public void setInfo_title(String info_title) {
        this.info_title = info_title;
    }

    public String getInfo_sub_title() {
        return info_sub_title;
    }

    public void setInfo_sub_title(String info_sub_title) {
        this.info_sub_title = info_sub_title;
    }

    public String getInfo_zy() {
        return info_zy;
    }

    public void setInfo_zy(String info_zy) {
        this.info_zy = info_zy;
    }

    public String getInfo_publish_time() {
        return info_publish_time;
    }

    public void setInfo_publish_time(String info_publish_time) {
        this.info_publish_time = info_publish_time;
    }

    public String getGg_fw() {
        return gg_fw;
    }

    public void setGg_fw(String gg_fw) {
        this.gg_fw = gg_fw;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNews_type() {
        return news_type;
    }

    public void setNews_type(int news_type) {
        this.news_type = news_type;
    }

    public String getNew_image() {
        return new_image;
    }

    public void setNew_image(String new_image) {
        this.new_image = new_image;
    }

    public int getNews_nums() {
        return news_nums;
    }

    public void setNews_nums(int news_nums) {
        this.news_nums = news_nums;
    }

    /**
     * Returns false until setIs_check(true) is called, because a boolean field cannot be null.
     */
    public boolean isIs_check() {
        return is_check;
    }

    public void setIs_check(boolean is_check) {
        this.is_check = is_check;
    }

    public String getLast_news_time() {
        return last_news_time;
    }

    public void setLast_news_time(String last_news_time) {
        this.last_news_time = last_news_time;
    }

    public String getNews_desc() {
        return news_desc;
    }

    public void setNews_desc(String news_desc) {
        this.news_desc = news_desc;
    }

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }
}
