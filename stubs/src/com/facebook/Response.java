/*
 * Stand-in for the Facebook SDK's Graph API response.
 */
package com.facebook;

public class Response {

	private final FacebookRequestError error;

	public Response(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
