/*
 * Thin static wrappers over the shared preferences that Utility resolves for the given context.
 * Each setter writes with commit, so the value is stored before the call returns.
 */
package com.vs2.appprotect.objects;

import android.content.Context;

import com.vs2.appprotect.utilities.Utility;

/**
 * Keeps the app's settings (Password, SecurityEmail, LastPackage, LastTime, RemoveLastPackage) in
 * the default shared preferences.
 */
public class PreferenceData {

	public static void setStringPrefs(String key, Context context, String value) {
		Utility.resolveSharedPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * Returns an empty string for a key that was never set.
	 */
	public static String getStringPrefs(String key, Context context) {
		return Utility.resolveSharedPreferences(context).getString(key, "");
	}

	public static void setLongPref(String key, Context context, long value) {
		Utility.resolveSharedPreferences(context).edit().putLong(key, value).commit();
	}
}
