/*
 * Runs AppLockService against a faked task list. setUp registers password 1234, locks a chat
 * package, puts a notes package in front and starts the service. Each bringToFront then swaps the
 * front task and advances the main looper by one check interval. The tests follow a prompt from a
 * locked app's arrival through the keypad: unlocking, deleting digits, a wrong code and the back
 * key.
 */
package com.vs2.appprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.vs2.appprotect.applockbroadcasts.AppLockService;
import com.vs2.appprotect.database.DatabaseFunctions;
import com.vs2.appprotect.objects.Globals;
import com.vs2.appprotect.objects.PreferenceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {
	private Application app;
	private ShadowApplication shadowApp;

	@Before
	public void setUp() {
		app = TestApp.start();
		shadowApp = shadowOf(app);
		TestApp.register("1234", "1234", "owner@example.com");
		DatabaseFunctions.lockApp("Chat", "com.example.chat");
		// With an unlocked package in front at start, the service's first check starts no
		// activity.
		bringToFront("com.example.notes");
		Robolectric.buildService(AppLockService.class).create().startCommand(0, 1);
		// Drops activities started during registration, so each test reads only starts caused by
		// the service.
		shadowApp.clearNextStartedActivities();
	}

	@Test
	public void lockedAppAsksForPasswordUntilUnlocked() {
		bringToFront("com.example.notes");
		assertNull(shadowApp.getNextStartedActivity());

		bringToFront("com.example.chat");
		Intent lock = shadowApp.getNextStartedActivity();
		assertEquals(PasswordActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals("com.example.chat", lock.getStringExtra(Globals.PROTECTED_PACKAGE_NAME));

		PasswordActivity keypad = Robolectric.buildActivity(PasswordActivity.class, lock).setup().get();
		EditText field = (EditText) keypad.findViewById(R.id.edittext_password);
		// 1, 2, 9, 7 shows 1297 and the next two presses bring it back to 12. Adding 3 and 4 makes
		// 1234, the password, and the keypad finishes with no further press.
		press(keypad, R.id.button_one, R.id.button_two, R.id.button_nine, R.id.button_sevan);
		assertEquals("1297", field.getText().toString());
		press(keypad, R.id.button_v, R.id.button_x);
		assertEquals("12", field.getText().toString());
		press(keypad, R.id.button_three, R.id.button_four);
		assertTrue(keypad.isFinishing());
		// Unlocking records chat as LastPackage, so its return right after brings no prompt. A
		// stop at notes clears it, and chat prompts again.
		assertEquals("com.example.chat", PreferenceData.getStringPrefs("LastPackage", app));

		bringToFront("com.example.chat");
		assertNull(shadowApp.getNextStartedActivity());
		bringToFront("com.example.notes");
		bringToFront("com.example.chat");
		assertEquals(PasswordActivity.class.getName(),
				shadowApp.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordKeepsAppShutAndBackGoesHome() {
		bringToFront("com.example.chat");
		Intent lock = shadowApp.getNextStartedActivity();
		PasswordActivity keypad = Robolectric.buildActivity(PasswordActivity.class, lock).setup().get();
		press(keypad, R.id.button_five, R.id.button_six, R.id.button_eight, R.id.button_zero);
		assertFalse(keypad.isFinishing());
		// A wrong code leaves LastPackage empty, so the app stays locked.
		assertEquals("", PreferenceData.getStringPrefs("LastPackage", app));

		// Back does not reveal the locked app: the keypad finishes and starts the home screen
		// instead.
		keypad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(keypad.isFinishing());
		assertTrue(shadowOf(keypad).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	private static void press(PasswordActivity keypad, int... buttons) {
		for (int id : buttons) {
			keypad.findViewById(id).performClick();
		}
	}

	private void bringToFront(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
		// Advancing the clock by one interval lets the service's next scheduled check run against
		// the new front task.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppLockService.CHECK_INTERVAL_MILLIS));
	}
}
