/*
 * Drives the package-change receiver with real broadcasts and checks its install dialog and the
 * lock table it leaves. A lock survives a removal followed by the same package's return, as in an
 * update. It is gone once a different package is installed after the removal. The app's own lock
 * survives a removal of its own package.
 */
package com.vs2.appprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.vs2.appprotect.appuninstallbroadcast.AppListener;
import com.vs2.appprotect.database.DatabaseFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AppListenerTest {

	@Test
	public void installOffersLockAndRemovalDropsIt() {
		Application app = TestApp.start();
		DatabaseFunctions.openDB(app);
		// Locks the app itself first, so the last step can check that its own removal leaves this
		// lock in place.
		DatabaseFunctions.lockApp("App Protect", app.getPackageName());
		TestApp.install("com.example.chat", "Chat", false);
		TestApp.install("com.example.notes", "Notes", false);
		TestApp.install("com.example.maps", "Maps", false);
		// Robolectric registers manifest receivers without their data scheme.
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.broadcastReceiver instanceof AppListener) {
				// An IntentFilter with no scheme does not match an intent carrying a data URI, and
				// every broadcast here carries a package: URI.
				wrapper.intentFilter.addDataScheme("package");
			}
		}

		AlertDialog dialog = broadcast(app, Intent.ACTION_PACKAGE_ADDED, "com.example.chat");
		assertTrue(shadowOf(dialog).getMessage().toString().contains("lock Chat?"));
		// Yes on the dialog writes a row keyed by package name, with the installed label as
		// applicationName.
		answer(dialog, DialogInterface.BUTTON_POSITIVE);
		Cursor row = DatabaseFunctions.db.rawQuery(
				"SELECT applicationName FROM AppLockerMaster WHERE packageName = ?", new String[] { "com.example.chat" });
		assertTrue(row.moveToFirst());
		assertEquals("Chat", row.getString(0));
		row.close();

		// An update removes and adds the same package; its lock outlasts the next install.
		broadcast(app, Intent.ACTION_PACKAGE_REMOVED, "com.example.chat");
		broadcast(app, Intent.ACTION_PACKAGE_ADDED, "com.example.chat");
		answer(broadcast(app, Intent.ACTION_PACKAGE_ADDED, "com.example.notes"), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(DatabaseFunctions.isApplicationlock("com.example.notes"));
		assertTrue(DatabaseFunctions.isApplicationlock("com.example.chat"));

		broadcast(app, Intent.ACTION_PACKAGE_REMOVED, "com.example.chat");
		// The chat lock is checked only after maps is installed; the state right after the removal
		// is not asserted.
		broadcast(app, Intent.ACTION_PACKAGE_ADDED, "com.example.maps");
		assertFalse(DatabaseFunctions.isApplicationlock("com.example.chat"));

		broadcast(app, Intent.ACTION_PACKAGE_REMOVED, app.getPackageName());
		broadcast(app, Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
		assertTrue(DatabaseFunctions.isApplicationlock(app.getPackageName()));
	}

	private static void answer(AlertDialog dialog, int button) {
		// Idling after the click lets work the button posted finish before the caller asserts.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog broadcast(Application app, String action, String packageName) {
		// Resetting first makes a broadcast that opens no dialog return null rather than an
		// earlier dialog. Idling the main looper runs the receiver and shows its dialog before
		// returning.
		ShadowAlertDialog.reset();
		app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
