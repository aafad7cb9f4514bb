/*
 * Exercises the screens end to end: first launch leading to registration, registration refusals
 * and success, and the two app-list tabs with their lock checkboxes. It also covers changing the
 * password from settings. Helpers fill SettingsActivity, read the stored password column straight
 * from the database, turn a string resource name into its text, and find a tab's list through the
 * fragment the pager made for it.
 */
package com.vs2.appprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vs2.appprotect.applockbroadcasts.AppLockService;
import com.vs2.appprotect.database.DatabaseFunctions;
import com.vs2.appprotect.objects.PreferenceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Application app;

	@Before
	public void setUp() {
		app = TestApp.start();
	}

	/** The README's start command: the launcher activity, as on a first run. */
	@Test
	public void firstRunOpensRegistration() {
		// The launch intent targets MainActivity. With no password set, it finishes at once and
		// opens RegisterActivity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertTrue(main.isFinishing());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		System.out.println("Opened: " + next.getComponent().getShortClassName());
	}

	@Test
	public void registrationRefusesBadInput() {
		// Each case is password, confirmation, email and expected toast as a string resource name.
		// Every case breaks exactly one rule except the first, where password and confirmation are
		// both empty and the password message is the one shown.
		String[][] cases = { { "", "", "a@example.com", "enter_your_password" },
				{ "1234", "", "a@example.com", "enter_confirm_password" },
				{ "1234", "1234", "", "enter_security_email" },
				{ "1234", "4321", "a@example.com", null },
				{ "1234", "1234", "not-an-email", "invalid_email" } };
		for (String[] c : cases) {
			// Resetting keeps a case that shows no toast from passing on the previous case's
			// toast.
			ShadowToast.reset();
			TestApp.register(c[0], c[1], c[2]);
			assertEquals(toast(c[3]), ShadowToast.getTextOfLatestToast());
			// A refused registration stores nothing, either in the database or in the preferences.
			assertFalse(DatabaseFunctions.isPasswordSeted());
			assertEquals("", PreferenceData.getStringPrefs("Password", app));
		}
	}

	@Test
	public void registrationSavesAndOpensMainScreen() {
		RegisterActivity reg = TestApp.register("1234", "1234", "owner@example.com");
		assertTrue(DatabaseFunctions.isValidPassword("1234"));
		// The database column holds something other than the typed text, yet isValidPassword still
		// accepts 1234.
		assertFalse("1234".equals(storedPassword()));
		assertEquals("1234", PreferenceData.getStringPrefs("Password", app));
		assertEquals("owner@example.com", PreferenceData.getStringPrefs("SecurityEmail", app));
		// Registration also locks the app's own package.
		assertTrue(DatabaseFunctions.isApplicationlock(app.getPackageName()));
		assertEquals(AppLockService.class.getName(),
				shadowOf(reg).getNextStartedService().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(),
				shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertTrue(reg.isFinishing());

		RegisterActivity cancelled = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		cancelled.findViewById(R.id.button_cancel).performClick();
		// Cancel goes to the home screen, not the main screen.
		assertTrue(shadowOf(cancelled).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void tabsListAppsAndLockThem() {
		TestApp.install("com.example.chat", "Chat", false);
		TestApp.install("com.example.clock", "Clock", true);
		TestApp.register("1234", "1234", "owner@example.com");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling lets list loading posted during setup finish before the lists are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppLockService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertEquals(2, main.getSupportActionBar().getTabCount());
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());

		ListView installed = list(main, 0);
		// Page 0 lists only the chat package; the system clock is not on it.
		assertEquals(1, installed.getAdapter().getCount());
		View row = installed.getChildAt(0);
		assertEquals("Chat", ((TextView) row.findViewById(R.id.textview_appname)).getText().toString());
		assertEquals("com.example.chat", ((TextView) row.findViewById(R.id.textview_packagename)).getText().toString());
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		assertTrue(icon.getDrawable() != null || icon.getBackground() != null);
		CheckBox box = (CheckBox) row.findViewById(R.id.check_locker);
		assertFalse(box.isChecked());
		box.performClick();
		assertTrue(DatabaseFunctions.isApplicationlock("com.example.chat"));
		// A row built afresh after the click also shows the box checked.
		View rebound = installed.getAdapter().getView(0, null, installed);
		assertTrue(((CheckBox) rebound.findViewById(R.id.check_locker)).isChecked());
		box.performClick();
		assertFalse(DatabaseFunctions.isApplicationlock("com.example.chat"));

		ListView system = list(main, 1);
		boolean clockListed = false;
		// Rows are built with getView for every position, not read from laid-out children, so rows
		// off screen are checked too.
		for (int i = 0; i < system.getAdapter().getCount(); i++) {
			View systemRow = system.getAdapter().getView(i, null, system);
			String packageName = ((TextView) systemRow.findViewById(R.id.textview_packagename)).getText().toString();
			assertFalse("com.example.chat".equals(packageName));
			if ("com.example.clock".equals(packageName)) {
				clockListed = true;
				((CheckBox) systemRow.findViewById(R.id.check_locker)).performClick();
			}
		}
		assertTrue(clockListed);
		assertTrue(DatabaseFunctions.isApplicationlock("com.example.clock"));
	}

	@Test
	public void settingsChangesPassword() {
		TestApp.register("1234", "1234", "owner@example.com");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		Intent settingsIntent = shadowOf(main).getNextStartedActivity();
		// Cases are current, new and confirm passwords with the expected toast; null is the
		// mismatch text. None of them may change the password.
		String[][] refused = { { "9999", "5678", "5678", "current_password_not_match" },
				{ "1234", "", "5678", "enter_your_password" },
				{ "1234", "5678", "", "enter_confirm_password" },
				{ "1234", "5678", "8765", null } };
		for (String[] c : refused) {
			SettingsActivity settings = changePassword(settingsIntent, c[0], c[1], c[2]);
			assertEquals(toast(c[3]), ShadowToast.getTextOfLatestToast());
			assertFalse(settings.isFinishing());
			assertTrue(DatabaseFunctions.isValidPassword("1234"));
		}
		assertTrue(changePassword(settingsIntent, "1234", "5678", "5678").isFinishing());
		assertTrue(DatabaseFunctions.isValidPassword("5678"));
		assertFalse(DatabaseFunctions.isValidPassword("1234"));
		// As at registration, the database keeps a form other than the typed password, while the
		// preferences keep the typed one.
		assertFalse("5678".equals(storedPassword()));
		assertEquals("5678", PreferenceData.getStringPrefs("Password", app));
	}

	private SettingsActivity changePassword(Intent intent, String current, String password, String confirm) {
		// A fresh activity for each attempt keeps the field text and finishing state of earlier
		// attempts out of this one.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		((EditText) settings.findViewById(R.id.edittext_current_password)).setText(current);
		((EditText) settings.findViewById(R.id.edittext_new_password)).setText(password);
		((EditText) settings.findViewById(R.id.edittext_confirm_password)).setText(confirm);
		settings.findViewById(R.id.button_save).performClick();
		return settings;
	}

	/** The Password column of the one PasswordMaster row. */
	private static String storedPassword() {
		Cursor row = DatabaseFunctions.db.rawQuery("SELECT Password FROM PasswordMaster", null);
		// Reads the first row, so registration must have run or there is no row to read.
		row.moveToFirst();
		String password = row.getString(0);
		row.close();
		return password;
	}

	/** The text of string resource {@code name}; null stands for Utility's "Password not match". */
	private String toast(String name) {
		// getIdentifier returns 0 for an unknown name, and getString then throws, so a misspelt
		// name fails the test rather than comparing against null.
		return name == null ? "Password not match"
				: app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
	}

	private static ListView list(MainActivity main, int page) {
		// The support FragmentPagerAdapter tags each page's fragment this way, with the pager id
		// followed by the position.
		Fragment fragment = main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
		return (ListView) fragment.getView().findViewById(R.id.listview_list);
	}
}
