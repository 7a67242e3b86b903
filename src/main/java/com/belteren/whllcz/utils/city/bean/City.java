/*
 * A city record whose pinyin is computed once from its name at construction. Its natural order
 * compares that pinyin, so sorting a list groups cities by initial letter.
 */
package com.belteren.whllcz.utils.city.bean;

import com.belteren.whllcz.utils.city.utils.PingYinUtil;

/**
 * 城市：按名称的拼音排序
 */
public class City implements Comparable<City> {
    private String provinceId;
    private String cityId;
    private String name;
    private String pinyin;

    public City(String provinceId, String cityId, String name) {
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.name = name;
        this.pinyin = PingYinUtil.getPingYin(name);
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    @Override
    public int compareTo(City another) {
        // Plain string order on the pinyin, e.g. "beijing" sorts before "chongqing".
        return pinyin.compareTo(another.pinyin);
    }
}
