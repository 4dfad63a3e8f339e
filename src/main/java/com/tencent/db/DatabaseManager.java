package com.tencent.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one database between the DatabaseUtil instances: the helper given first is kept, each
 * getWritableDatabase counts one user, and closeDatabase closes the database when the last user
 * is done.
 */
public class DatabaseManager {
	private static DatabaseManager instance;
	private final SQLiteOpenHelper mHelper;
	private SQLiteDatabase mDatabase;
	private int mOpenCount;

	private DatabaseManager(SQLiteOpenHelper helper) {
		mHelper = helper;
	}

	public static synchronized DatabaseManager getInstance(SQLiteOpenHelper helper) {
		if (instance == null) {
			instance = new DatabaseManager(helper);
		}
		return instance;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mOpenCount++ == 0) {
			mDatabase = mHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	public synchronized void closeDatabase() {
		if (mOpenCount > 0 && --mOpenCount == 0) {
			mDatabase.close();
		}
	}
}
