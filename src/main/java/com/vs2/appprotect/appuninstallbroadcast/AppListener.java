/*
 * Reacts to package broadcasts to keep the lock list in step with installs and removals. A removal
 * only records the package name in preferences, and the next install is compared against that
 * record. If the same package is added back, it counts as an update and keeps its lock entry. Any
 * other install drops the recorded package's lock rows and asks the user whether to lock the new
 * app, so the stored name is state shared between two separate broadcasts that must arrive in
 * remove-then-add order.
 */
package com.vs2.appprotect.appuninstallbroadcast;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.util.Log;
import android.view.WindowManager;

import com.vs2.appprotect.R;
import com.vs2.appprotect.database.DatabaseFunctions;
import com.vs2.appprotect.objects.PreferenceData;

public class AppListener extends BroadcastReceiver {

	@Override
	public void onReceive(Context mContext, Intent mIntent) {

		Log.e("AppListener", "there is a broadcast : "+ mContext.getPackageName());

		Uri data = mIntent.getData();
		// For a package broadcast the data URI has the form "package:<name>", so the
		// scheme-specific part is the bare package name.
		final String packageName = data.getEncodedSchemeSpecificPart();
		if (mIntent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			PreferenceData.setStringPrefs("RemoveLastPackage", mContext, packageName);
		}else if (mIntent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {

			try {

				String LastRemovedPackage = PreferenceData.getStringPrefs("RemoveLastPackage", mContext);
				// Example: uninstalling X stores X, and installing Y next gives X not equal to Y,
				// so X's lock rows are deleted and the user is asked about Y.
				if (!LastRemovedPackage.equals(packageName)) {
					// Never drop this app's own lock entries
					if (!"com.vs2.appprotect".equals(LastRemovedPackage)) {
						DatabaseFunctions.deletePackageFromApplicationLock(LastRemovedPackage);	
					}		
					// Flags of 0 ask only for basic application info; its label becomes both the
					// prompt text and the name stored if the user chooses to lock.
					final ApplicationInfo applicationInformation = mContext.getPackageManager().getApplicationInfo(packageName, 0);
					final String AppName = applicationInformation.loadLabel(mContext.getPackageManager()).toString();

					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					// Setting Dialog Title
					builder.setTitle(mContext.getString(R.string.app_name));
					builder.setIcon(R.drawable.ic_launcher);

					builder.setMessage("Do you  want to lock "+AppName+"?");
					// Setting Positive "Yes" Button
					builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							DatabaseFunctions.lockApp(AppName, packageName);
						}
					});
					// Setting Negative "NO" Button
					builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					AlertDialog alert = builder.create();
					// The receiver's context has no activity window, so the dialog is given the
					// system alert window type to be shown over whatever is on screen.
					alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					alert.show();
				} else {
					// The same package came back (an update): it was not removed after all.
					PreferenceData.setStringPrefs("RemoveLastPackage", mContext, "");
				}
			} catch (Exception e) {
				// Any failure, including a package the package manager can no longer find, is
				// logged and the broadcast is otherwise ignored.
				Log.e("AppListener", "Exception : "+ e.toString());
			}
		}
	}
}
