/*
 * Presses the keypad's forgot-password button against a local GreenMail SMTP server, after
 * registering password 1234 with a security address. A working send must deliver one mail to that
 * address, with the app name as subject and the password as body, and toast mail_sent. With no
 * network the button must toast no_internet and send nothing. With the server stopped it must
 * toast unable_send_email.
 */
package com.vs2.appprotect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.vs2.appprotect.objects.Globals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
	private Application app;
	private GreenMail smtp;

	@Before
	public void setUp() {
		app = TestApp.start();
		TestApp.register("1234", "1234", "owner@example.com");
		// Port 0 lets the system pick a free port; the real one is read back after start.
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
		smtp.start();
		// MailClientSetup copies mail.* system properties only when it is constructed, so this
		// must be set before the keypad sends.
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
	}

	@After
	public void tearDown() {
		smtp.stop();
		// Clearing the property keeps this port out of later tests.
		System.clearProperty("mail.smtp.port");
	}

	@Test
	public void forgetPasswordMailsThePassword() throws Exception {
		forgetPassword();
		MimeMessage[] mails = smtp.getReceivedMessages();
		assertEquals(1, mails.length);
		assertEquals("owner@example.com", mails[0].getAllRecipients()[0].toString());
		assertEquals(app.getString(R.string.app_name), mails[0].getSubject());
		// trim drops any line ending the message body carries.
		assertEquals("1234", GreenMailUtil.getBody(mails[0]).trim());
		assertEquals(app.getString(R.string.mail_sent), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgetPasswordReportsFailures() {
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		// Saved so the second half of the test can restore the network.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		forgetPassword();
		assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		assertEquals(0, smtp.getReceivedMessages().length);

		shadowOf(connectivity).setActiveNetworkInfo(online);
		smtp.stop();
		forgetPassword();
		assertEquals(app.getString(R.string.unable_send_email), ShadowToast.getTextOfLatestToast());
	}

	private void forgetPassword() {
		Intent lock = new Intent(app, PasswordActivity.class).putExtra(Globals.PROTECTED_PACKAGE_NAME, "com.example.chat");
		PasswordActivity keypad = Robolectric.buildActivity(PasswordActivity.class, lock).setup().get();
		keypad.findViewById(R.id.button_forgetpassword).performClick();
		// Idling runs what the click posted, so the toast and the mail exist before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
