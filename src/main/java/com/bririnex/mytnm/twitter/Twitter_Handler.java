package com.bririnex.mytnm.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter OAuth with twitter4j: a request token, the authorization page in a WebView dialog, the
 * verifier read from the callback URL, then the access token, which is kept. twitterObj is the
 * client the tweets are posted with.
 */
public class Twitter_Handler {

	/**
	 * Authorization page URLs starting with this prefix are intercepted rather than loaded.
	 */
	public static final String CALLBACK_URL = "twitterapp://connect";
	private static final String PREFERENCES = "Twitter_Preferences";
	private static final String AUTH_KEY = "auth_key";
	private static final String AUTH_SECRET_KEY = "auth_secret_key";

	/**
	 * Static and replaced by each new handler. The stored access token, if any, is already set on
	 * it.
	 */
	public static Twitter twitterObj;

	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}

	private final Activity activity;
	private final SharedPreferences preferences;
	private TwDialogListener listener;
	/**
	 * Kept from authorize until getAccessToken, which exchanges it together with the verifier.
	 */
	private RequestToken requestToken;

	public Twitter_Handler(Activity activity, String consumerKey, String consumerSecret) {
		this.activity = activity;
		preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		twitterObj = new TwitterFactory().getInstance();
		twitterObj.setOAuthConsumer(consumerKey, consumerSecret);
		if (hasAccessToken()) {
			twitterObj.setOAuthAccessToken(new AccessToken(preferences.getString(AUTH_KEY, ""), preferences.getString(AUTH_SECRET_KEY, "")));
		}
	}

	public void setListener(TwDialogListener listener) {
		this.listener = listener;
	}

	public boolean hasAccessToken() {
		// Only the key's presence is checked; the secret is read alongside it with an empty
		// default.
		return preferences.getString(AUTH_KEY, null) != null;
	}

	public void resetAccessToken() {
		preferences.edit().remove(AUTH_KEY).remove(AUTH_SECRET_KEY).commit();
		// Clears the client too, so it doesn't keep using the removed token.
		twitterObj.setOAuthAccessToken(null);
	}

	/**
	 * Gets a request token off the main thread, then shows its authorization page.
	 */
	public void authorize() {
		// The token requests are network calls, so they run on their own threads. Only the dialog
		// and the listener calls go back to the UI thread.
		new Thread() {
			@Override
			public void run() {
				try {
					requestToken = twitterObj.getOAuthRequestToken(CALLBACK_URL);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							showAuthorizationDialog(requestToken.getAuthorizationURL());
						}
					});
				} catch (Exception e) {
					Log.e("Twitter_Handler", "Request token failed", e);
					// String.valueOf turns a null message into "null" rather than passing null on.
					reportError(String.valueOf(e.getMessage()));
				}
			}
		}.start();
	}

	private void showAuthorizationDialog(String url) {
		final Dialog dialog = new Dialog(activity);
		WebView webView = new WebView(activity);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				dialog.dismiss();
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				// A callback without a verifier is reported as "denied" and no token exchange is
				// made.
				if (verifier == null) {
					reportError("denied");
				} else {
					getAccessToken(verifier);
				}
				return true;
			}
		});
		dialog.setContentView(webView);
		webView.loadUrl(url);
		dialog.show();
	}

	private void getAccessToken(final String verifier) {
		new Thread() {
			@Override
			public void run() {
				try {
					final AccessToken accessToken = twitterObj.getOAuthAccessToken(requestToken, verifier);
					// The token is stored before onComplete runs, so hasAccessToken is already
					// true inside the callback.
					preferences.edit().putString(AUTH_KEY, accessToken.getToken())
							.putString(AUTH_SECRET_KEY, accessToken.getTokenSecret()).commit();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// The listener must be set before authorize, because it is called with
							// no null check.
							listener.onComplete(accessToken.getScreenName());
						}
					});
				} catch (Exception e) {
					Log.e("Twitter_Handler", "Access token failed", e);
					reportError(String.valueOf(e.getMessage()));
				}
			}
		}.start();
	}

	private void reportError(final String message) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				listener.onError(message);
			}
		});
	}
}
