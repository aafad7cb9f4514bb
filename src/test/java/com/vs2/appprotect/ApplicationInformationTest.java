/*
 * Checks ApplicationInformation's lookups against two fake packages, a user chat app and a system
 * clock app, both at version 2.0. The full list gives every package under its label, with the
 * package name as summary. Entries in the system list carry the same labels. A single lookup
 * returns the version and launcher class, or null for an unknown package.
 */
package com.vs2.appprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.vs2.appprotect.objects.ApplicationInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApplicationInformationTest {

	@Test
	public void listsAppsUnderTheirLabelsAndLooksOneUp() {
		Application app = TestApp.start();
		TestApp.install("com.example.chat", "Chat", false);
		TestApp.install("com.example.clock", "Clock", true);

		Map<String, String> labels = new HashMap<String, String>();
		for (ApplicationInformation info : ApplicationInformation.getApplicationList(app)) {
			assertEquals(info.getPackageName(), info.getSummary());
			labels.put(info.getPackageName(), info.getApplicationName());
		}
		assertEquals("Chat", labels.get("com.example.chat"));
		assertEquals("Clock", labels.get("com.example.clock"));
		for (ApplicationInformation info : ApplicationInformation.getSystemApp(app)) {
			assertEquals(labels.get(info.getPackageName()), info.getApplicationName());
		}
		// The app's own package appears in the full list under its app_name string.
		assertEquals(app.getString(R.string.app_name), labels.get(app.getPackageName()));

		ApplicationInformation self = ApplicationInformation.getAppInfoByPackageName(app, app.getPackageName());
		assertEquals(app.getString(R.string.app_name), self.getApplicationName());
		assertEquals("1.0", self.getVersion());
		assertEquals(MainActivity.class.getName(), self.getClassName());
		assertEquals("2.0", ApplicationInformation.getAppInfoByPackageName(app, "com.example.chat").getVersion());
		// An uninstalled package gives null rather than an exception.
		assertNull(ApplicationInformation.getAppInfoByPackageName(app, "com.example.missing"));
	}
}
