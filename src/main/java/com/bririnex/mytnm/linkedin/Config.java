/*
 * Consumer key, secret and scope, which LinkedinDialog passes to the LinkedIn OAuth service and
 * client factory.
 */
package com.bririnex.mytnm.linkedin;

/**
 * LinkedIn application settings.
 */
public final class Config {
	static final public String LINKEDIN_CONSUMER_KEY = "LINKEDIN_CONSUMER_KEY";
	static final public String LINKEDIN_CONSUMER_SECRET = "LINKEDIN_CONSUMER_SECRET";
	static final public String scopeParams = "rw_nus";
}
