/*
 * Keeps the country_info table of area names, countries and codes, filled from the bundled
 * country_code asset and read back as a grouped list. initTableData appends rows without clearing
 * the table, so it belongs after checkExist has reported false. getCountryData then returns the
 * rows sorted by area, with a header item before each area. The instance holds the application
 * context, so the singleton keeps no Activity alive.
 */
package com.teldavio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.teldavio.model.Country;
import com.teldavio.model.CountryCode;
import com.teldavio.model.CountryCodeModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 国家/地区区号表，数据来自 assets/country_code
 */
public class DBCountryInfoMgr {
    private final static String TABLE_COUNTRY_INFO = "country_info";
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT exists " + TABLE_COUNTRY_INFO
            + "(area_name TEXT, country TEXT, code INTEGER)";
    private static final String FILE_NAME = "country_code";

    private static DBCountryInfoMgr mInstance = null;
    private Context mContext;
    private HSKDBHelper mDb;

    private DBCountryInfoMgr(Context context) {
        mContext = context.getApplicationContext();
        mDb = HSKDBHelper.getInstance(mContext);
    }

    public static DBCountryInfoMgr getInstance(Context context) {
        synchronized (DBCountryInfoMgr.class) {
            if (mInstance == null) {
                mInstance = new DBCountryInfoMgr(context);
            }
            return mInstance;
        }
    }

    /**
     * 表中是否已有数据
     */
    public boolean checkExist() {
        Cursor cursor = mDb.rawQuery("select count(*) from " + TABLE_COUNTRY_INFO, null);
        // count(*) always yields one row, so this is true only when the table has at least one
        // row.
        boolean exist = cursor.moveToFirst() && cursor.getInt(0) > 0;
        cursor.close();
        return exist;
    }

    /**
     * 读取 assets 中的国家区号数据写入表中
     */
    public void initTableData() {
        CountryCodeModel model;
        try {
            InputStreamReader reader = new InputStreamReader(mContext.getAssets().open(FILE_NAME), "UTF-8");
            model = new Gson().fromJson(reader, CountryCodeModel.class);
            reader.close();
        } catch (IOException e) {
            // An unreadable asset returns here, before the transaction, leaving the table as it
            // was.
            e.printStackTrace();
            return;
        }

        // All inserts share one transaction. If any insert throws, endTransaction runs without
        // setTransactionSuccessful and the whole batch is rolled back.
        mDb.getDb().beginTransaction();
        try {
            for (CountryCode countryCode : model.getListdata()) {
                ContentValues cv = new ContentValues();
                cv.put("area_name", countryCode.getAreaName());
                cv.put("country", countryCode.getCountry());
                cv.put("code", countryCode.getCode());
                mDb.insert(TABLE_COUNTRY_INFO, cv);
            }
            mDb.getDb().setTransactionSuccessful();
        } finally {
            mDb.getDb().endTransaction();
        }
    }

    /**
     * 按区域排序的国家列表，每个区域前插入一条标题（isTitle为true）
     */
    public List<Country> getCountryData() {
        List<Country> list = new ArrayList<>();
        // Ordering by area_name and then rowid groups each area and keeps insertion order within
        // it; the header logic below depends on that grouping.
        Cursor cursor = mDb.rawQuery("select * from " + TABLE_COUNTRY_INFO + " order by area_name, rowid", null);
        String areaName = null;
        while (cursor.moveToNext()) {
            Country country = new Country();
            country.setAreaName(cursor.getString(cursor.getColumnIndex("area_name")));
            country.setCountry(cursor.getString(cursor.getColumnIndex("country")));
            country.setCode(cursor.getInt(cursor.getColumnIndex("code")));
            // areaName starts as null, so the first row always gets a header. Example: Asia/China,
            // Asia/Japan, Europe/France gives header Asia, China, Japan, header Europe, France.
            if (!country.getAreaName().equals(areaName)) {
                areaName = country.getAreaName();
                // Header items carry only areaName and isTitle; country stays null and code stays
                // 0.
                Country title = new Country();
                title.setAreaName(areaName);
                title.setTitle(true);
                list.add(title);
            }
            list.add(country);
        }
        cursor.close();
        return list;
    }
}
