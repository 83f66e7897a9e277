/*
 * String status codes for a server error and a successful result.
 */
package com.bririnex.phonetools;

public class ErrorCode {
	public static final String SERVER_ERROR = "SERVER_ERROR";
	public static final String OK = "OK";
}
