/*
 * Mails a fixed result message to an address the user types, then records the attempt as a usage
 * statistic. The send button checks connectivity, then the address format, and only then starts
 * SendMailAsyncTask with the address as its single argument. The task sends off the main thread
 * and hands a boolean to onPostExecute, which shows it and posts a one-item JSON stats list
 * through the service facade. onStop and onBackPressed set or clear the shared resumed flag.
 */
package com.bririnex.mytnm;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bririnex.mytnm.entity.SaveFormResponse;
import com.bririnex.mytnm.entity.StatResponse;
import com.bririnex.mytnm.utils.AppPreferenceManager;
import com.bririnex.mytnm.utils.Commons;
import com.bririnex.mytnm.utils.GMailSender;
import com.bririnex.mytnm.ws.ServiceManagerFacade;
import com.bririnex.mytnm.ws.ServiceManagerFacadeImpl;
import com.bririnex.phonetools.Util;
import com.bririnex.phonetools.WebServiceCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendMailResult extends Activity{	
	EditText editText;
	AppPreferenceManager mLocalManager;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_calculs);
		
		// Assigned before any lifecycle method or task callback that uses it can run.
		mLocalManager = AppPreferenceManager.getInstance(getApplication());
		editText = (EditText) findViewById(R.id.emailTxt);
		findViewById(R.id.sendResultBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	// When offline, an alert dialog is shown and the address is not checked.
		    	if (Util.isOnline(getApplicationContext())) {
		    		if (com.bririnex.mytnm.utils.Util.isEmailValid(editText.getText().toString())) {
					// Only the address is passed, so params[0] is the only index doInBackground
					// reads.
					new SendMailAsyncTask().execute(editText.getText().toString());
		    		} else {
		    			Toast.makeText(getApplicationContext(), getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
		    		}
		    	} else {
		    		Util.showAlertDialog(SendMailResult.this, getString(R.string.info_alert_title),
		    				getString(R.string.info_no_conexion), R.drawable.ic_launcher);
		    	}
			}
		});
	}
	
	/**
	 * Runs the send on a background thread and the reporting on the main thread.
	 */
	class SendMailAsyncTask extends AsyncTask<String, Void, Boolean> {
		
		@Override
		protected Boolean doInBackground(String... params) {
			// Stays false if the sender throws, so a failed send shows FALSE rather than ending
			// the task with an exception.
			Boolean result = false;
			
			try {
			   GMailSender sender = new GMailSender (
			     Commons.APP_EMAIL_USER,
			     Commons.APP_EMAIL_PASS);
			   // The subject and body are constant strings, the app account is the sender and the
			   // typed address the recipient.
			   result = sender.sendMail(
				  "Calc result subject", 
			      "Calc result body.",
			  	  Commons.APP_EMAIL_USER,
			      params[0]);
			} catch (Exception e) {   
			   Log.e("SendMail", e.getMessage(), e);   
			} 
			
			return result;		
		}   
		
		@Override
		protected void onPostExecute(Boolean result) {
			com.bririnex.phonetools.Log.d(String.format("Mail Send Result: %B", result));
			// %B gives upper-case text, e.g. "Mail Send Result: FALSE" after an exception.
			Toast.makeText(getApplicationContext(),String.format("Mail Send Result: %B", result), Toast.LENGTH_LONG).show();
			String statsjson = "";
			Map<String, String> params = new HashMap<String,String>();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			StatResponse statResponse = new StatResponse(); 
			
			// The per-install id that SplashActivity creates on first launch.
			statResponse.deviceId = mLocalManager.getAppGIUD();
			statResponse.deviceType = "Android";
			statResponse.generatedDate = sdf.format(new Date());
			// Tags the record as a calculation mail, unlike the comment mail in SendMailComment.
			statResponse.statType = StatResponse.StatType.EMAIL_CALCULATION.name(); 
			statResponse.extraInfo = "";
			List<StatResponse> statsArray = new ArrayList<StatResponse>();
			statsArray.add(statResponse);
			
			Gson gson = new GsonBuilder().create();
			// Serializing the list yields a JSON array with one object, stored under the
			// "statsjson" form key.
			statsjson = gson.toJson(statsArray);
			params.put("statsjson", statsjson);
					
			ServiceManagerFacade manager = ServiceManagerFacadeImpl.getInstance(getApplicationContext());
			// Sent regardless of whether the mail went out; success and failure are only logged.
			manager.saveStats(params, new WebServiceCallback() {
				
				@Override
				public void onSuccess(Object response) {
					SaveFormResponse resp = (SaveFormResponse)response;
					com.bririnex.phonetools.Log.d("SaveFormResponse : "+ resp.errorCode);
				}
				
				@Override
				public void onStart() {
					super.onStart();
				}
				
				@Override
				public void onFailure(String error) {
					com.bririnex.phonetools.Log.d(error);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();				
				}
			});
		}   
	}
	
	@Override
	protected void onStop() {
		// Marks the app as resumed whenever this screen stops.
		mLocalManager.setAppResumed(true);
		super.onStop();	
	}
	
	@Override
	public void onBackPressed() {
		// The flag is cleared first, then super finishes the activity, and the exit animation is
		// set last.
		mLocalManager.setAppResumed(false);
		super.onBackPressed();
	    overridePendingTransition(R.anim.custom_slide_in_left, R.anim.custom_slide_out_left);
	}	
}
