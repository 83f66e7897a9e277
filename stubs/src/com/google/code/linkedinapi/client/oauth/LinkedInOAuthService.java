/*
 * Stand-in for linkedin-j's OAuth service, a sign-in service that can't be had here. It issues
 * request tokens itself and exchanges one of its request tokens and a verifier for an access
 * token; anything else is refused.
 */
package com.google.code.linkedinapi.client.oauth;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LinkedInOAuthService {

	public static final String AUTHORIZATION_URL = "https://www.linkedin.com/uas/oauth/authorize?oauth_token=";

	private final Set<String> requestTokens = new HashSet<String>();

	LinkedInOAuthService() {
	}

	public LinkedInRequestToken getOAuthRequestToken(String callbackUrl) {
		String token = UUID.randomUUID().toString();
		requestTokens.add(token);
		return new LinkedInRequestToken(token, UUID.randomUUID().toString(), AUTHORIZATION_URL + token);
	}

	public LinkedInAccessToken getOAuthAccessToken(LinkedInRequestToken requestToken, String verifier) {
		if (verifier == null || verifier.isEmpty() || !requestTokens.remove(requestToken.getToken())) {
			throw new IllegalStateException("Access token refused");
		}
		return new LinkedInAccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
	}
}
