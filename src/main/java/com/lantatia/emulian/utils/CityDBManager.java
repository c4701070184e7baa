/*
 * Keeps a local SQLite copy of province, city and district names, built from a bundled CSV the
 * first time the database is opened. CityDBManager wraps a private SQLiteOpenHelper: getDatabase
 * returns null until openDatabase has run, and closeDatabase closes the helper and clears the
 * reference again. onCreate makes the tables and fills them in one pass over the file, and
 * onUpgrade drops the tables and rebuilds them from the same file.
 */
package com.lantatia.emulian.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 本地省市区数据库。
 * 首次打开时把 assets/cities.csv 读入三张表 province、city、district（列：_id, code, name, pcode），
 * name 按 GBK 编码存为 BLOB（第 2 列），pcode 为上一级的 code。
 */
public class CityDBManager {

    private static final String DB_NAME = "city.db";
    private static final int DB_VERSION = 1;
    private static final String ASSET_FILE = "cities.csv";

    private final CityDBHelper helper;
    private SQLiteDatabase database;

    public CityDBManager(Context context) {
        // The application context is kept so the helper does not hold on to an Activity.
        helper = new CityDBHelper(context.getApplicationContext());
    }

    public void openDatabase() {
        // The first call creates the file and runs onCreate, so it blocks until the whole CSV has
        // been imported.
        database = helper.getReadableDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void closeDatabase() {
        helper.close();
        database = null;
    }

    private static class CityDBHelper extends SQLiteOpenHelper {
        private final Context context;

        CityDBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table province (_id integer primary key autoincrement, code text, name blob)");
            db.execSQL("create table city (_id integer primary key autoincrement, code text, name blob, pcode text)");
            db.execSQL("create table district (_id integer primary key autoincrement, code text, name blob, pcode text)");
            // The pcode indexes support looking up the cities of a province and the districts of a
            // city.
            db.execSQL("create index city_pcode on city (pcode)");
            db.execSQL("create index district_pcode on district (pcode)");

            // 每行 "code,name"：2 位为省，4 位为市，6 位为区县；上一级 code 为去掉末 2 位
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSET_FILE), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    int comma = line.indexOf(',');
                    String code = line.substring(0, comma);
                    ContentValues values = new ContentValues();
                    values.put("code", code);
                    // Names are stored as GBK bytes, not text, so a reader has to decode the blob
                    // with GBK to get the name back.
                    values.put("name", line.substring(comma + 1).getBytes("GBK"));
                    // The code length picks the table: "11" goes to province, "1101" goes to city
                    // with pcode "11", and any other length, such as "110101", goes to district
                    // with pcode "1101".
                    if (code.length() == 2) {
                        db.insert("province", null, values);
                    } else {
                        values.put("pcode", code.substring(0, code.length() - 2));
                        db.insert(code.length() == 4 ? "city" : "district", null, values);
                    }
                }
            } catch (IOException e) {
                // 失败时整个 onCreate 回滚，下次打开重新导入
                throw new IllegalStateException("cannot load " + ASSET_FILE, e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change discards the old rows and imports the CSV again.
            db.execSQL("drop table if exists province");
            db.execSQL("drop table if exists city");
            db.execSQL("drop table if exists district");
            onCreate(db);
        }
    }
}
