/*
 * Lets the user type an email address and a comment, mails the comment to that address, and then
 * records the attempt as a usage statistic. The button handler checks connectivity and the address
 * format, then starts SendMailAsyncTask with the address and the comment. The task sends the mail
 * off the main thread. Its onPostExecute runs back on the main thread, shows the outcome and posts
 * a one-item stats list as JSON through the service facade. onStop and onBackPressed write the
 * app's resumed flag in the shared preference manager.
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

public class SendMailComment extends Activity {
	EditText emailEditText; 
    EditText commentEditText;
	AppPreferenceManager mLocalManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_comment);
		// Must be set here, before onPostExecute, onStop or onBackPressed read it.
		mLocalManager = AppPreferenceManager.getInstance(getApplication());
		
		emailEditText = (EditText) findViewById(R.id.emailTxt);
		commentEditText = (EditText) findViewById(R.id.comment);
		
		findViewById(R.id.sendCommentBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	// Connectivity is checked first, so when offline the address is never validated
		    	// and only the alert dialog appears.
		    	if (Util.isOnline(getApplicationContext())) {
		    		if (com.bririnex.mytnm.utils.Util.isEmailValid(emailEditText.getText().toString())) {
		    			// Argument order is fixed by doInBackground: params[0] is the recipient
		    			// and params[1] the mail body. Each valid click starts a new task, so two
		    			// clicks send two mails.
		    			new SendMailAsyncTask().execute(emailEditText.getText().toString(), commentEditText.getText().toString());
		    		} else {
		    			Toast.makeText(getApplicationContext(), getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
		    		}
		    	} else {
		    		Util.showAlertDialog(SendMailComment.this, getString(R.string.info_alert_title),
		    				getString(R.string.info_no_conexion), R.drawable.ic_launcher);
		    	}
			}
		});
	}
	
	/**
	 * Returns TRUE or FALSE from the background send to onPostExecute, which also starts the stats
	 * upload.
	 */
	class SendMailAsyncTask extends AsyncTask<String, Void, Boolean> {
		
		@Override
		protected Boolean doInBackground(String... params) {
			// Starts false, so an exception from the sender's constructor or from sendMail leaves
			// FALSE as the reported outcome.
			Boolean result = false;
			
			try {
			   GMailSender sender = new GMailSender (
			     Commons.APP_EMAIL_USER,
			     Commons.APP_EMAIL_PASS);
			   // The app's own account is the sender and the typed address the recipient, and the
			   // comment text becomes the body.
			   result = sender.sendMail(
				  "This is Subject", 
			      params[1],
			  	  Commons.APP_EMAIL_USER,
			      params[0]);
			} catch (Exception e) {   
			   // The exception is only logged here; the caller learns of it just through the false
			   // result.
			   Log.e("SendMail", e.getMessage(), e);   
			} 
			
			return result;		
		}   
		
		@Override
		protected void onPostExecute(Boolean result) {
			// %B prints the boolean in upper case, e.g. a true result gives "Mail Send Result:
			// TRUE".
			com.bririnex.phonetools.Log.d(String.format("Mail Send Result: %B", result));
			Toast.makeText(getApplicationContext(),String.format("Mail Send Result: %B", result), Toast.LENGTH_LONG).show();
			
			String statsjson = "";
			Map<String, String> params = new HashMap<String,String>();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			StatResponse statResponse = new StatResponse(); 
			
			// Reads the per-install id stored in preferences, which SplashActivity generates when
			// it is empty.
			statResponse.deviceId = mLocalManager.getAppGIUD();
			statResponse.deviceType = "Android";
			// Minute precision, 24-hour clock, in the device's default time zone.
			statResponse.generatedDate = sdf.format(new Date());
			// The stat type marks this record as a comment mail, as opposed to the calculation
			// mail sent by SendMailResult.
			statResponse.statType = StatResponse.StatType.EMAIL_COMMENTARY.name(); 
			statResponse.extraInfo = "";
			List<StatResponse> statsArray = new ArrayList<StatResponse>();
			statsArray.add(statResponse);
			
			Gson gson = new GsonBuilder().create();
			// The list is serialized, not the single object, so the server receives a JSON array
			// holding one element.
			statsjson = gson.toJson(statsArray);
			params.put("statsjson", statsjson);
					
			ServiceManagerFacade manager = ServiceManagerFacadeImpl.getInstance(getApplicationContext());
			// The stat is posted whatever the mail result was, and the callbacks only log.
			manager.saveStats(params, new WebServiceCallback() {
				
				@Override
				public void onSuccess(Object response) {
					// The response object is cast to SaveFormResponse, and only its errorCode is
					// logged.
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
		// Stopping this screen marks the app as resumed in shared preferences.
		mLocalManager.setAppResumed(true);
		super.onStop();	
	}
	
	@Override
	public void onBackPressed() {
		// Going back clears the resumed flag before super.onBackPressed finishes the activity.
		mLocalManager.setAppResumed(false);
		super.onBackPressed();
	    // Called after the finish started by super, so the slide-left animation applies to leaving
	    // this screen.
	    overridePendingTransition(R.anim.custom_slide_in_left, R.anim.custom_slide_out_left);
	}	
}
