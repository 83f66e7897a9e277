/*
 * Stand-in for linkedin-j's OAuth service, a sign-in service that can't be had here. It issues
 * request tokens itself and exchanges one of its request tokens and a verifier for an access
 * token; anything else is refused. The share replacement (stubs.LinkedInShareStub) accepts only
 * the access tokens issued here.
 */
package com.google.code.linkedinapi.client.oauth;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LinkedInOAuthService {

	public static final String AUTHORIZATION_URL = "https://www.linkedin.com/uas/oauth/authorize?oauth_token=";

	private static final Set<String> accessTokens = new HashSet<String>();
	private final Set<String> requestTokens = new HashSet<String>();

	public static synchronized boolean isAccessTokenIssued(String token) {
		return accessTokens.contains(token);
	}

	LinkedInOAuthService() {
	}

	/**
	 * Callback ignored here; LinkedIn redirects the user to it.
	 */
	public LinkedInRequestToken getOAuthRequestToken(String callbackUrl) {
		String token = UUID.randomUUID().toString();
		requestTokens.add(token);
		return new LinkedInRequestToken(token, UUID.randomUUID().toString(), AUTHORIZATION_URL + token);
	}

	/**
	 * Any non-empty verifier passes here.
	 */
	public LinkedInAccessToken getOAuthAccessToken(LinkedInRequestToken requestToken, String verifier) {
		if (verifier == null || verifier.isEmpty() || !requestTokens.remove(requestToken.getToken())) {
			throw new IllegalStateException("Access token refused");
		}
		LinkedInAccessToken accessToken = new LinkedInAccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
		synchronized (LinkedInOAuthService.class) {
			accessTokens.add(accessToken.getToken());
		}
		return accessToken;
	}
}
