/*
 * Shared setup for the tests. start drops the static database handle and makes AsyncTask work run
 * inline. install adds a fake package through the shadow PackageManager, and register fills the
 * registration screen and presses Save. Tests call start first, so that registration and locks
 * begin without an earlier database handle.
 */
package com.vs2.appprotect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.vs2.appprotect.database.DatabaseFunctions;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Shared steps of the tests: a fresh database, installed packages, the registration screen. */
final class TestApp {

	static Application start() {
		if (DatabaseFunctions.db != null) {
			DatabaseFunctions.closeDB();
		}
		DatabaseFunctions.db = null;
		// Runs AsyncTask background work on the calling thread, so it has finished when the call
		// that started it returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return RuntimeEnvironment.getApplication();
	}

	static void install(String packageName, String label, boolean system) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Every fake package reports version 2.0, which ApplicationInformationTest checks.
		info.versionName = "2.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// A non-localized label lets loadLabel return it with no resources behind the package.
		info.applicationInfo.nonLocalizedLabel = label;
		// FLAG_SYSTEM together with a system source directory marks a system app; user packages
		// get neither.
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		info.applicationInfo.sourceDir = (system ? "/system/app/" : "/data/app/") + packageName + ".apk";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Fills the registration screen and presses Save. */
	static RegisterActivity register(String password, String confirm, String email) {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edittext_password)).setText(password);
		((EditText) activity.findViewById(R.id.edittext_confirm_password)).setText(confirm);
		((EditText) activity.findViewById(R.id.edittext_email)).setText(email);
		activity.findViewById(R.id.button_save).performClick();
		return activity;
	}
}
