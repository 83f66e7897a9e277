package com.bririnex.mytnm.ws;

import com.bririnex.phonetools.WebServiceCallback;

import java.util.Map;

/**
 * Web service calls. Each posts its params as form fields and reports through the callback
 * asynchronously, never by return value.
 */
public interface ServiceManagerFacade {	
	/**
	 * Posts the statistics given in params in a {@link Map} of {@link String}.
	 * Returns a SaveFormResponse
	 * @param params
	 * @param aCallBack
	 */
	void saveStats(Map<String, String> params, WebServiceCallback aCallBack);
	/**
	 * Posts the comment given in params in a {@link Map} of {@link String}.
	 * Returns a BaseResponse
	 * @param params
	 */
	void sendComment(Map<String,String> params, WebServiceCallback aCallBack);
	/**
	 * Posts the quiz result given in params in a {@link Map} of {@link String}.
	 * Returns a BaseResponse
	 * @param params
	 */
	void sendResult(Map<String,String> params, WebServiceCallback aCallBack);
}
