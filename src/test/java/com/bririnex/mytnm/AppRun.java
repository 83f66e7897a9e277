package com.bririnex.mytnm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririnex.mytnm.utils.AppPreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the runs and tests share: the app's preferences pointed at this run's application, the
 * main looper run after a wait, and the texts a screen shows.
 */
public final class AppRun {

	private AppRun() {
	}

	public static AppPreferenceManager preferences() {
		Application app = RuntimeEnvironment.getApplication();
		AppPreferenceManager manager = AppPreferenceManager.getInstance(app);
		// The singleton may still hold an earlier run's application, so it is pointed at this one.
		manager.setAppInstance(app);
		return manager;
	}

	/** Waits for the app's own threads, then runs what they posted to the main looper. */
	public static void waitAndIdle(long millis) {
		try {
			// The app's threads run in real time, so this sleeps for real before running what they
			// posted.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see it.
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, running the main looper, until the condition holds; fails after twenty seconds. */
	public static void waitUntil(BooleanSupplier condition) {
		// 200 rounds of 100 ms give the twenty-second limit.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			waitAndIdle(100);
		}
		// The condition is checked once more, since the last round may have just made it true.
		if (!condition.getAsBoolean()) {
			throw new AssertionError("condition not met in time");
		}
	}

	/** Waits out both splash delays. */
	public static void waitSplash() {
		Application app = RuntimeEnvironment.getApplication();
		// The delays are in seconds in resources; for example, 2 and 3 wait 5500 ms, including a
		// 500 ms margin.
		waitAndIdle(1000L * (Integer.parseInt(app.getString(R.string.TIME_TO_SPLASH_01))
				+ Integer.parseInt(app.getString(R.string.TIME_TO_SPLASH_02))) + 500);
	}

	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The texts of the visible text views under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view's whole subtree is skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Text views with empty text add nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
