/*
 * Holds the error code that Gson reads from a response's errorCode field.
 */
package com.bririnex.mytnm.entity;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
	
	@SerializedName("errorCode")
	public String errorCode;

}
