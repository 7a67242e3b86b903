/*
 * Plain holder for one history record: a date kept as text, an integer count num and a double zsr,
 * each with a getter and setter.
 */
package com.belteren.whllcz.entity;

public class HistoryBean {
    private String date;
    private int num;
    private double zsr;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getZsr() {
        return zsr;
    }

    public void setZsr(double zsr) {
        this.zsr = zsr;
    }
}
