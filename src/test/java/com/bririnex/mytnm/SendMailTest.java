/*
 * Tests the comment and result mail screens against a local GreenMail SMTP server and a web
 * service stub that records the statistics the app posts. Before each test the mytnm.smtp system
 * properties are set to point at localhost on the test port without STARTTLS, then both servers
 * start; after each test both stop. Each mailing test sends one message, checks what the server
 * received and the stat that was recorded, then runs the shared failure checks on the same screen.
 * A third test checks the back gesture on both screens.
 */
package com.bririnex.mytnm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import javax.mail.internet.MimeMessage;

import stubs.WebServiceStub;

@RunWith(HttpClientTestRunner.class)
public class SendMailTest {

	/**
	 * GreenMail listens on this port and the same value goes into mytnm.smtp.port, so the two
	 * always agree.
	 */
	private static final int SMTP_PORT = 3025;

	private GreenMail mail;
	private WebServiceStub server;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServers() throws Exception {
		// Set before the servers and any screen start, so every send in these tests goes to the
		// GreenMail server below in plain SMTP.
		System.setProperty("mytnm.smtp.host", "localhost");
		System.setProperty("mytnm.smtp.port", String.valueOf(SMTP_PORT));
		System.setProperty("mytnm.smtp.starttls", "false");
		mail = new GreenMail(new ServerSetup(SMTP_PORT, "localhost", ServerSetup.PROTOCOL_SMTP));
		mail.setUser("gmail.user@gmail.com", "gmail.user@gmail.com", "password");
		mail.start();
		// start() returns the stub itself, so it can be stopped through this field in stopServers.
		server = new WebServiceStub(WebServiceStub.PORT).start();
		AppRun.preferences();
	}

	@After
	public void stopServers() {
		// Stopping both servers frees their fixed ports for the next test.
		mail.stop();
		server.stop();
	}

	/**
	 * Runs three failing sends, in this order, on a screen whose first send already succeeded: a
	 * malformed address, a valid address with the mail server stopped, then no active network.
	 */
	private void checkErrorPaths(Activity screen, int sendButton, EditText email) {
		email.setText("pas-une-adresse");
		screen.findViewById(sendButton).performClick();
		// Asserted at once with no wait, so the address check happens on the click itself, before
		// any send starts.
		assertEquals(context.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());

		email.setText("docteur@hopital.fr");
		mail.stop();
		screen.findViewById(sendButton).performClick();
		// The failed send finishes in the background, so the test waits for the FALSE toast
		// instead of asserting it directly.
		AppRun.waitUntil(() -> "Mail Send Result: FALSE".equals(ShadowToast.getTextOfLatestToast()));

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the click shows an alert rather than a toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		screen.findViewById(sendButton).performClick();
		assertEquals(context.getString(R.string.info_no_conexion),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void commentIsMailed() throws Exception {
		SendMailComment screen = Robolectric.buildActivity(SendMailComment.class).setup().get();
		EditText email = (EditText) screen.findViewById(R.id.emailTxt);
		email.setText("docteur@hopital.fr");
		((EditText) screen.findViewById(R.id.comment)).setText("Très utile");
		screen.findViewById(R.id.sendCommentBtn).performClick();

		// The send is asynchronous; nothing can be checked on the server until the TRUE toast
		// appears.
		AppRun.waitUntil(() -> "Mail Send Result: TRUE".equals(ShadowToast.getTextOfLatestToast()));
		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("This is Subject", received[0].getSubject());
		// The recipient is the address typed into the screen's field.
		assertEquals("docteur@hopital.fr", received[0].getAllRecipients()[0].toString());
		assertTrue(received[0].getContent().toString().contains("Très utile"));
		// The stat reaches the stub separately from the mail, so it is waited for on its own.
		AppRun.waitUntil(() -> server.stats.size() == 1);
		assertEquals("EMAIL_COMMENTARY", server.stats.get(0).get("stat_type").getAsString());

		checkErrorPaths(screen, R.id.sendCommentBtn, email);
	}

	@Test
	public void resultIsMailed() throws Exception {
		SendMailResult screen = Robolectric.buildActivity(SendMailResult.class).setup().get();
		EditText email = (EditText) screen.findViewById(R.id.emailTxt);
		email.setText("docteur@hopital.fr");
		screen.findViewById(R.id.sendResultBtn).performClick();

		AppRun.waitUntil(() -> "Mail Send Result: TRUE".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Calc result subject", mail.getReceivedMessages()[0].getSubject());
		AppRun.waitUntil(() -> server.stats.size() == 1);
		assertEquals("EMAIL_CALCULATION", server.stats.get(0).get("stat_type").getAsString());

		checkErrorPaths(screen, R.id.sendResultBtn, email);
	}

	@Test
	public void backClosesWithTheSlideAnimations() {
		// Both screens share the same back behaviour, so one loop covers them.
		for (Class<? extends Activity> type : new Class[] { SendMailComment.class, SendMailResult.class }) {
			Activity screen = Robolectric.buildActivity(type).setup().get();
			// The flag is set first, so the assertion below shows that back clears it.
			AppRun.preferences().setAppResumed(true);
			screen.onBackPressed();
			assertFalse(AppRun.preferences().isAppResumed());
			assertTrue(screen.isFinishing());
			assertEquals(R.anim.custom_slide_in_left, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
			assertEquals(R.anim.custom_slide_out_left, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
		}
	}
}
