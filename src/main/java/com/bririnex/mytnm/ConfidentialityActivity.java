/*
 * Consent screen that runs before the main screen. A switch records refusal, and the button stores
 * consent as the switch's inverse, marks the screen as shown and moves on to MyTNMActivity.
 * onActivityResult handles the DocCheck login started under request code 1. The DEBUG value of the
 * DEV_MODE string lets several of its outcomes continue to the main screen without a successful
 * login.
 */
package com.bririnex.mytnm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.doccheck.login.android.DocCheckLogin;
import com.bririnex.mytnm.utils.AppPreferenceManager;
import com.bririnex.mytnm.utils.DocCheckInterface;

public class ConfidentialityActivity extends Activity implements DocCheckInterface {

	private SwitchButton confidentiality;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.condifent_layout);
		
		Log.d("MyTNM", "Show confidentiality...");
		
		final AppPreferenceManager localManager = AppPreferenceManager.getInstance(getApplication());

		confidentiality = (SwitchButton) findViewById(R.id.confidentToggle);

		// Starting unchecked means pressing the button straight away records consent as accepted.
		confidentiality.setChecked(false);
		confidentiality.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				// Logs the inverted state, which is the consent value the button would store.
				Log.d("MyTNM", String.format("isChecked : %B", !isChecked));
			}
		});

		findViewById(R.id.confidentBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checked means refusing, so the stored acceptance is the inverse. The shown flag
				// marks the screen as already seen.
				localManager.setConfidentialityAccepted(!confidentiality.isChecked());
				localManager.setConfidentialityShowed(true);
				
				Log.d("MyTNM", String.format("Accept send anonymous data : %B", !confidentiality.isChecked()));
				
				final Intent intent = new Intent(ConfidentialityActivity.this, MyTNMActivity.class);
				startActivity(intent);
				// finish() takes this screen off the back stack, so Back does not return to it.
				finish();

				Log.d("MyTNM", "Going to main activity");
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{

		// Only request code 1 is handled; results for any other code are ignored.
		switch( requestCode )
		{
		case 1:

			switch( resultCode )
			{

			case Activity.RESULT_OK:

				// A RESULT_OK whose LOGIN_RESULT is absent or false does nothing and leaves this
				// screen open.
				if( data.getBooleanExtra("LOGIN_RESULT", false) )
				{
					Log.d("MyTNM", "DocCheck Login successful");
					/*Set local preference for DocCheck */
					AppPreferenceManager.getInstance(getApplication()).IsDocCheckLogged(true);
					Log.d("MyTNM", "DocCheck Login successful saved to local to avoid autentication next time");
					
					final Intent myTnmIntent = new Intent(this, MyTNMActivity.class);
					startActivity(myTnmIntent);
					finish();

				}
				break;

			// Result code 700: a DEV_MODE string equal to "DEBUG" skips login. Otherwise the login
			// screen is relaunched under request code 1, so its result comes back to this method.
			case 700:

				if(getApplication().getString(R.string.DEV_MODE).compareTo("DEBUG")==0)
				{
					final Intent myTnmIntent = new Intent(this, MyTNMActivity.class);
					startActivity(myTnmIntent);
					finish();
				}
				else
				{
					finishActivity(1);
					Intent docCheckIntent = new Intent(this, DocCheckLogin.class);
					docCheckIntent.putExtra("loginId", "2000000004370");
					docCheckIntent.putExtra("templateName", "s_mobile_ipsen");
					docCheckIntent.putExtra("loginFailedMsg", "1");
					startActivityForResult(docCheckIntent, 1);				
				}
				break;

			case Activity.RESULT_CANCELED:

				// The EXIT extra sends the user back to the splash screen. A plain cancel reaches
				// the main screen only in DEBUG mode and otherwise just closes this screen.
				if( data.getBooleanExtra("EXIT", false) ) {

					Log.e("FINISH", "FINISH");
					final Intent myTnmIntent = new Intent(this, SplashActivity.class);
					startActivity(myTnmIntent);
					finish();
				}
				else
				{
					if(getApplication().getString(R.string.DEV_MODE).compareTo("DEBUG")==0)
					{
						final Intent myTnmIntent = new Intent(this, MyTNMActivity.class);
						startActivity(myTnmIntent);
						finish();	
					}
					else
					{
						finish();
					}
				}
				break;

			default:

				// Any other result code continues to the main screen only in DEBUG mode; otherwise
				// nothing happens.
				if(getApplication().getString(R.string.DEV_MODE).compareTo("DEBUG")==0)
				{
					final Intent myTnmIntent = new Intent(this, MyTNMActivity.class);
					startActivity(myTnmIntent);
					finish();
				}
				break;
			}
		}
	}		

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

}
