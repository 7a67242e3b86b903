/*
 * Opens city.db in the app's database directory at version 1. onCreate and onUpgrade do nothing,
 * so the file's tables must already exist when it is queried.
 */
package com.belteren.whllcz.utils.city.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 城市选择页打开的本地库(city.db)
 */
public class CitySqliteOpenHelper extends SQLiteOpenHelper {

    public CitySqliteOpenHelper(Context context) {
        super(context, "city.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
