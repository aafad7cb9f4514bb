/*
 * Fixes its mail settings once, at construction: it loads the bundled file, then copies mail.*
 * system properties over it. Each sendMail opens a new Session on those settings. The Session's
 * Authenticator answers from mail.smtp.user and mail.smtp.password, and any failure is reported as
 * false rather than thrown.
 */
package com.vs2.appprotect.mailclient;

import java.io.InputStream;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends mail over SMTP with the settings in mail.properties; a system property of the same name
 * ("mail.smtp.port", say) overrides a setting.
 */
public class MailClientSetup {

	private final Properties mProperties = new Properties();

	public MailClientSetup() {
		try {
			// A missing or unreadable resource ends in the catch below and is swallowed, leaving
			// only the system properties as settings.
			InputStream in = MailClientSetup.class.getResourceAsStream("/mail.properties");
			try {
				mProperties.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
		}
		// System properties set after construction are not seen, so an instance must be built
		// after they are in place.
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("mail.")) {
				mProperties.setProperty(key, System.getProperty(key));
			}
		}
	}

	/**
	 * Returns true once the SMTP server has taken the mail, false when sending fails.
	 */
	public boolean sendMail(String to, String subject, String body) {
		try {
			Session session = Session.getInstance(mProperties, new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(mProperties.getProperty("mail.smtp.user"),
							mProperties.getProperty("mail.smtp.password"));
				}
			});
			MimeMessage message = new MimeMessage(session);
			// With no argument the sender is taken from the session settings, not from the caller.
			message.setFrom();
			// parse accepts a comma-separated list, so several recipients are allowed; a malformed
			// address throws and makes sendMail return false.
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			message.setSubject(subject);
			message.setText(body);
			Transport.send(message);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
