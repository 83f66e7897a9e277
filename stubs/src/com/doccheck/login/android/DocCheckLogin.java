/*
 * Stand-in for the DocCheck login, which checks that the user is a health professional. It
 * signs nobody in: closing it answers RESULT_CANCELED without LOGIN_RESULT.
 */
package com.doccheck.login.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DocCheckLogin extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Connexion DocCheck\nLe service DocCheck n'est pas disponible : aucune connexion possible.");
		setContentView(text);
		setResult(RESULT_CANCELED);
	}
}
