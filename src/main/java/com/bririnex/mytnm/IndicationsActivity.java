/*
 * Full-screen indications screen that closes when a finger lifts anywhere on it, enabling the
 * popup and fading out. An app-resumed flag in AppPreferenceManager is set by onStop and cleared
 * by onDestroy. When onResume finds the flag set, it opens SplashActivity for result 200, and a
 * RESULT_OK from that clears the flag.
 */
package com.bririnex.mytnm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.bririnex.mytnm.utils.AppPreferenceManager;

public class IndicationsActivity extends Activity{

	AppPreferenceManager mLocalManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.indications);		
		mLocalManager=AppPreferenceManager.getInstance(getApplication());
		mLocalManager.setAppInstance(getApplication());	
	}
    
    public boolean onTouchEvent(MotionEvent motionEvent) {

    	final int action = motionEvent.getAction();

    	// Masking strips the pointer index; only ACTION_UP acts, and true is returned for every
    	// action.
    	switch (action & MotionEvent.ACTION_MASK) {

    	case MotionEvent.ACTION_DOWN:
    		break;

    	case MotionEvent.ACTION_POINTER_DOWN:
    		break;

    	case MotionEvent.ACTION_MOVE:
    		break;

    	case MotionEvent.ACTION_UP:
    		mLocalManager.SetPopupEnabled();
    		finish();
    		overridePendingTransition (android.R.anim.fade_in, android.R.anim.fade_out); 
    		break;

    	case MotionEvent.ACTION_POINTER_UP:
    		break;

    	case MotionEvent.ACTION_POINTER_2_DOWN:    
    		break;     
    	}    
    	
    	return true;     
    }
    
    @Override
	protected void onResume() {
    	
    	// Set by onStop, so coming back after this screen was stopped goes through SplashActivity
    	// first.
    	Boolean isResumed = mLocalManager.isAppResumed();   

    	if (isResumed) {   

    		Intent intent = new Intent();
    		intent.setClass(this, SplashActivity.class);   
    		intent.putExtra("isLaunchedFromMainActivity", true);   
    		startActivityForResult(intent, 200);   
    	}   

    	super.onResume();   			
	}
    
    @Override
    protected void onStop() {

    	mLocalManager.setAppResumed(true);   

    	super.onStop();   
    }
    
    @Override
    protected void onDestroy() {

    	mLocalManager.setAppResumed(false);   

    	super.onDestroy();   
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 

    	// The request code is not checked, and only RESULT_OK clears the flag. Any other result
    	// leaves it set, so the next onResume opens SplashActivity again.
    	if (resultCode == RESULT_OK) {   

    		mLocalManager.setAppResumed(false);    
    	}  
    }
}
