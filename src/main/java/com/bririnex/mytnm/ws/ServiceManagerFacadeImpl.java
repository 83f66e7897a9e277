/*
 * Posts parameter maps to three server endpoints through one shared AsyncHttpClient and turns each
 * reply into callback calls. The constructor, run once by getInstance, reads the timeout and the
 * base URL from string resources, and each method appends its own endpoint path resource to that
 * base. Gson parses each reply into SaveFormResponse or BaseResponse. An errorCode equal to
 * SERVER_ERROR, ignoring case, goes to onFailure and any other value goes to onSuccess, while
 * onStart and onFinish are passed through unchanged.
 */
package com.bririnex.mytnm.ws;

import android.content.Context;

import com.bririnex.mytnm.R;
import com.bririnex.mytnm.entity.BaseResponse;
import com.bririnex.mytnm.entity.SaveFormResponse;
import com.bririnex.phonetools.WebServiceCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

public class ServiceManagerFacadeImpl implements ServiceManagerFacade{
	/**
	 * All fields are static and are set only by the private constructor, so they stay null or
	 * empty until getInstance has been called once.
	 */
	private static AsyncHttpClient client =null;
	private static String BASE_URL="";
	private static Context appContext = null;
	private static Gson gsonInstance;
	
	private static ServiceManagerFacade instance = null;
	
	private ServiceManagerFacadeImpl(Context aAppContext)
	{
		super();
		client = new AsyncHttpClient();
		// The timeout resource is parsed with Integer.valueOf, so a non-numeric value throws
		// NumberFormatException out of getInstance and no instance is stored.
		client.setTimeout(Integer.valueOf(aAppContext.getResources().getString(R.string.HTTP_REQUEST_TIME_OUT)));
		BASE_URL = aAppContext.getString(R.string.SERVER_URL);
		appContext = aAppContext;
		
		gsonInstance = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
	}
	
	/**
	 * @param aAppContext the application context.
	 * Return the instance of {@link ServiceManagerFacadeImpl} of type ServiceManagerFacade.
	 * */
	public static ServiceManagerFacade getInstance(Context aAppContext){
		// The first context passed is held statically for the life of the process and later
		// arguments are ignored, so pass the application context rather than an activity.
		if (instance==null){
			instance= new ServiceManagerFacadeImpl(aAppContext);
		}
		return instance;
	}
	
	@Override
	public void saveStats(Map<String, String> params, final WebServiceCallback aCallBack) 
	{		
		RequestParams requestParams = new RequestParams(params);

        client.post(appContext, BASE_URL.concat(appContext.getString(R.string.WS_SAVE_STATS)), requestParams
        		, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String json) {
            	try{
            		// fromJson returns null for a null body, which the else branch handles;
            		// malformed JSON throws, and the catch below reports it.
            		SaveFormResponse responseObj = gsonInstance.fromJson(json, SaveFormResponse.class);         	
                	if(responseObj!=null){
                		// For example, an errorCode of "server_error" matches and goes to
                		// onFailure with that text, while any other value goes to onSuccess. A
                		// null errorCode throws NullPointerException, which the catch turns into
                		// onFailure.
                		if(!responseObj.errorCode.equalsIgnoreCase("SERVER_ERROR")){
                			aCallBack.onSuccess(responseObj);	
                		}else{
                			aCallBack.onFailure(responseObj.errorCode);
                		}                		
                	}else{
                		aCallBack.onFailure("Response is null.");
                	}
            	}catch(Exception e){
            		// An exception thrown from aCallBack.onSuccess is also caught here, so a
            		// single reply can reach both onSuccess and onFailure.
            		aCallBack.onFailure(e.getMessage());
            	}
            }

            @Override
			public void onStart() {
				aCallBack.onStart();
			}

			@Override
			public void onFinish() {
				aCallBack.onFinish();
			}

			@Override
            public void onFailure(Throwable throwable, String message) {
				aCallBack.onFailure(message);
            }           
        });
	}
	
	@Override
	public void sendComment(Map<String, String> params,
			final WebServiceCallback aCallBack) {
		RequestParams requestParams = new RequestParams(params);
		
        // Same flow as saveStats, except the reply is parsed as BaseResponse and posted to the
        // WS_SEND_COMMENT path.
        client.post(appContext, BASE_URL.concat(appContext.getString(R.string.WS_SEND_COMMENT)), requestParams
        		, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String json) {
            	try{
            		BaseResponse responseObj = gsonInstance.fromJson(json, BaseResponse.class);
                	if(responseObj!=null){
                		if(!responseObj.errorCode.equalsIgnoreCase("SERVER_ERROR")){
                			aCallBack.onSuccess(responseObj);	
                		}else{
                			aCallBack.onFailure(responseObj.errorCode);
                		}       
                	}else{
                		aCallBack.onFailure("Response is null.");
                	}
            	}catch(Exception e){
            		aCallBack.onFailure(e.getMessage());
            	}
            }

            @Override
			public void onStart() {
				aCallBack.onStart();
			}

			@Override
			public void onFinish() {
				aCallBack.onFinish();
			}

			@Override
            public void onFailure(Throwable throwable, String message) {
				aCallBack.onFailure(message);
            }      
        });
        
	}
	
	@Override
	public void sendResult(Map<String, String> params,
			final WebServiceCallback aCallBack) {
		RequestParams requestParams = new RequestParams(params);
		
        // Same flow again for the WS_SEND_RESULT path, with the reply also parsed as BaseResponse.
        client.post(appContext, BASE_URL.concat(appContext.getString(R.string.WS_SEND_RESULT)), requestParams
        		, new AsyncHttpResponseHandler(){
            
			@Override
            public void onSuccess(String json) {
            	try{
            		BaseResponse responseObj = gsonInstance.fromJson(json, BaseResponse.class);
                	if(responseObj!=null){
                		if(!responseObj.errorCode.equalsIgnoreCase("SERVER_ERROR")){
                			aCallBack.onSuccess(responseObj);	
                		}else{
                			aCallBack.onFailure(responseObj.errorCode);
                		}      
                	}else{
                		aCallBack.onFailure("Response is null.");
                	}  
            	}catch(Exception e){
            		aCallBack.onFailure(e.getMessage());
            	}
            }

            @Override
			public void onStart() {
				aCallBack.onStart();
			}

			@Override
			public void onFinish() {
				aCallBack.onFinish();
			}

			@Override
            public void onFailure(Throwable throwable, String message) {
				aCallBack.onFailure(message);
            }           
        });	        
	}
}
