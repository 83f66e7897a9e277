/*
 * Drives the share menu of the main screen against local stubs for the web service, the Twitter
 * API and LinkedIn, with the Facebook Session and Request state reset before each test. Each test
 * runs the same pattern: it shares once through that network's login flow, checks the post and the
 * SOCIAL_NETWORK stat, shares again with the stored credentials, and then forces a failure and
 * checks the error alert. The helpers read the text of the latest alert, find the WebView inside a
 * dialog, and play the browser's part in a redirect.
 */
package com.bririnex.mytnm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bririnex.mytnm.linkedin.LinkedinDialog;
import com.bririnex.mytnm.utils.AppPreferenceManager;
import com.facebook.Request;
import com.facebook.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import stubs.LinkedInShareStub;
import stubs.TwitterApiStub;
import stubs.WebServiceStub;

@RunWith(HttpClientTestRunner.class)
public class SocialShareTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private WebServiceStub server;
	private TwitterApiStub twitter;
	private LinkedInShareStub linkedin;

	@Before
	public void startServers() throws Exception {
		server = new WebServiceStub(WebServiceStub.PORT).start();
		twitter = new TwitterApiStub(TwitterApiStub.PORT).start();
		linkedin = new LinkedInShareStub(LinkedInShareStub.PORT, System.getProperty("linkedin.stub.keystore"), "changeit").start();
		// Clearing the active session, the refused-login flag and the recorded posts makes each
		// test start logged out of Facebook, with POSTS index 0 holding that test's first post.
		Session.setActiveSession(null);
		Session.setLoginRefused(false);
		Request.POSTS.clear();
	}

	@After
	public void stopServers() {
		server.stop();
		twitter.stop();
		linkedin.stop();
	}

	/**
	 * Each call builds a new main screen with confidentiality accepted and the popups seen, then
	 * opens its share menu.
	 */
	private static MyTNMActivity shareScreen() {
		MyTNMActivity activity = Screens.mainScreen(true);
		activity.findViewById(R.id.menuShareBtn).performClick();
		return activity;
	}

	/**
	 * Returns null while no alert has been shown, so a waiting condition stays false instead of
	 * throwing.
	 */
	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	private void waitForAlert(int message) {
		// Only the latest alert is compared, so the wait ends once the expected message is the
		// most recent alert.
		AppRun.waitUntil(() -> context.getString(message).equals(alert()));
	}

	/**
	 * count is the total number of stats expected so far, and the last one is checked; for
	 * example, count 2 checks stats.get(1).
	 */
	private void waitForSocialStat(int count, String network) {
		AppRun.waitUntil(() -> server.stats.size() == count);
		assertEquals("SOCIAL_NETWORK", server.stats.get(count - 1).get("stat_type").getAsString());
		assertEquals(network, server.stats.get(count - 1).get("extra_info").getAsString());
	}

	/**
	 * Depth-first search that returns the first WebView found in child order, or null when the
	 * tree holds none.
	 */
	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Does the browser's part: opens the page and hands where it sends back to the WebView's client. */
	private static void browse(WebView view, String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the 302 and its Location header can be read.
		connection.setInstanceFollowRedirects(false);
		assertEquals(302, connection.getResponseCode());
		// Passes the redirect target to the WebView's client as a page load would; the client must
		// report that it handled the URL.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, connection.getHeaderField("Location")));
	}

	@Test
	public void facebookLogsInThenShares() {
		MyTNMActivity activity = shareScreen();
		// With no active session, one click goes through login and then posts, as the OK alert and
		// the publish_actions permission show.
		activity.findViewById(R.id.btnFacebook).performClick();
		waitForAlert(R.string.FACEBOOK_POST_OK);
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		Bundle post = Request.POSTS.get(0);
		assertEquals(context.getString(R.string.FACEBOOK_TITLE), post.getString("name"));
		assertEquals(context.getString(R.string.FACEBOOK_IMG), post.getString("picture"));
		assertEquals(context.getString(R.string.FACEBOOK_SUMMARY), post.getString("description"));
		waitForSocialStat(1, "Facebook");

		// The second click reuses the open session; it only has to add a second post.
		activity.findViewById(R.id.btnFacebook).performClick();
		AppRun.waitUntil(() -> Request.POSTS.size() == 2);

		Session.setActiveSession(null);
		Session.setLoginRefused(true);
		// A fresh screen with no session and login refused must end in the error alert, with no
		// third post recorded.
		shareScreen().findViewById(R.id.btnFacebook).performClick();
		waitForAlert(R.string.FACEBOOK_POST_ERROR);
		assertEquals(2, Request.POSTS.size());
	}

	@Test
	public void twitterAuthorizesThenTweets() throws Exception {
		// Clearing Twitter_Preferences removes any stored Twitter login, so the click opens the
		// authorization dialog.
		context.getSharedPreferences("Twitter_Preferences", 0).edit().clear().commit();
		MyTNMActivity activity = shareScreen();
		activity.findViewById(R.id.btnTwitter).performClick();
		AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null && webView(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
		WebView page = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// The dialog's last loaded URL is the authorization page, whose redirect leads back to the
		// app.
		browse(page, shadowOf(page).getLastLoadedUrl());

		waitForAlert(R.string.TWITTER_POST_OK);
		String text = String.valueOf(Html.fromHtml(context.getString(R.string.TWITTER_TEXT_MAX_140)));
		// The stub records each status text; the app's tweet is the HTML-stripped string prefixed
		// with "medecin: ".
		assertEquals("medecin: " + text, twitter.statuses.get(0));
		waitForSocialStat(1, "Twitter");
		assertTrue(AppPreferenceManager.getInstance(activity.getApplication()).getIsTwitterLoged());

		activity.findViewById(R.id.btnTwitter).performClick();
		// Sending the same text again ends in the duplicate alert, and the stub still holds one
		// status.
		waitForAlert(R.string.TWITTER_DUPLICATED_ERROR);
		assertEquals(1, twitter.statuses.size());

		context.getSharedPreferences("Twitter_Preferences", 0).edit().clear().commit();
		MyTNMActivity refusing = shareScreen();
		// The earlier WebView is kept so the wait below skips the previous dialog until the new
		// one shows.
		WebView previous = page;
		refusing.findViewById(R.id.btnTwitter).performClick();
		AppRun.waitUntil(() -> webView(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null
				&& webView(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != previous);
		WebView refusal = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// With "&deny=1" added to the authorization URL, the flow ends in the auth error and no
		// access token is kept.
		browse(refusal, shadowOf(refusal).getLastLoadedUrl() + "&deny=1");
		waitForAlert(R.string.TWITTER_AUTH_ERROR);
		assertFalse(AppPreferenceManager.getInstance(refusing.getApplication()).getTwitterApp().mTwitter.hasAccessToken());
	}

	@Test
	public void linkedInAuthorizesThenShares() {
		MyTNMActivity activity = shareScreen();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// The network info is saved, dropped for the offline case, then restored for the rest of
		// the test.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.findViewById(R.id.btnLinkedin).performClick();
		// Asserted without waiting, so the offline check happens on the click itself.
		assertEquals(context.getString(R.string.LINKEDIN_AUTH_ERROR), alert());
		shadowOf(cm).setActiveNetworkInfo(online);

		activity.findViewById(R.id.btnLinkedin).performClick();
		Dialog shown = null;
		// Keeps the last LinkedinDialog among the shown dialogs; the latest dialog overall is the
		// progress dialog shown over it.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			shown = dialog instanceof LinkedinDialog ? dialog : shown;
		}
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		WebView page = (WebView) shown.findViewById(R.id.webview);
		String url = shadowOf(page).getLastLoadedUrl();
		// Calling onPageFinished by hand is what hides the progress dialog, as the next assertion
		// checks.
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		assertFalse(progress.isShowing());
		// Takes everything after "oauth_token=" (12 characters), so the token must be the URL's
		// last parameter; for example, "...?oauth_token=abc" gives "abc".
		String token = url.substring(url.indexOf("oauth_token=") + 12);
		// Hands the client the callback URL that the login page would redirect to, carrying the
		// token and a verifier.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"x-oauthflow-linkedin://litestcalback?oauth_token=" + token + "&oauth_verifier=24680");
		waitForAlert(R.string.LINKEDIN_POST_OK);
		assertTrue(linkedin.shares.get(0).contains("<title>" + context.getString(R.string.LINKEDIN_TITLE) + "</title>"));
		waitForSocialStat(1, "LinkedIn");
		// A non-empty stored key shows that the access token was saved for later shares.
		assertFalse(AppRun.preferences().getLinkedinTokenKey().isEmpty());

		activity.findViewById(R.id.btnLinkedin).performClick();
		AppRun.waitUntil(() -> linkedin.shares.size() == 2);
		// The second share uses the saved token, so no new LinkedinDialog may appear.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertTrue(dialog == shown || !(dialog instanceof LinkedinDialog));
		}

		// With a token the stub does not accept, the share must fail and the share count stays at
		// 2.
		AppRun.preferences().setLinkedinTokenKey("jeton-revoque");
		activity.findViewById(R.id.btnLinkedin).performClick();
		waitForAlert(R.string.LINKEDIN_POST_ERROR);
		assertEquals(2, linkedin.shares.size());
	}
}
