/*
 * Polls the front task once a second on a main-thread Handler. When the front package changes to a
 * locked one, it starts PasswordActivity in a new task with that package as an extra. The
 * in-memory front package keeps one app that stays in front from being prompted every second. The
 * LastPackage preference outlives the service and is reset to empty on the first other package.
 */
package com.vs2.appprotect.applockbroadcasts;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.vs2.appprotect.PasswordActivity;
import com.vs2.appprotect.database.DatabaseFunctions;
import com.vs2.appprotect.objects.Globals;
import com.vs2.appprotect.objects.PreferenceData;
import com.vs2.appprotect.utilities.Utility;

/**
 * Watches the app in front and asks for the password when a locked app comes to the front.
 * The app named by "LastPackage" was just unlocked: it stays open until another app comes to the
 * front.
 */
public class AppLockService extends Service {

	public static final long CHECK_INTERVAL_MILLIS = 1000;

	private Handler mHandler;
	private TaskInfoResolver mTaskInfoResolver;
	private String mFrontPackage;

	/**
	 * Reschedules itself after each check, so a single post keeps the loop running until onDestroy
	 * removes it.
	 */
	private final Runnable mCheck = new Runnable() {
		public void run() {
			checkFrontApp();
			mHandler.postDelayed(this, CHECK_INTERVAL_MILLIS);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start finds the handler already set, so it neither reopens the database nor
		// starts a second polling loop.
		if (mHandler == null) {
			DatabaseFunctions.openDB(this);
			mTaskInfoResolver = new ActivityManagerTaskInfoResolver(
					Utility.resolveActivityManager(this));
			mHandler = new Handler();
			mHandler.post(mCheck);
		}
		return START_STICKY;
	}

	private void checkFrontApp() {
		ComponentName component = mTaskInfoResolver.resolveRunningComponentName();
		// The lock screen itself stands in front of the app it guards.
		if (component == null
				|| PasswordActivity.class.getName().equals(component.getClassName())
				|| component.getPackageName().equals(mFrontPackage)) {
			return;
		}
		mFrontPackage = component.getPackageName();
		// Matters for a fresh service instance: its mFrontPackage starts null, so the
		// just-unlocked app would otherwise look newly in front and be prompted again.
		if (mFrontPackage.equals(PreferenceData.getStringPrefs("LastPackage", this))) {
			return;
		}
		PreferenceData.setStringPrefs("LastPackage", this, "");
		if (DatabaseFunctions.isApplicationlock(mFrontPackage)) {
			Intent lock = new Intent(this, PasswordActivity.class);
			// Required to start an activity from a Service context.
			lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			lock.putExtra(Globals.PROTECTED_PACKAGE_NAME, mFrontPackage);
			startActivity(lock);
		}
	}

	@Override
	public void onDestroy() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mCheck);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
