package com.bririnex.mytnm.utils;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends mail over authenticated SMTP. The server is Gmail's, with STARTTLS, unless the
 * mytnm.smtp.host, mytnm.smtp.port and mytnm.smtp.starttls settings name another.
 */
public class GMailSender extends javax.mail.Authenticator {

	private final String user;
	private final String password;
	private final Session session;

	public GMailSender(String user, String password) {
		this.user = user;
		this.password = password;

		Properties props = new Properties();
		props.setProperty("mail.transport.protocol", "smtp");
		// System properties override the SMTP host, port and STARTTLS; the defaults are Gmail on
		// port 587.
		props.setProperty("mail.smtp.host", System.getProperty("mytnm.smtp.host", "smtp.gmail.com"));
		props.setProperty("mail.smtp.port", System.getProperty("mytnm.smtp.port", "587"));
		// With auth on, the session asks this authenticator for the user and password.
		props.setProperty("mail.smtp.auth", "true");
		props.setProperty("mail.smtp.starttls.enable", System.getProperty("mytnm.smtp.starttls", "true"));
		session = Session.getInstance(props, this);
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}

	/**
	 * Sends the mail to the comma separated recipients; true once the server accepted it.
	 */
	public synchronized boolean sendMail(String subject, String body, String sender, String recipients) throws Exception {
		MimeMessage message = new MimeMessage(session);
		message.setSender(new InternetAddress(sender));
		message.setFrom(new InternetAddress(sender));
		message.setSubject(subject);
		message.setText(body, "UTF-8");
		// Recipients are a comma-separated list. A malformed address throws before anything is
		// sent.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		Transport.send(message);
		// Failures throw instead of returning false, so true is the only value returned.
		return true;
	}
}
