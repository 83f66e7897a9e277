/*
 * Stand-in for the Facebook SDK's UiLifecycleHelper: it makes the active session and reports its
 * state changes to the given callback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session());
		}
		if (callback != null) {
			Session.getActiveSession().addCallback(callback);
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		if (callback != null && Session.getActiveSession() != null) {
			Session.getActiveSession().removeCallback(callback);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Does nothing; the SDK's helper forwards this to the active session.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
