package com.bririnex.mytnm;

import android.app.Activity;
import android.content.Intent;
import android.widget.ViewAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: the launcher activity of the manifest, its splash delays waited
 * out, then each activity it leads to, printing every screen reached. With -Dmytnm.behindGate=true
 * the run itself stores the DocCheck login first and confirms the confidentiality screen.
 */
@RunWith(HttpClientTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// False when the property is absent.
		boolean behindGate = Boolean.getBoolean("mytnm.behindGate");
		if (behindGate) {
			AppRun.preferences().IsDocCheckLogged(true);
		}
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Stops after five screens, or as soon as no activity is started next.
		for (int screens = 0; intent != null && screens < 5; screens++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			print(activity);
			Intent next = AppRun.nextStarted(activity);
			// The splash delays are waited out only when nothing has started yet and the activity
			// is still open.
			if (next == null && !activity.isFinishing()) {
				AppRun.waitSplash();
				next = AppRun.nextStarted(activity);
			}
			// The confidentiality screen is confirmed only behind the gate. Otherwise the run
			// stops there.
			if (next == null && activity instanceof ConfidentialityActivity && behindGate) {
				System.out.println("  (la confidentialité est validée)");
				activity.findViewById(R.id.confidentBtn).performClick();
				next = AppRun.nextStarted(activity);
			}
			intent = next;
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		android.view.View root = activity.getWindow().getDecorView();
		// Prints only the page the ViewAnimator shows, plus the footer.
		if (activity instanceof MyTNMActivity) {
			ViewAnimator container = (ViewAnimator) activity.findViewById(R.id.container);
			System.out.println("  " + AppRun.texts(container.getCurrentView()));
			System.out.println("  " + AppRun.texts(activity.findViewById(R.id.footerContainer)));
		} else {
			System.out.println("  " + AppRun.texts(root));
		}
	}
}
