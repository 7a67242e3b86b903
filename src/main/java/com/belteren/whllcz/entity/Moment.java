/*
 * Parcelable with no state: writeToParcel writes nothing and CREATOR builds a new Moment without
 * reading the parcel, so any new field must be written and read back in matching order.
 */
package com.belteren.whllcz.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 评价随 Intent 传递的内容(EXTRA_MOMENT)
 */
public class Moment implements Parcelable {

    public static final Creator<Moment> CREATOR = new Creator<Moment>() {
        @Override
        public Moment createFromParcel(Parcel source) {
            return new Moment();
        }

        @Override
        public Moment[] newArray(int size) {
            return new Moment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
