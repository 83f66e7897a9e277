/*
 * Groups constants that implementing classes inherit: request parameter names, the values sent
 * with them, two message codes and a login request code.
 */
package com.bririnex.mytnm.utils;

public interface DocCheckInterface {
	 String loginId = "DOCCHECK_LOGIN_ID_PLACEHOLDER";
	 String CONST_LOGINID = "loginId";
	 String CONST_LANGUAGE = "fr";
	 String CONST_TEMPLATENAME = "templateName";
	 String templateName = "s_mobile_client";
	 int SHOW_DC_LOGIN = 1;
	 String SHOW_MSG = "1";
	 String HIDE_MSG = "2";
	 String LOGIN_FAILED_MSG = "loginFailedMsg";
}
