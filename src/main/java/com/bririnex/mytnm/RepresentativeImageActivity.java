/*
 * Reads the name and image resource from the launching intent into the layout. Both the Retour
 * button and the system back finish the activity with the same slide animation.
 */
package com.bririnex.mytnm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the chosen organ's name and image, passed as the NAME and IMAGE extras.
 */
public class RepresentativeImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.representative_image);

		((TextView) findViewById(R.id.organNameText)).setText(getIntent().getStringExtra("NAME"));
		((ImageView) findViewById(R.id.organRepresentativeImage)).setImageResource(getIntent().getIntExtra("IMAGE", 0));

		findViewById(R.id.tnmBackBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routed through onBackPressed so that the button also gets the custom transition.
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super.onBackPressed has started finishing, so the animation applies to this
		// exit.
		overridePendingTransition(R.anim.custom_slide_in_left, R.anim.custom_slide_out_left);
	}
}
