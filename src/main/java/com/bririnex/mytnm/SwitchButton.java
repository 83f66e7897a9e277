package com.bririnex.mytnm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A two-state switch: a touch toggles it and reports the change to its listener.
 */
public class SwitchButton extends CompoundButton {

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		// Inflated from XML, the switch takes the platform checkbox style as its default
		// attributes.
		super(context, attrs, android.R.attr.checkboxStyle);
	}
}
