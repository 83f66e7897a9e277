/*
 * Checks where SplashActivity and the screens after it send the user, with the DocCheck login
 * cleared before each test. The cases are a fresh install, where two splash images are shown and
 * then DocCheck login is started for result with request code 1; the DocCheck answer; the
 * confidentiality screen, shown only until it is marked as seen; the stored confidentiality
 * choice; and the return from background, where a screen relaunches the splash for result and
 * clears the resumed flag when the splash answers.
 */
package com.bririnex.mytnm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bririnex.mytnm.utils.AppPreferenceManager;
import com.doccheck.login.android.DocCheckLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(HttpClientTestRunner.class)
public class StartRoutingTest {

	private AppPreferenceManager preferences;

	@Before
	public void setUp() {
		preferences = AppRun.preferences();
		preferences.IsDocCheckLogged(false);
	}

	/**
	 * Returns the target class name, or null when no intent was started, so null can be asserted
	 * directly.
	 */
	private static String started(Intent intent) {
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void freshInstallShowsBothSplashesThenDocCheck() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The GUID is made on the first launch; after a second splash, the same value must still
		// be stored.
		String guid = preferences.getAppGIUD();
		assertFalse(guid.isEmpty());
		assertFalse(ShadowLog.getLogsForTag("EasyTracker").isEmpty());

		// After 2300 ms the second splash image is shown but nothing has been started; after a
		// further 3300 ms the DocCheck login has been started.
		AppRun.waitAndIdle(2300);
		assertEquals(R.drawable.splash_02_content,
				shadowOf(splash.findViewById(R.id.splashContent).getBackground()).getCreatedFromResId());
		assertNull(AppRun.nextStarted(splash));

		AppRun.waitAndIdle(3300);
		org.robolectric.shadows.ShadowActivity.IntentForResult docCheck = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(DocCheckLogin.class.getName(), started(docCheck.intent));
		// Request code 1 is the one the next test passes back to onActivityResult.
		assertEquals(1, docCheck.requestCode);

		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(guid, preferences.getAppGIUD());
	}

	@Test
	public void docCheckAnswerEndsOrOpensConfidentiality() {
		SplashActivity cancelled = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A cancelled login finishes the splash and leaves the user logged out.
		cancelled.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
		assertFalse(preferences.IsDocCheckLogged());

		SplashActivity logged = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// RESULT_OK with LOGIN_RESULT true stores the login and moves on to confidentiality.
		logged.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("LOGIN_RESULT", true));
		assertTrue(preferences.IsDocCheckLogged());
		assertEquals(ConfidentialityActivity.class.getName(), started(AppRun.nextStarted(logged)));
		assertTrue(logged.isFinishing());
	}

	@Test
	public void loggedInGoesToConfidentialityOnceThenMainScreen() {
		preferences.IsDocCheckLogged(true);
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(ConfidentialityActivity.class.getName(), started(AppRun.nextStarted(first)));

		// Once confidentiality is marked as shown, the splash goes straight to the main screen.
		preferences.setConfidentialityShowed(true);
		SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MyTNMActivity.class.getName(), started(AppRun.nextStarted(second)));
		assertTrue(second.isFinishing());
	}

	@Test
	public void confidentialityStoresTheChoiceAndOpensMainScreen() {
		ConfidentialityActivity screen = Robolectric.buildActivity(ConfidentialityActivity.class).setup().get();
		SwitchButton toggle = (SwitchButton) screen.findViewById(R.id.confidentToggle);
		// The toggle starts unchecked, and pressing the button in that state stores acceptance;
		// one click on the toggle makes the stored choice a refusal.
		assertFalse(toggle.isChecked());

		screen.findViewById(R.id.confidentBtn).performClick();
		assertTrue(preferences.isConfidentialityAccepted());
		assertTrue(preferences.isConfidentialityShowed());
		assertEquals(MyTNMActivity.class.getName(), started(AppRun.nextStarted(screen)));

		ConfidentialityActivity refused = Robolectric.buildActivity(ConfidentialityActivity.class).setup().get();
		refused.findViewById(R.id.confidentToggle).performClick();
		refused.findViewById(R.id.confidentBtn).performClick();
		assertFalse(preferences.isConfidentialityAccepted());
	}

	@Test
	public void backFromBackgroundShowsTheSplashUntilItAnswers() {
		for (Class<? extends Activity> screen : new Class[] { MyTNMActivity.class, IndicationsActivity.class }) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			// Stopping the screen sets the resumed flag, which the restart then acts on.
			controller.pause().stop();
			assertTrue(preferences.isAppResumed());
			controller.restart().start().resume();

			// On restart the screen starts the splash with isLaunchedFromMainActivity set.
			Intent splashIntent = AppRun.nextStarted(controller.get());
			assertEquals(SplashActivity.class.getName(), started(splashIntent));
			assertTrue(splashIntent.getBooleanExtra("isLaunchedFromMainActivity", false));

			// Opened with that intent, the splash waits out its delays and then returns RESULT_OK
			// without starting anything.
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
			AppRun.waitSplash();
			assertTrue(splash.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
			assertNull(AppRun.nextStarted(splash));

			// Delivering the splash's result to the screen clears the resumed flag.
			shadowOf(controller.get()).receiveResult(splashIntent, Activity.RESULT_OK, new Intent());
			assertFalse(preferences.isAppResumed());
			controller.pause().stop().destroy();
		}
	}
}
