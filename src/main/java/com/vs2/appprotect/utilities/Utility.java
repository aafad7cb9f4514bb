/*
 * Static helpers for other classes: a network check, thin wrappers that fetch the activity
 * manager, package manager and default shared preferences from a Context, a factory for the
 * package-manager-backed AppInfoResolver used by ApplicationInformation.getApplicationList, and a
 * password-confirmation check.
 */
package com.vs2.appprotect.utilities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

import com.vs2.appprotect.applockbroadcasts.AppInfoResolver;
import com.vs2.appprotect.applockbroadcasts.PackageManagerAppInfoResolver;

public class Utility {

	/**
	 * Returns false when there is no ConnectivityManager or no active network. Otherwise it
	 * returns true for a network that is connected or still connecting.
	 */
	public static boolean isOnline(Context ctx) {

		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm == null || cm.getActiveNetworkInfo() == null) {
			return false;
		}

		return cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	public static ActivityManager resolveActivityManager(Context context) {
		return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public static SharedPreferences resolveSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static PackageManager resolvePackageManager(Context context) {
		return context.getPackageManager();
	}

	/**
	 * Each call creates a new resolver; nothing is cached.
	 */
	public static AppInfoResolver createAppInfoResolver(PackageManager packageManager) {
		return new PackageManagerAppInfoResolver(packageManager);
	}
	
	/**
	 * Both inputs are trimmed before comparing, so "abc " matches "abc", and two empty fields also
	 * match. A mismatch shows a long toast and returns false. An exception returns false without a
	 * toast.
	 */
	public static boolean isPasswordConfirm(Context context,EditText edittextPassword, EditText edittextConfirmPassword){
		try {
			boolean confirmPasswordFlag=false;
			String password = edittextPassword.getText().toString().trim();
			String confirmPassword = edittextConfirmPassword.getText()
			.toString().trim();
			if (password.equals(confirmPassword)) {
				confirmPasswordFlag = true;
			} else {
				confirmPasswordFlag = false;
				Toast.makeText(context, "Password not match",Toast.LENGTH_LONG).show();
				
			}
			return confirmPasswordFlag;
		} catch (Exception e) {					
			return false;
		}
	}

}
