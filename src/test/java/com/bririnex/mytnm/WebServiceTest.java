/*
 * Drives the app's screens under Robolectric against a local web service stub and checks what the
 * stub receives: usage stats, mailed results and comments. Each test gets a fresh stub and device
 * identifier before it runs, and the stub is stopped after it. Helpers read the latest alert, cut
 * the network, count stats kept in the local database, and reach a calculated stomach result.
 * Tests that restart the stub reassign the server field, so the teardown stops whichever instance
 * is current.
 */
package com.bririnex.mytnm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bririnex.mytnm.database.MyTnmDatabase;
import com.bririnex.mytnm.fm.CommentFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubs.WebServiceStub;

@RunWith(HttpClientTestRunner.class)
public class WebServiceTest {

	/**
	 * Reassigned whenever a test starts a new stub, so the teardown always stops the latest one.
	 */
	private WebServiceStub server;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		server = new WebServiceStub(WebServiceStub.PORT).start();
		// A new identifier for each test, which the sent stat's device_id is compared against.
		AppRun.preferences().generateAppGIUD();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Null before any dialog has been shown; otherwise this is the newest dialog's message, which
	 * can be left over from an earlier step.
	 */
	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/**
	 * With no active network the app reports that there is no connection; newServerOnline restores
	 * a connected Wi-Fi network.
	 */
	private static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/**
	 * Opens and closes its own handle on each call, so it can be polled repeatedly inside
	 * waitUntil.
	 */
	private int storedStats() {
		MyTnmDatabase database = new MyTnmDatabase(context);
		database.open();
		int count = database.getStatsCount();
		database.close();
		return count;
	}

	private MyTNMActivity calculatedStomach(boolean accepted) {
		return calculatedStomachController(accepted).get();
	}

	/**
	 * Returns the controller so a test can later pause, stop and destroy the activity. These ten
	 * answers are the stomach case that OrganRulesTest expects to give T1 N1 M0 IIIb, which the
	 * mailed result is checked against.
	 */
	private ActivityController<MyTNMActivity> calculatedStomachController(boolean accepted) {
		ActivityController<MyTNMActivity> controller = Screens.mainScreenController(accepted);
		MyTNMActivity activity = controller.get();
		activity.findViewById(R.id.estomacBtn).performClick();
		Screens.settle();
		Screens.answer(activity, 1, 1, 0, 1, 1, 0, 0, 0, 2, 1);
		Screens.calculate(activity);
		return controller;
	}

	@Test
	public void calculationStatIsSentOnlyWhenAccepted() {
		calculatedStomach(true);
		// The stat is posted in the background, so this polls until it arrives.
		AppRun.waitUntil(() -> server.stats.size() == 1);
		JsonObject stat = server.stats.get(0);
		assertEquals("CALCULATION", stat.get("stat_type").getAsString());
		assertEquals(AppRun.preferences().getAppGIUD(), stat.get("device_id").getAsString());
		assertEquals(context.getString(R.string.stomach_name), stat.get("extra_info").getAsString());

		calculatedStomach(false);
		// Absence can't be polled for, so a fixed wait is followed by a check that the count is
		// still 1.
		AppRun.waitAndIdle(1000);
		assertEquals(1, server.stats.size());
	}

	@Test
	public void offlineStatsAreStoredThenSentTogether() {
		// With no stub listening, each calculation stat is kept in the local database instead.
		server.stop();
		ActivityController<MyTNMActivity> screen = calculatedStomachController(true);
		AppRun.waitUntil(() -> storedStats() == 1);
		screen.get().findViewById(R.id.retourBtn).performClick();
		Screens.calculate(screen.get());
		AppRun.waitUntil(() -> storedStats() == 2);
		screen.pause().stop().destroy();

		// Starting while offline must leave both stored stats untouched.
		goOffline();
		screen = Robolectric.buildActivity(MyTNMActivity.class).setup();
		AppRun.waitAndIdle(500);
		assertEquals(2, storedStats());
		screen.pause().stop().destroy();

		server = newServerOnline();
		// Trace: the new activity sends the 2 stored stats, then a copy of the first is inserted,
		// making 3 rows. After the answer, only the 2 that were sent are removed, leaving 1.
		synchronized (server) {
			// The server answers once a stat is stored while the request is pending: that one stays.
			screen = Robolectric.buildActivity(MyTNMActivity.class).setup();
			MyTnmDatabase database = new MyTnmDatabase(context);
			database.open();
			database.insertStats(database.getAllStats().get(0));
			database.close();
		}
		AppRun.waitUntil(() -> storedStats() == 1);
		assertEquals(1, server.statsRequests.size());
		assertEquals(2, server.stats.size());
		screen.pause().stop().destroy();

		// The next start sends the remaining stat in a second request, bringing the total to 3 and
		// emptying the table.
		Robolectric.buildActivity(MyTNMActivity.class).setup();
		AppRun.waitUntil(() -> storedStats() == 0);
		assertEquals(2, server.statsRequests.size());
		assertEquals(3, server.stats.size());
	}

	/**
	 * Binds the same fixed port as before, so every caller stops the previous stub first.
	 */
	private WebServiceStub newServerOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
		try {
			return new WebServiceStub(WebServiceStub.PORT).start();
		} catch (Exception e) {
			// Turns a startup failure into a test failure without declaring checked exceptions.
			throw new AssertionError(e);
		}
	}

	@Test
	public void resultIsMailedThroughTheService() {
		// Not accepted, so no calculation stat is sent; the only stat later seen is
		// EMAIL_CALCULATION at index 0.
		MyTNMActivity activity = calculatedStomach(false);
		TableLayout table = Screens.table(activity);
		// The send button is the third child of the result table's first row.
		View sendButton = ((android.view.ViewGroup) table.getChildAt(0)).getChildAt(2);
		sendButton.performClick();
		EditText email = (EditText) activity.findViewById(R.id.emailTxt);
		View send = activity.findViewById(R.id.sendResultBtn);
		assertEquals(View.VISIBLE, email.getVisibility());

		// Checks are shown in this order: empty field, address without a dot in the domain, then
		// no connection. Nothing reaches the stub during these.
		send.performClick();
		assertEquals(context.getString(R.string.field_require), alert());
		email.setText("docteur@hopital");
		send.performClick();
		assertEquals(context.getString(R.string.invalid_email), alert());
		goOffline();
		email.setText("docteur@hopital.fr");
		send.performClick();
		assertEquals(context.getString(R.string.info_no_conexion), alert());

		server.stop();
		server = newServerOnline();
		// Set before sending so that the EMAIL_CALCULATION stat checked below is posted.
		AppRun.preferences().setConfidentialityAccepted(true);
		send.performClick();
		AppRun.waitUntil(() -> context.getString(R.string.result_was_send).equals(alert()));
		Map<String, String> sent = server.results.get(0);
		assertEquals("docteur@hopital.fr", sent.get("aEmail"));
		assertEquals("1", sent.get("aReference"));
		assertEquals("Android", sent.get("aDeviceType"));
		JsonObject result = JsonParser.parseString(sent.get("aResultData")).getAsJsonObject();
		assertEquals(context.getString(R.string.stomach_name), result.get("LOCALIZATION").getAsString());
		assertEquals("T1", result.getAsJsonObject("ENETS").get("T").getAsString());
		assertEquals("IIIb", result.getAsJsonObject("UICC").get("stade").getAsString());
		// Stomach has 8 T questions; its single N answer, 2, selects the third option.
		assertEquals(8, result.getAsJsonArray("TQUESTIONS").size());
		assertTrue(result.get("NQUESTIONS").getAsString().endsWith(context.getString(R.string.stomach_n_q9_option_3)));
		assertEquals("docteur@hopital.fr", AppRun.preferences().getUserMail());
		assertTrue(AppRun.texts(table).contains("ENETS"));
		AppRun.waitUntil(() -> server.stats.size() == 1);
		assertEquals("EMAIL_CALCULATION", server.stats.get(0).get("stat_type").getAsString());

		// The address was stored, so reopening hides the field and shows it in the label.
		sendButton.performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.emailTxt).getVisibility());
		assertEquals("Mon email : docteur@hopital.fr", ((TextView) activity.findViewById(R.id.emailLabel)).getText().toString());
		// The stub is down, so the send fails and the stub's result count stays at 1.
		server.stop();
		activity.findViewById(R.id.sendResultBtn).performClick();
		AppRun.waitUntil(() -> context.getString(R.string.result_not_send).equals(alert()));
		assertEquals(1, server.results.size());
	}

	@Test
	public void commentIsSentThroughTheService() {
		MyTNMActivity activity = Screens.mainScreen(true);
		activity.findViewById(R.id.menuMailBtn).performClick();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CommentFragment);
		EditText email = (EditText) activity.findViewById(R.id.emailTxt);
		EditText comment = (EditText) activity.findViewById(R.id.comment);
		View send = activity.findViewById(R.id.sendCommentBtn);

		// Empty comment, then empty email, give the same required-field alert; an address without
		// a domain is rejected as invalid.
		email.setText("docteur@hopital.fr");
		send.performClick();
		assertEquals(context.getString(R.string.field_require), alert());
		comment.setText("Très utile\nMerci");
		email.setText("");
		send.performClick();
		assertEquals(context.getString(R.string.field_require), alert());
		email.setText("docteur");
		send.performClick();
		assertEquals(context.getString(R.string.invalid_email), alert());

		email.setText("docteur@hopital.fr");
		send.performClick();
		AppRun.waitUntil(() -> context.getString(R.string.email_was_send).equals(alert()));
		Map<String, String> sent = server.comments.get(0);
		assertEquals("docteur@hopital.fr", sent.get("aEmail"));
		// Line breaks in the comment are sent as HTML breaks.
		assertEquals("Très utile<br />Merci", sent.get("aComment"));
		assertEquals("Android", sent.get("aDeviceType"));
		assertEquals("", comment.getText().toString());
		AppRun.waitUntil(() -> server.stats.size() == 1);
		assertEquals("EMAIL_COMMENTARY", server.stats.get(0).get("stat_type").getAsString());

		// After a successful send the email field is hidden and the stored address is reused.
		assertEquals(View.GONE, email.getVisibility());
		comment.setText("Encore");
		server.stop();
		send.performClick();
		AppRun.waitUntil(() -> context.getString(R.string.email_not_send).equals(alert()));
		// Offline is detected before any request is made, so the stub never gets a second comment.
		goOffline();
		send.performClick();
		assertEquals(context.getString(R.string.info_no_conexion), alert());
		assertFalse(server.comments.size() > 1);

		// The answer comes after Back has closed the page.
		server = newServerOnline();
		// Send and Back happen inside this block; the success alert must still appear after the
		// page has closed.
		synchronized (server) {
			send.performClick();
			activity.onBackPressed();
		}
		AppRun.waitUntil(() -> context.getString(R.string.email_was_send).equals(alert()));
	}
}
