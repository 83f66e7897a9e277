package com.bririnex.mytnm.linkedin;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bririnex.mytnm.R;
import com.bririnex.mytnm.fm.SocialFragment;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;

/**
 * Opens LinkedIn's authorization page for a fresh request token and hands the verifier of the
 * callback URL to the listener. The service and the request token stay reachable for the
 * access token exchange.
 */
public class LinkedinDialog extends Dialog {

	public static final String OAUTH_CALLBACK_URL = "x-oauthflow-linkedin://" + SocialFragment.OAUTH_CALLBACK_HOST;

	/**
	 * Static, so other code can exchange liToken for an access token after the dialog closes. Each
	 * new dialog replaces all three.
	 */
	public static LinkedInOAuthService oAuthService;
	public static LinkedInApiClientFactory factory;
	public static LinkedInRequestToken liToken;

	public interface OnVerifyListener {
		void onVerify(String verifier);
	}

	private final ProgressDialog progressDialog;
	private OnVerifyListener verifierListener;

	public LinkedinDialog(Context context, ProgressDialog progressDialog) {
		super(context);
		this.progressDialog = progressDialog;
		setContentView(R.layout.ln_dialog);

		oAuthService = LinkedInOAuthServiceFactory.getInstance().createLinkedInOAuthService(
				Config.LINKEDIN_CONSUMER_KEY, Config.LINKEDIN_CONSUMER_SECRET, Config.scopeParams);
		factory = LinkedInApiClientFactory.newInstance(Config.LINKEDIN_CONSUMER_KEY, Config.LINKEDIN_CONSUMER_SECRET);
		// Fetched in the constructor, on the calling thread, before the authorization page loads.
		liToken = oAuthService.getOAuthRequestToken(OAUTH_CALLBACK_URL);

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL containing the callback host ends the flow. Returning true stops the
				// WebView from loading the callback scheme.
				if (url.contains(SocialFragment.OAUTH_CALLBACK_HOST)) {
					// Null when the callback URL has no oauth_verifier parameter.
					String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
					dismiss();
					if (verifierListener != null) {
						verifierListener.onVerify(verifier);
					}
					return true;
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs on every finished page, including redirects.
				LinkedinDialog.this.progressDialog.dismiss();
			}
		});
		webView.loadUrl(liToken.getAuthorizationUrl());
	}

	public void setVerifierListener(OnVerifyListener listener) {
		verifierListener = listener;
	}
}
