/*
 * Wraps android.util.Log with a shared static tag and debug flag, which initLogger sets from
 * configuration; until then the tag is PhoneTools and logging is on. Every level method, including
 * e, logs only when the flag is on and prefixes the current thread; otherwise it returns 0.
 */
package com.bririnex.phonetools;

import android.content.Context;

public class Log {
	static String LOG_TAG = "PhoneTools";
	private static ParameterLoader pl;
	private static boolean sDebug = true;

	public static void initLogger(Context context) {
		try {
			pl = new ParameterLoaderImpl(context);
			// The tag is set before the flag is read, so a failure while reading the flag leaves
			// the new tag with the old flag.
			Log.setTag(pl.getString("debug_tag_name"));
			Log.setDebug(pl.getBoolean("debug_enabled"));
		} catch (Exception e) {
			android.util.Log.e("InitLogger",
					"Error loading configuration params. " + e.getMessage());
		}
	}

	public static void setTag(String tag) {
		LOG_TAG = tag;
	}

	public static void setDebug(boolean debug) {
		sDebug = debug;
	}

	public static boolean isDebugEnabled() {
		return sDebug;
	}

	public static int d(String msg) {
		return sDebug ? android.util.Log.d(LOG_TAG, formatMessage(msg)) : 0;
	}

	public static int e(String msg) {
		return sDebug ? android.util.Log.e(LOG_TAG, formatMessage(msg)) : 0;
	}

	public static int i(String msg) {
		return sDebug ? android.util.Log.i(LOG_TAG, formatMessage(msg)) : 0;
	}

	public static int v(String msg) {
		return sDebug ? android.util.Log.v(LOG_TAG, formatMessage(msg)) : 0;
	}

	public static int w(String msg) {
		return sDebug ? android.util.Log.w(LOG_TAG, formatMessage(msg)) : 0;
	}

	private static String formatMessage(String msg) {
		return Thread.currentThread().toString() + ": " + msg;
	}
}
