/*
 * Stand-in for the Facebook SDK's request error.
 */
package com.facebook;

public class FacebookRequestError {

	private final String errorMessage;

	public FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
