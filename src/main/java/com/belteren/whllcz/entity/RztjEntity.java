/*
 * Holds three int counts, all_sum, person_sum and car_sum, each defaulting to 0. Nothing here
 * checks that all_sum equals person_sum plus car_sum.
 */
package com.belteren.whllcz.entity;

public class RztjEntity {
    private int all_sum;
    private int person_sum;
    private int car_sum;

    public int getAll_sum() {
        return all_sum;
    }

    public void setAll_sum(int all_sum) {
        this.all_sum = all_sum;
    }

    public int getPerson_sum() {
        return person_sum;
    }

    public void setPerson_sum(int person_sum) {
        this.person_sum = person_sum;
    }

    public int getCar_sum() {
        return car_sum;
    }

    public void setCar_sum(int car_sum) {
        this.car_sum = car_sum;
    }
}
