/*
 * Builds an SQLite file at a caller-chosen path from a comma-separated asset file, with one city
 * name and pinyin per line, into table city. createDataBase writes to a temporary file inside one
 * transaction and renames it into place only at the end, so dbPath never holds a partly filled
 * database. Once a file exists at dbPath, createDataBase returns at once, so it has to run before
 * the database is first opened there. onCreate and onUpgrade add no schema.
 */
package com.belteren.whllcz.utils.city.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 全部城市库(表 city：name、pinyin)：createDataBase() 在给定路径下用随应用发布的城市数据
 * (assets/meituan_cities.txt，每行"名称,拼音")建库，库已存在时不再重建
 */
public class AllCitySqliteOpenHelper extends SQLiteOpenHelper {
    private static final String DATA_FILE = "meituan_cities.txt";
    private Context context;
    private String dbPath;

    public AllCitySqliteOpenHelper(Context context, String dbPath) {
        super(context, dbPath, null, 1);
        this.context = context;
        this.dbPath = dbPath;
    }

    public void createDataBase() throws IOException {
        File file = new File(dbPath);
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        File tmp = new File(dbPath + ".tmp");
        // Removes a temporary file left by a failed earlier run, so the build starts from an empty
        // file.
        tmp.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmp, null);
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_FILE), "utf-8"));
        try {
            db.beginTransaction();
            db.execSQL("create table city (id integer primary key autoincrement, name text, pinyin text)");
            String line;
            while ((line = reader.readLine()) != null) {
                String[] cols = line.split(",");
                // Lines without exactly two fields are skipped, e.g. a name that contains a comma.
                if (cols.length == 2) {
                    db.execSQL("insert into city (name, pinyin) values (?, ?)", new Object[]{cols[0], cols[1]});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
            reader.close();
        }
        // If the build throws, the temporary file stays behind and the next call deletes it; only
        // the rename makes the database appear at dbPath.
        if (!tmp.renameTo(file)) {
            throw new IOException("cannot create " + dbPath);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
