/*
 * Stand-in for linkedin-j's OAuth request token and its authorization page.
 */
package com.google.code.linkedinapi.client.oauth;

public class LinkedInRequestToken {

	private final String token;
	private final String tokenSecret;
	private final String authorizationUrl;

	LinkedInRequestToken(String token, String tokenSecret, String authorizationUrl) {
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.authorizationUrl = authorizationUrl;
	}

	public String getToken() {
		return token;
	}

	public String getAuthorizationUrl() {
		return authorizationUrl;
	}
}
