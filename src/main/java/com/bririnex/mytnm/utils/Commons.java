package com.bririnex.mytnm.utils;

/**
 * Constants for the account that the app sends email from.
 */
public final class Commons {
	static final public String APP_EMAIL_USER = "sender@mail.example";
	static final public String APP_EMAIL_PASS = "password";
}
