/*
 * Shows a splash screen that changes image after a delay, sends a launch event to Google Analytics
 * and makes sure a per-install id exists in preferences. It then routes. A user already logged in
 * with DocCheck goes at once to ConfidentialityActivity the first time and to MyTNMActivity
 * afterwards. Otherwise DocCheckLogin opens after both splash delays. When another activity
 * launched the splash, it simply returns RESULT_OK after the delays. onActivityResult handles the
 * login screen's reply under request code 1, and the DEV_MODE string "DEBUG" lets the flow
 * continue without valid credentials. onDestroy shuts the scheduler down, which drops any pending
 * delayed task.
 */
package com.bririnex.mytnm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.doccheck.login.android.DocCheckLogin;
import com.bririnex.mytnm.utils.AppPreferenceManager;
import com.bririnex.mytnm.utils.DocCheckInterface;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends Activity implements DocCheckInterface {

    /**
     * Runs the delayed image switch and the delayed login or exit. Its tasks run on pool threads,
     * so each one posts UI work through runOnUiThread.
     */
    private ScheduledExecutorService scheduleTaskExecutor;
    private View splash;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        Log.d("MyTNM", "Show first splash...");

        // Send event report to the analytics server
        EasyTracker easyTracker = EasyTracker.getInstance();
        // The tracker needs a context before getTracker is used below.
        easyTracker.setContext(getApplicationContext());
        String _ga_category= getString(R.string.google_analitics_category);
        String _ga_action= getString(R.string.google_analitics_action);
        String _ga_label= getString(R.string.google_analitics_label); 
        // One event with value 1 is sent on every creation of this activity.
        EasyTracker.getTracker().sendEvent(
        		_ga_category, // Event category (required)
                _ga_action,  // Event action (required)
                _ga_label,   // Event label 
                1L);            // Event value

        // Dispatch the tracking data to the analytics servers 
        EasyTracker.getInstance().dispatch();
        
        // Get the application unique id, if empty generate a new id for the application
        AppPreferenceManager localManager = AppPreferenceManager.getInstance(getApplication());
        String appGIUD = localManager.getAppGIUD();
        Log.d("MyTNM", "Check for GIUD: " + appGIUD);
        // The id is generated only when none is stored, so later launches and the stats posted by
        // the mail screens reuse the same id.
        if (TextUtils.isEmpty(appGIUD)) {//Generate random Unique Id
        	localManager.generateAppGIUD();
        	Log.d("MyTNM", "Generate new GIUD: " + localManager.getAppGIUD());
        }
        
        scheduleTaskExecutor= Executors.newScheduledThreadPool(2);
        splash = findViewById(R.id.splashContent);

        // Both delays are string resources in seconds; Integer.valueOf throws
        // NumberFormatException if either is not integer text. With values 2 and 3, the image
        // switches at 2 s and the login screen or exit comes at 5 s.
        int firstSplashTime = Integer.valueOf(getString(R.string.TIME_TO_SPLASH_01));
        int secondSplashTime = Integer.valueOf(getString(R.string.TIME_TO_SPLASH_02));

        // schedule task to change second splash screen image
        scheduleTaskExecutor.schedule(new Runnable() {
          @Override
          public void run() {
		    // Update background splash image on the UI thread
			runOnUiThread(new Runnable() {
                public void run() { 
                	splash.setBackgroundResource(R.drawable.splash_02_content);
                    Log.d("MyTNM", "Show second splash...");
			    }
			});
          }
        }, firstSplashTime, TimeUnit.SECONDS);
        
        // The extra defaults to false, so a normal launch takes the routing branch.
        Boolean isLaunchedFromMainActivity = getIntent().getBooleanExtra("isLaunchedFromMainActivity", false);
        Boolean isDocCheckLogged = AppPreferenceManager.getInstance(getApplication()).IsDocCheckLogged();
        if (isLaunchedFromMainActivity == false) {
      
        	// A logged-in user is sent on at once without waiting for the timers. The finish()
        	// that follows leads to onDestroy, whose shutdownNow drops the pending image switch.
        	if (isDocCheckLogged) { 
        		// The confidentiality screen is chosen only while the preference says it has not
        		// been shown.
        		if (!localManager.isConfidentialityShowed()) {
        			Log.d("MyTNM", "Not showed confidentiality, going to ConfidentialityActivity activity");
            		// Launch ConfidentialityActivity
                	Intent myTnmIntent = new Intent(this, ConfidentialityActivity.class);
                    startActivity(myTnmIntent);
                    finish();
        		} else {
        			Log.d("MyTNM", "User authenticated, going to MyTNMActivity activity");
        			// Launch MyTNMActivity 
            		Intent myTnmIntent = new Intent(this, MyTNMActivity.class);
                    startActivity(myTnmIntent);
                    finish();
        		}
        	} else {
        		
        		 // Launch DocCheck Login
                 scheduleTaskExecutor.schedule(new Runnable() {
                     public void run() {
                     	SplashActivity.this.runOnUiThread(new Runnable() {
     			            public void run() {
     				            Intent i = new Intent(SplashActivity.this, DocCheckLogin.class);
     				            i.putExtra("loginId", "YOUR_DOCCHECK_LOGIN_ID"); //MyTNM Login ID
     				            i.putExtra("templateName","s_mobile_ipsen");
     				            i.putExtra("loginFailedMsg","2");
     				            // Request code 1 is the value onActivityResult checks.
     				            startActivityForResult(i, 1);
     				            Log.d("MyTNM", "Going to DocCheck authentication activity");
     			            }
     			        });
                     }
                 }, firstSplashTime + secondSplashTime, TimeUnit.SECONDS);
			}
        } else {
        	// schedule task to exit from SplashActivity
        	scheduleTaskExecutor.schedule(new Runnable() {
                public void run() {
					// Returns RESULT_OK to the caller, with the result intent's action set to this
					// activity's toString().
					setResult(RESULT_OK, new Intent().setAction(toString()));
                    finish();
                }
            }, firstSplashTime + secondSplashTime, TimeUnit.SECONDS);
        }	 
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// shutdownNow removes delayed tasks not yet started, so they cannot open activities or
    	// touch views after destruction.
    	scheduleTaskExecutor.shutdownNow();   	
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        if(requestCode == 1) { 
            if(resultCode == RESULT_OK) {
                // Only a true LOGIN_RESULT moves on; with RESULT_OK and a false flag, this method
                // does nothing more.
                if(data.getBooleanExtra("LOGIN_RESULT", false)) {
                	Log.d("MyTNM", "DocCheck Login successful");
                	// Save the DocCheck login state locally
                	AppPreferenceManager.getInstance(getApplication()).IsDocCheckLogged(true);
                	Log.d("MyTNM", "DocCheck Login successful saved to local to avoid autentication next time");

                	// If the user is authenticated for first time show confidentiality activity
            		if (!AppPreferenceManager.getInstance(getApplication()).isConfidentialityShowed()) {
                    	Log.d("MyTNM", "Not showed confidentiality, going to ConfidentialityActivity activity");
                    	Intent myTnmIntent = new Intent(this, ConfidentialityActivity.class);	
		                startActivity(myTnmIntent);  
                    } else { 
		                Intent myTnmIntent = new Intent(this, MyTNMActivity.class);	
		                startActivity(myTnmIntent);  
                    }
                 	// The splash is finished after either destination is started, so Back does not
                 	// return to it.
                 	finish();                	
                }
            } else if(resultCode == 700) {
            	// Handles result code 700 from the login screen. compareTo of 0 means DEV_MODE is
            	// exactly "DEBUG", which skips credentials; any other value reopens the login
            	// screen.
            	if (getApplication().getString(R.string.DEV_MODE).compareTo("DEBUG") == 0) {
            		// In DEBUG Mode go on without checking credentials
            		// If confidentiality has not been shown yet show confidentiality activity
            		if (!AppPreferenceManager.getInstance(getApplication()).isConfidentialityShowed()) {
                    	Log.d("MyTNM", "Not showed confidentiality, going to ConfidentialityActivity activity");
                    	Intent myTnmIntent = new Intent(this, ConfidentialityActivity.class);	
		                startActivity(myTnmIntent);  
                    } else { 
		                Intent myTnmIntent = new Intent(this, MyTNMActivity.class);	
		                startActivity(myTnmIntent);  
                    }
                	finish();
            	} else {
		            // Launch login activity again
		            finishActivity(1);
		            // finishActivity(1) first closes any activity still open under request code 1,
		            // then a new login screen starts with loginFailedMsg "1" instead of the "2"
		            // used at first launch.
		            Intent i = new Intent(this, DocCheckLogin.class);
		            i.putExtra("loginId", "YOUR_DOCCHECK_LOGIN_ID");//MyTNM Login ID
		            i.putExtra("templateName","s_mobile_ipsen");
		            i.putExtra("loginFailedMsg","1");
		            startActivityForResult(i, 1);
            	}
            } else if(resultCode == RESULT_CANCELED && data != null && data.getBooleanExtra("EXIT", false)) {
            	// A cancel carrying the EXIT extra starts a fresh SplashActivity and finishes this
            	// one, so analytics, id check and timers all run again.
            	Log.e("FINISH", "FINISH");
            	Intent myTnmIntent = new Intent(this, SplashActivity.class);	
                startActivity(myTnmIntent);  
            	finish();	
            } else if(resultCode == RESULT_CANCELED && getApplication().getString(R.string.DEV_MODE).compareTo("DEBUG") != 0) {
	            // Error, exit this activity
        		finish();
	        } else {
	        	 // Reached for result codes not matched above, and for RESULT_CANCELED in DEBUG
	        	 // mode without EXIT. Only in DEBUG does the flow continue. For example, a plain
	        	 // cancel with DEV_MODE "DEBUG" lands here and goes to confidentiality or the main
	        	 // screen.
	        	 if (getApplication().getString(R.string.DEV_MODE).compareTo("DEBUG") == 0) {
	        		// If confidentiality has not been shown yet show confidentiality activity
            		if (!AppPreferenceManager.getInstance(getApplication()).isConfidentialityShowed()) {
                    	Log.d("MyTNM", "Not showed confidentiality, going to ConfidentialityActivity activity");
                    	Intent myTnmIntent = new Intent(this, ConfidentialityActivity.class);	
		                startActivity(myTnmIntent);  
                    } else { 
		                Intent myTnmIntent = new Intent(this, MyTNMActivity.class);	
		                startActivity(myTnmIntent);  
                    }
		          	finish();
	         	}
			}
        }    
    }
}
