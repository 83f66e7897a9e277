/*
 * Stand-in for linkedin-j's API client: it holds the access token it was made for.
 */
package com.google.code.linkedinapi.client;

import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;

public class LinkedInApiClient {

	private final LinkedInAccessToken accessToken;

	LinkedInApiClient(LinkedInAccessToken accessToken) {
		this.accessToken = accessToken;
	}
}
