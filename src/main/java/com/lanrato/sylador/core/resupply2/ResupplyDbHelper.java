/*
 * Creates and opens the SQLite file sylador_resupply.db at schema version 1 and builds both tables
 * the first time the database is created. Every column is TEXT except the three INTEGER status
 * columns. Each table has one text primary key, so inserting a second row with the same key fails
 * unless the writer replaces it.
 */
package com.lanrato.sylador.core.resupply2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The resupply database (ResupplyDao): the SDK's orders (TABLE_ORDER_INFO, one row per TRANS_ID) and
 * the store's purchases (TABLE_STORE_PURCHASE_DATA, one row per store ORDER_ID), with the columns
 * ResupplyDao writes and reads.
 */
public class ResupplyDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_ORDER_INFO = "TABLE_ORDER_INFO";
    public static final String TABLE_STORE_PURCHASE_DATA = "TABLE_STORE_PURCHASE_DATA";

    private static final String DB_NAME = "sylador_resupply.db";
    /**
     * Keep at 1 while onUpgrade is empty: SQLiteOpenHelper calls onUpgrade only when this number
     * is higher than the stored one, and existing tables would stay as they are.
     */
    private static final int DB_VERSION = 1;

    public ResupplyDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" makes this a no-op for a table that is already there; TRANS_ID as
        // PRIMARY KEY allows one order row per transaction id.
        db.execSQL("create table if not exists " + TABLE_ORDER_INFO + " (UID TEXT, LOGIN_ACCOUNT TEXT, ROLE_ID TEXT,"
                + " ROLE_NAME TEXT, ROLE_LEVEL TEXT, SERVER_ID TEXT, CP_ORDER_ID TEXT, REMARK TEXT, CP_PRODUCT_ID TEXT,"
                + " CP_TAG_CURRENCY TEXT, CP_TAG_MONEY TEXT, CP_PRODUCT_DESC TEXT, LOCAL_CURRENCY TEXT, LOCAL_MONEY TEXT,"
                + " PLATFORM TEXT, PURCHASE_TYPE TEXT, PRODUCT_ID TEXT, ORDER_ID TEXT, TIMESTAMP TEXT, STATUS INTEGER,"
                + " EXT TEXT, TRANS_ID TEXT PRIMARY KEY, IS_REWARD TEXT, PURCHASE_MODE TEXT)");
        db.execSQL("create table if not exists " + TABLE_STORE_PURCHASE_DATA + " (PLATFORM TEXT, ORDER_ID TEXT PRIMARY KEY,"
                + " PACKAGE_NAME TEXT, PRODUCT_ID TEXT, PURCHASE_TIME TEXT, DEVELOPER_PAYLOAD TEXT, PURCHASE_ID TEXT,"
                + " PURCHASE_STATE INTEGER, SIGNATURE TEXT, ORIGIN_PURCHASE_DATA TEXT, PURCHASE_TOKEN TEXT, TIMESTAMP TEXT,"
                + " CONSUME_STATUS INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
