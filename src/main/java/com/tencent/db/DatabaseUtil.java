package com.tencent.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.tencent.kof.entity.PatchConfis;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseUtil {

	private static final String TAG = DatabaseUtil.class.getSimpleName();

	/** The patchs rowid */
	public static final String KEY_ROWID = "_id";
	/** Whether the patch is loaded from local storage */
	public static final String KEY_IS_LOAD_LOCAL_PATCH = "is_load_local_patch";
	/** The patchs name of field */
	public static final String KEY_PATCH_NAME = "patch_name";
	/** The patchs md5 name of field */
	public static final String KEY_PATCH_MD5 = "patch_md5";

	// Database field
	private static Context mCtx;
	/**
	 * The same name is used both for the file on disk and for the asset copied by copyDataBase.
	 */
	public static final String DATABASE_NAME = "patchs_config_database.db";
	private static String DB_PATH = "";
	/**
	 * Raising this version makes SQLite call onUpgrade. That only forwards to the listener, so
	 * with no listener set the table schema stays as it was.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_TABLE = "tb_patchs_config";

	// Database creation SQL statement
	private static final String CREATE_PATCHS_TABLE = "create table "
			+ DATABASE_TABLE + " (" + KEY_ROWID
			+ " integer primary key autoincrement, " + KEY_PATCH_NAME
			+ " text not null, " + KEY_IS_LOAD_LOCAL_PATCH + " integer, " + KEY_PATCH_MD5 + " text not null);";

	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;
	private DatabaseManager mDatabaseManager;

	public DatabaseUtil(Context ctx) {
		mCtx = ctx;
		mDatabaseManager = DatabaseManager
				.getInstance(new DatabaseHelper(mCtx));
	}
	
	/**
	 * Open the patchs database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public DatabaseUtil open() throws SQLException {
		// mDb is only set here, so open() must run before any insert, delete, query or update.
		mDb = mDatabaseManager.getWritableDatabase();
		return this;
	}

	public void close() {
		mDatabaseManager.closeDatabase();
	}
	
	/**
	 * Create a new patchs using the patchs name, md5 and local-load flag
	 * provided. If the patchs is successfully created return the new rowId
	 * for that patchs, otherwise return a -1 to indicate failure.
	 * 
	 * @param patchsName
	 *            the name of patchs
	 * @param patchMd5
	 *            the md5 of patchs
	 * @param isLoadLocalPathc
	 *            1 if the patchs is loaded from local storage
	 * @return rowId or -1 if failed
	 */
	public long createPatchs(String patchsName, String patchMd5, int isLoadLocalPathc) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PATCH_NAME, patchsName);
		initialValues.put(KEY_PATCH_MD5, patchMd5);
		initialValues.put(KEY_IS_LOAD_LOCAL_PATCH, isLoadLocalPathc);

		// Both name and md5 are "not null" columns, so passing null for either makes the insert
		// fail and return -1.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Delete the patchs with the given rowId
	 * 
	 * @param rowId
	 *            id of patchs to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deletePatchs(long rowId) {

		// rowId is a long, so it is written into the where clause directly. The result is true
		// when at least one row was removed.
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	/**
	 * Return a Cursor over the list of all patchs items in the database
	 * 
	 * @return Cursor over all patchs
	 */
	public Cursor fetchAllPatchs() {

		// The caller must close this cursor. The local-load flag is not among the returned
		// columns.
		return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_PATCH_NAME,
				KEY_PATCH_MD5 }, null, null, null, null, null);

	}
	
	/** 
	 * Return the count of all patchs in the database
	 */
	public long fetchAllPatchsCount() {
		long patchCount = 0;
		Cursor mCursor = mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_PATCH_NAME,
				KEY_PATCH_MD5 }, null, null, null, null, null);
		
		if (mCursor != null && mCursor.moveToFirst())
			patchCount = (long)mCursor.getCount();
		mCursor.close();
		
		return patchCount;
	}

	/**
	 * Return a Cursor positioned at the patchs that matches the given rowId
	 * 
	 * @param rowId
	 *            id of patchs to retrieve
	 * @return Cursor positioned to matching patchs, if found
	 * @throws SQLException
	 *             if the query fails
	 */
	public Cursor fetchPatchs(long rowId) throws SQLException {

		Cursor mCursor =

		mDb.query(true, DATABASE_TABLE, new String[] { KEY_ROWID,
				KEY_PATCH_NAME, KEY_PATCH_MD5 }, KEY_ROWID + "=" + rowId, null,
				null, null, null, null);
		if (mCursor != null) {
			// If no row matches, moveToFirst fails and the cursor has no current row. Callers must
			// check that before reading, and they own the cursor and must close it.
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	/**
	 * Return the patchs with the given name, or null if none exists
	 */
	public PatchConfis fetchPatchToName(String patchsName) {
		PatchConfis patch = null;
		Cursor mCursor = mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID,
				KEY_PATCH_NAME, KEY_PATCH_MD5, KEY_IS_LOAD_LOCAL_PATCH }, KEY_PATCH_NAME + "=?", new String[] {patchsName } , null, null,
				null);
		// When several rows share the name, only the first one is read. When none match, null is
		// returned.
		if (mCursor != null && mCursor.moveToFirst()) {
			patch = new PatchConfis();
			patch.setStrPatchName(mCursor.getString(mCursor.getColumnIndex(KEY_PATCH_NAME)));
		}
			
		mCursor.close();
		return patch;
	}
	
	/**
	 * 查询本地存储补丁语句
	 */
	public Cursor queryLocalPatchFile() {
		// Only rows whose flag is exactly 1 match, so rows holding 0 or null are left out. The
		// caller must close the returned cursor.
		Cursor mCursor = mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID,
				KEY_PATCH_NAME, KEY_PATCH_MD5, KEY_IS_LOAD_LOCAL_PATCH }, KEY_IS_LOAD_LOCAL_PATCH + "=?", new String[] {"1" } , null, null,
				null);
		return mCursor;
	}
	
	/**
	 * 更新patch信息
	 */
	public boolean updateOrInsertPatchs(PatchConfis patch) {
		boolean idUpdateSuccess = true;
		// Only an existing row with this name is touched. When no row has the name, nothing is
		// written and true is returned.
		if (fetchPatchToName(patch.getStrPatchName()) != null) {
			ContentValues args = new ContentValues();
			args.put(KEY_PATCH_NAME, patch.getStrPatchName());
			long count = mDb.update(DATABASE_TABLE, args, KEY_PATCH_NAME + "=?",
					new String[] { patch.getStrPatchName() });
			if (count <= 0)
				idUpdateSuccess = false;
		}
		return idUpdateSuccess;
	}

	public static class DatabaseHelper extends SQLiteOpenHelper {

		private OnSqliteUpdateListener onSqliteUpdateListener;
		private Context mCoontext = null;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mCoontext = context;
			// DB_PATH is a static shared by every helper, so each new helper overwrites it.
			// checkDataBase, copyDataBase and openDataBase all build their file path from it.
			if (Build.VERSION.SDK_INT >= 4.2) {
				DB_PATH = context.getApplicationInfo().dataDir
						+ "/databases/";
			} else {
				DB_PATH = "/data/data/" + context.getPackageName()
						+ "/databases/";
			}
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			Log.i(TAG, "Creating DataBase: " + CREATE_PATCHS_TABLE);
			db.execSQL(CREATE_PATCHS_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion);
			if (onSqliteUpdateListener != null) {
				onSqliteUpdateListener.onSqliteUpdateListener(db, oldVersion, newVersion);
			}
		}

		public void setOnSqliteUpdateListener(
				OnSqliteUpdateListener onSqliteUpdateListener) {
			this.onSqliteUpdateListener = onSqliteUpdateListener;
		}

		public void createDataBase() {
			boolean dbExist = checkDataBase();
			System.out.println("===" + dbExist + "===");
			if (!dbExist) {
				// Opening the database creates the file and runs onCreate when it is missing. The
				// helper is closed again right after.
				this.getReadableDatabase();
				this.close();
			}
		}

		// Copy data base
		@SuppressWarnings("unused")
		private void copyDataBase() throws IOException {
			System.out.println("***copy db***");
			String outFileName = DB_PATH + DATABASE_NAME;
			OutputStream databaseOutput = new FileOutputStream(outFileName);

			InputStream databaseInput = mCoontext.getAssets().open(
					DATABASE_NAME);

			byte[] buffer = new byte[1024];

			// The copy ends on the first read that returns 0 or -1.
			int length = databaseInput.read(buffer);
			while (length > 0) {
				databaseOutput.write(buffer, 0, length);
				length = databaseInput.read(buffer);
			}
			databaseOutput.flush();
			databaseInput.close();
			databaseOutput.close();
		}

		// Judge DB existence
		private boolean checkDataBase() {
			File dbFile = new File(DB_PATH + DATABASE_NAME);
			return dbFile.exists();
		}

		// Open data base
		public SQLiteDatabase openDataBase() {
			// Without the create flag the file must already exist at DB_PATH, or the open fails.
			SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(DB_PATH
					+ DATABASE_NAME, null,
					SQLiteDatabase.OPEN_READWRITE
							| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			if (sqLiteDatabase != null) {
				System.out.println("====database opened====");
			} else {
				System.out.println("====error opening database====");
			}
			return sqLiteDatabase;
		}

		public interface OnSqliteUpdateListener {
			public void onSqliteUpdateListener(SQLiteDatabase db,
					int oldVersion, int newVersion);
		}
	}
}
