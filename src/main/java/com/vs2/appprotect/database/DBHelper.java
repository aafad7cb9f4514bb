/*
 * Creates and versions the SQLite file that holds the list of locked apps and the app password.
 * The lock table takes its column names from ApplicationInformation constants. The password table
 * uses literal strings that DatabaseFunctions repeats in its queries, so both sides must change
 * together.
 */
package com.vs2.appprotect.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.vs2.appprotect.objects.ApplicationInformation;

public class DBHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "AppLockerDB";
	// AppLocker table
	public static final String TABLE_APPLOCKERMASTER = "AppLockerMaster";
	// Password table
	public static final String TABLE_PASSWORDMASTER = "PasswordMaster";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already have the
	 * file.
	 */
	public static final int DB_VERSION = 1;
	public static final String TAG = DBHelper.class.getSimpleName();
	private Context mContext;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The IF NOT EXISTS clauses let onUpgrade call this method again after dropping the
		// tables.
		String createTable = "CREATE TABLE IF NOT EXISTS " + TABLE_APPLOCKERMASTER + "(" 
				+ ApplicationInformation._Id + " integer primary key autoincrement, "
				+ ApplicationInformation._applicationName + " VARCHAR,"
				+ ApplicationInformation._packageName + " VARCHAR);";

		db.execSQL(createTable);

		createTable = "CREATE TABLE IF NOT EXISTS " + TABLE_PASSWORDMASTER + "("
				+ "Id" + " integer primary key autoincrement, "
				+ "AppName" + " VARCHAR,"				
				+ "PackageName" + " VARCHAR,"
				+ "Password" + " VARCHAR);";

		db.execSQL(createTable);

		Log.e(TAG, "Database created successfully!");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersio) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPLOCKERMASTER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PASSWORDMASTER);
		// Create tables again
		onCreate(db);
		Log.e(TAG, "Database updated successfully!");
	}
}
