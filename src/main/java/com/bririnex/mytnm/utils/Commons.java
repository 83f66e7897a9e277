package com.bririnex.mytnm.utils;

/**
 * The account that the app sends email from, given by the mytnm.smtp.user and mytnm.smtp.password
 * settings, so that no password ships in the app.
 */
public final class Commons {
	static final public String APP_EMAIL_USER = System.getProperty("mytnm.smtp.user");
	static final public String APP_EMAIL_PASS = System.getProperty("mytnm.smtp.password");
}
