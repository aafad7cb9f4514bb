/*
 * Provides static data access for the lock list and the password, all through one shared
 * SQLiteDatabase field. openDB must run before any other method, since each query reads db
 * directly, and closeDB closes it for every caller at once. Each method catches its own exceptions
 * and reports the outcome as a boolean, so false can mean either a missing row or a failed
 * statement. Passwords are written and compared only as hex SHA-256 digests from hashPassword.
 */
package com.vs2.appprotect.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.vs2.appprotect.objects.ApplicationInformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DatabaseFunctions {

	public static SQLiteDatabase db;
	public static DBHelper dbHelper;

	/**
	 * Builds a new helper on every call but keeps the existing handle while it is still open, so
	 * repeated calls reuse one connection.
	 */
	public static void openDB(Context mContext) {

		dbHelper = new DBHelper(mContext);

		if (db != null) {
			if(!db.isOpen()){
				db = dbHelper.getWritableDatabase();
			}
		} else {
			db = dbHelper.getWritableDatabase();
		}		
	}

	//close db
	public static void closeDB(){

		if(db.isOpen()){
			db.close();
			dbHelper.close();
		}

	}

	/**
	 * Only the first password is stored: if any row already exists, nothing is inserted and true
	 * is returned, so an insert failure is the only path to false.
	 */
	public static boolean setPassword(String appName, String packageName,String password, int appId) {
		boolean flag=true;
		if(!isPasswordSeted()){
			try {
				ContentValues cv = new ContentValues();
				cv.put("AppName", appName);
				cv.put("PackageName", packageName);			
				cv.put("Password", hashPassword(password));
				db.insert(DBHelper.TABLE_PASSWORDMASTER, null, cv);
				Log.e("TABLE_PASSWORDMASTER INSERT", "Saved");
				flag = true;
			} catch (Exception e) {
				Log.e("TABLE_PASSWORDMASTER INSERT", "error : "+ e.toString());
				flag = false;
			}	
		}
		return flag;
	}

	public static boolean isPasswordSeted() {
		boolean flag = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT  Id FROM "
					+ DBHelper.TABLE_PASSWORDMASTER, null);			

			if (cursor.getCount() > 0) {
				flag = true;	
			}
		} catch (Exception e) {

		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}	
		return flag;
	}

	/**
	 * Rewrites the digest in every row whose PackageName matches; the affected-row count is not
	 * checked, so true means only that no exception was thrown.
	 */
	public static boolean updateAppPassword(String packageName,String password) {
		boolean flag = false;

		try {
			ContentValues asset = new ContentValues();

			asset.put("Password", hashPassword(password));
			db.update(DBHelper.TABLE_PASSWORDMASTER, asset, "PackageName =?", new String[] { String.valueOf(packageName) });
			Log.e("TABLE_PASSWORDMASTER Update", "Record Updated!");
			flag = true;
		} catch (Exception e) {
			Log.e("TABLE_PASSWORDMASTER Update", "error : "+ e.toString());
			flag =  false;
		}	
		return flag;
	}

	// AppLocker table operation start here

	public static boolean lockApp(String appName,String packageName) {
		// Locking a package that is already in the table inserts nothing and still returns true,
		// so this method adds at most one row per package.
		boolean flag = true;
		if(!isApplicationlock(packageName)){
			try {
				ContentValues cv = new ContentValues();
				cv.put(ApplicationInformation._applicationName, appName);
				cv.put(ApplicationInformation._packageName, packageName);
				db.insert(DBHelper.TABLE_APPLOCKERMASTER, null, cv);
				Log.e("TABLE_APPLOCKERMASTER INSERT", "Saved : "+ packageName);
				flag = true;
			} catch (Exception e) {
				Log.e("TABLE_APPLOCKERMASTER INSERT", "error : "+ e.toString());
				flag = false;
			}	
		}
		return flag;
	}

	public static boolean isApplicationlock(String packgeName) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT  " + ApplicationInformation._Id + " FROM "
					+ DBHelper.TABLE_APPLOCKERMASTER + " where "
					+ ApplicationInformation._packageName + " = ?",
					new String[] { String.valueOf(packgeName) });			

			if (cursor.getCount() > 0) {
				flag = true;	
			}
		} catch (Exception e) {

		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}	
		return flag;
	}

	/**
	 * Removes every row for the package and returns true even when none existed.
	 */
	public static boolean deletePackageFromApplicationLock(String packageName){
		boolean flag = false;
		try {

			db.delete(DBHelper.TABLE_APPLOCKERMASTER,
					ApplicationInformation._packageName + " = ?",
					new String[] { String.valueOf(packageName) });
			flag = true;
		} catch (Exception e) {
			Log.e("TABLE_APPLOCKERMASTER deleted", "error : "+ e.toString());
			flag = false;
		}
		return flag;
	}


	// The Password column holds this SHA-256 hex digest, never the password itself.
	private static String hashPassword(String password) throws NoSuchAlgorithmException {
		StringBuilder hex = new StringBuilder();
		// SHA-256 gives 32 bytes, each written as two lowercase hex digits, so the result is
		// always 64 characters; for example, byte 0x0a becomes "0a" and byte -1 is formatted
		// unsigned as "ff".
		for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(Charset.forName("UTF-8")))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	public static boolean isValidPassword(CharSequence string) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT  " + "Id"	+ " FROM "
					+ DBHelper.TABLE_PASSWORDMASTER + " where "
					+ "Password"+ " = ?", new String[] { hashPassword(String.valueOf(string)) });
			// The typed text is hashed the same way it was stored, so a match against any row
			// counts as valid, while an empty table or any error gives false.
			if (cursor.moveToNext())
				flag = true;
		} catch (Exception e) {
			Log.e("Templates SELECT", "error : "+ e.toString());
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return flag;
	}

}
