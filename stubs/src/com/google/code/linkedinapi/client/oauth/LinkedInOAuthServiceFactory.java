/*
 * Stand-in for linkedin-j's OAuth service factory.
 */
package com.google.code.linkedinapi.client.oauth;

public class LinkedInOAuthServiceFactory {

	private static final LinkedInOAuthServiceFactory instance = new LinkedInOAuthServiceFactory();

	public static LinkedInOAuthServiceFactory getInstance() {
		return instance;
	}

	/**
	 * Keys and scope are ignored by this stub.
	 */
	public LinkedInOAuthService createLinkedInOAuthService(String consumerKey, String consumerSecret, String scope) {
		return new LinkedInOAuthService();
	}
}
