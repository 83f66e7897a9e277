/*
 * Stand-in for the Google Analytics EasyTracker: events are written to the log only.
 */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

/**
 * Only logs in this stub; Google Analytics sends the events.
 */
public class EasyTracker {

	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public static Tracker getTracker() {
		return tracker;
	}

	public void setContext(Context context) {
	}

	public void dispatch() {
		Log.i("EasyTracker", "dispatch");
	}

	public static class Tracker {
		public void sendEvent(String category, String action, String label, Long value) {
			Log.i("EasyTracker", "event " + category + "/" + action + "/" + label + "/" + value);
		}
	}
}
