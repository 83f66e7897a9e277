/*
 * Callback that hands a picker the chosen response text, or null.
 */
package com.bririnex.mytnm;

public interface OnPickerResponse {
	
	
	void onResponse (String response);
	
}
