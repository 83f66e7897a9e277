/*
 * Shows a screen with Facebook, Twitter and LinkedIn share buttons and runs each network's
 * login-then-share flow. Facebook works through the SDK Session and a UiLifecycleHelper, which
 * must receive this fragment's lifecycle and activity-result calls. A sharePending flag carries a
 * share request across the login round trip, and onSessionStateChange then completes or reports
 * it. Twitter hands off to Util.postTwitt using a Twitt_Sharing instance stored in
 * AppPreferenceManager by onCreateView. LinkedIn reuses a token pair saved in AppPreferenceManager
 * or gets one through LinkedinDialog, then posts an XML share and, on HTTP 201, uploads a usage
 * stat record.
 */
package com.bririnex.mytnm.fm;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.bririnex.mytnm.R;
import com.bririnex.mytnm.entity.SaveFormResponse;
import com.bririnex.mytnm.entity.StatResponse;
import com.bririnex.mytnm.linkedin.Config;
import com.bririnex.mytnm.linkedin.LinkedinDialog;
import com.bririnex.mytnm.twitter.Twitt_Sharing;
import com.bririnex.mytnm.utils.AppPreferenceManager;
import com.bririnex.mytnm.utils.Util;
import com.bririnex.mytnm.ws.ServiceManagerFacade;
import com.bririnex.mytnm.ws.ServiceManagerFacadeImpl;
import com.bririnex.phonetools.WebServiceCallback;
import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("SimpleDateFormat")
public class SocialFragment extends BaseFragment {
	
	/**
	 * Set by the login button's user-info callback whenever the Facebook user is fetched; null
	 * until then.
	 */
	private GraphUser mUser;
	private View thisView;
	//FACBOOK
	private UiLifecycleHelper uiHelper;
	/**
	 * Written to the saved-state bundle and cleared in onSessionStateChange when the session
	 * reports OPENED_TOKEN_UPDATED.
	 */
	private boolean pendingPublishReauthorization = false;
	LoginButton loginButton;
	/**
	 * True from a Facebook click that had to start a login until the next opened, or failed-login,
	 * session state is handled.
	 */
	boolean sharePending;
	
	   /**
	    * Assigned in onCreateView; linkedInPost reads the device identifier from it, so posting
	    * needs the view to have been created.
	    */
	   AppPreferenceManager mLocalManager;
	    
	    //LinkedIn
	    public static final String OAUTH_CALLBACK_HOST = "litestcalback";

	    /**
	     * Built once per fragment instance from the Config key, secret and scope parameters.
	     */
	    final LinkedInOAuthService oAuthService = LinkedInOAuthServiceFactory
	            .getInstance().createLinkedInOAuthService(Config.LINKEDIN_CONSUMER_KEY,Config.LINKEDIN_CONSUMER_SECRET,Config.scopeParams);
	    /**
	     * Creates API clients bound to an access token; linkedInLogin uses it to set client once a
	     * token is known.
	     */
	    final LinkedInApiClientFactory factory = LinkedInApiClientFactory.newInstance(
	            Config.LINKEDIN_CONSUMER_KEY, Config.LINKEDIN_CONSUMER_SECRET);

	    /**
	     * Null until a LinkedIn token is restored from preferences or obtained from the verifier.
	     */
	    LinkedInAccessToken accessToken = null;

	    LinkedInApiClient client;

	    LinkedInRequestToken liToken;

	public SocialFragment() {
		// Required empty public constructor
	}

	//*************TWITTER*********
	View.OnClickListener twitterListener = new View.OnClickListener() {
		// Clears the stored helper's onlyLogin flag before posting, then passes the resource text
		// through Html.fromHtml so markup and entities become plain characters.
		public void onClick(View v) {
			try {
				AppPreferenceManager mLocal = AppPreferenceManager
						.getInstance(getActivity().getApplication());
				mLocal.getTwitterApp().onlyLogin = false;
				Util.postTwitt(
						getActivity(),
						null,
						String.valueOf(Html
								.fromHtml(getString(R.string.TWITTER_TEXT_MAX_140))));

			} catch (Exception e) {
				// Any exception, including a missing Twitter helper, is only printed; the user
				// sees no message.
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Resets the flag so a newly created fragment does not finish a share it never started.
		sharePending = false;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		thisView = inflater.inflate(R.layout.social_layout, container, false);
		// The back button simply pops this fragment off the back stack.
		thisView.findViewById(R.id.retourBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
				
			}
		});
		// Reset again because the view can be rebuilt while the fragment instance survives.
		sharePending = false;
		mLocalManager = AppPreferenceManager
				.getInstance(getActivity().getApplication());
		// A fresh Twitt_Sharing replaces any earlier one on every view creation; twitterListener
		// reads it back through getTwitterApp.
		AppPreferenceManager
				.getInstance(getActivity().getApplication())
				.setTwitterApp(
						new Twitt_Sharing(getActivity(), getString(R.string.CONSUMER_KEY), 
								getString(R.string.CONSUMER_SECRET)));

		// The helper routes every Session change to callback; the overrides below forward resume,
		// pause, destroy, save and activity-result to it.
		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		uiHelper.onCreate(savedInstanceState);

		this.loginButton = (LoginButton) thisView
				.findViewById(R.id.fb_login_button);
		this.loginButton
				.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {

					@Override
					public void onUserInfoFetched(GraphUser user) {
						mUser = user;

					}
				});

		// Binds the login button to this fragment so the login activity's result returns to
		// onActivityResult and from there to uiHelper.
		loginButton.setFragment(this);

		thisView.findViewById(R.id.btnFacebook).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Session session = Session.getActiveSession();
						if (session != null && session.isOpened()) {
							// Session already open: share directly.
							Util.ShareInFacebook(getActivity(), getActivity()
									.getApplication(), getActivity(),
									getString(R.string.FACEBOOK_TITLE), "",
									getString(R.string.FACEBOOK_IMG),
									getString(R.string.FACEBOOK_SUMMARY), "");
						} else {
							// Log in first; the share happens once the session opens.
							loginButton.setPublishPermissions(Arrays
									.asList("publish_actions"));
							loginButton.performClick();
							// Read only when a later session state reaches onSessionStateChange,
							// which then shares or shows the error alert.
							sharePending = true;
						}
					}
				});

		thisView.findViewById(R.id.btnTwitter).setOnClickListener(
				twitterListener);
		thisView.findViewById(R.id.btnLinkedin).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				linkedInLogin(); 
				
			}
		});
		return thisView;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	// ***************** ONRESUME *****************//

	@Override
	public void onResume() {
		super.onResume();

		// For scenarios where the main activity is launched and user
		// session is not null, the session state change notification
		// may not be triggered. Trigger it if it's open/closed.
		Session session = Session.getActiveSession();
		if (session != null
				&& (session.isOpened() || session.isClosed())) {
			// Passing a null exception replays the current state, so a share still pending from
			// before a pause is finished here.
			onSessionStateChange(session, session.getState(), null);
		}

		else if (session != null
				&& session.getState() == SessionState.CLOSED_LOGIN_FAILED) {
			Util.showInfoAlert(getString(R.string.error_alert_title),
					getString(R.string.FACEBOOK_POST_ERROR), getActivity());
		}

		// Called after the replay above, matching the helper's own resume handling.
		uiHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The helper is made with the view, so it is released with it.
		uiHelper.onDestroy();
	}

	/*
	 * FACEBOOK: Saves the publish user flow state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stored under its field name next to the helper's session state.
		outState.putBoolean("pendingPublishReauthorization",
				pendingPublishReauthorization);

		uiHelper.onSaveInstanceState(outState);

	}

	/**
	 * Given to UiLifecycleHelper, so each Facebook session transition ends up in
	 * onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {

		// FACEBOOK
		if (state.isOpened()) {

			// Only the OPENED_TOKEN_UPDATED state clears the reauthorization flag; a plain OPENED
			// leaves it as it is.
			if (pendingPublishReauthorization
					&& state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
				pendingPublishReauthorization = false;

			}
			// Example: a click while logged out sets sharePending; login succeeds, the state is
			// OPENED, the share runs and the flag resets, so a later onResume replay of OPENED
			// shares nothing.
			if (sharePending) {
				Util.ShareInFacebook(getActivity(), getActivity()
						.getApplication(), getActivity(),
						getString(R.string.FACEBOOK_TITLE), "",
						getString(R.string.FACEBOOK_IMG),
						getString(R.string.FACEBOOK_SUMMARY), "");
				sharePending = false;
			}
		}

		else if (state == SessionState.CLOSED_LOGIN_FAILED && sharePending) {
			Util.showInfoAlert(getString(R.string.error_alert_title),
					getString(R.string.FACEBOOK_POST_ERROR), getActivity());
			sharePending = false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results so the Facebook login activity can complete the session.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	// LINKEDIN
	private void linkedInLogin() {
		// Offline, the auth error alert is shown and no login is attempted.
		if (Util.isOnline(getActivity())) {
			// Both the saved key and the saved secret must be non-empty to skip the dialog; if
			// either is empty the user authorizes again.
			if (!AppPreferenceManager
					.getInstance(getActivity().getApplication())
					.getLinkedinTokenKey().isEmpty()
					&& !AppPreferenceManager
							.getInstance(getActivity().getApplication())
							.getLinkedinTokenSecret().isEmpty()) {
				accessToken = new LinkedInAccessToken(AppPreferenceManager
						.getInstance(getActivity().getApplication())
						.getLinkedinTokenKey(), AppPreferenceManager
						.getInstance(getActivity().getApplication())
						.getLinkedinTokenSecret());
				client = factory.createLinkedInApiClient(accessToken);
				linkedInPost();
			} else {
				// The progress dialog is passed to LinkedinDialog and shown with a loading message
				// once the verifier listener is set.
				ProgressDialog pd = new ProgressDialog(getActivity());
				LinkedinDialog d = new LinkedinDialog(getActivity(), pd);
				d.show();
				// set call back listener to get oauth_verifier value
				d.setVerifierListener(new LinkedinDialog.OnVerifyListener() {
					@Override
					public void onVerify(String verifier) {
						try {
							Log.i("LinkedinSample", "verifier: " + verifier);
							// Exchanges the verifier for an access token using the service and
							// request token held as statics on LinkedinDialog.
							accessToken = LinkedinDialog.oAuthService
									.getOAuthAccessToken(
											LinkedinDialog.liToken, verifier);
							LinkedinDialog.factory
									.createLinkedInApiClient(accessToken);
							client = factory.createLinkedInApiClient(accessToken);
							Log.i("LinkedinSample",
									"ln_access_token received");

							// The key and secret are saved before posting because linkedInPost
							// signs with the values read back from preferences, not with the
							// accessToken field.
							AppPreferenceManager
									.getInstance(getActivity().getApplication())
									.setLinkedinTokenKey(accessToken.getToken());
							AppPreferenceManager
									.getInstance(getActivity().getApplication())
									.setLinkedinTokenSecret(
											accessToken.getTokenSecret());
							linkedInPost();
						} catch (Exception e) {
							// A failure in the exchange, the saving or the post shows the auth
							// error alert and logs the trace.
							Util.showInfoAlert(
									getString(R.string.error_alert_title),
									getString(R.string.LINKEDIN_AUTH_ERROR),
									getActivity());
							Log.i("LinkedinSample", "error to get verifier");
							e.printStackTrace();
						}
					}
				});

				pd.setMessage("Loading...");
				pd.setCancelable(true);
				pd.show();
			}
		} else {
			Util.showInfoAlert(getString(R.string.error_alert_title),
					getString(R.string.LINKEDIN_AUTH_ERROR),
					getActivity());
		}
	}

	private void linkedInPost() {
		// Signs with the Config consumer credentials and the token pair from preferences, so a
		// post can only succeed after linkedInLogin has saved both parts.
		OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
				Config.LINKEDIN_CONSUMER_KEY, Config.LINKEDIN_CONSUMER_SECRET);
		consumer.setTokenWithSecret(
				AppPreferenceManager
						.getInstance(getActivity().getApplication())
						.getLinkedinTokenKey(),
				AppPreferenceManager
						.getInstance(getActivity().getApplication())
						.getLinkedinTokenSecret());

		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost post = new HttpPost(
				"https://api.linkedin.com/v1/people/~/shares");

		try {
			// Signing before the body is attached works because the OAuth 1.0 signature covers
			// only the method, URL and OAuth parameters when the body is not form-encoded.
			consumer.sign(post);
			post.setHeader("content-type", "text/XML");
			// Title, description and URL come from resources; the comment and image URL stay empty
			// and visibility is set to anyone.
			String myEntity = "<share>"
					+ "<comment></comment>"
					+ "<content>"
					+ "<title>"+ getString(R.string.LINKEDIN_TITLE) +"</title>"
					+ "<description>"+ getString(R.string.LINKEDIN_SUMMARY) +"</description>"
					+ "<submitted-url>"+ getString(R.string.LINKEDIN_URL) +"</submitted-url>"
					+ "<submitted-image-url></submitted-image-url>"
					+ "</content>"
					+ "<visibility>"
					+ "<code>anyone</code>"
					+ "</visibility>" + "</share>";

			post.setEntity(new StringEntity(myEntity, "UTF-8"));

			// The request is synchronous; only status 201 counts as success, and any other code
			// shows the post error alert.
			HttpResponse response = httpclient.execute(post);
			if (response.getStatusLine().getStatusCode() == 201) {
				Util.showInfoAlert(getString(R.string.info_alert_title),
						getString(R.string.LINKEDIN_POST_OK),
						getActivity());

				Map<String, String> params = new HashMap<String, String>();
				// Minute-level timestamp in the device's default time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

				// One SOCIAL_NETWORK stat per successful post, tagged with the device identifier
				// and a resource string naming the network.
				StatResponse statResponse = new StatResponse();
				statResponse.deviceId = mLocalManager.getAppGIUD();
				statResponse.deviceType = "Android";
				statResponse.generatedDate = sdf.format(new Date());
				statResponse.statType = StatResponse.StatType.SOCIAL_NETWORK.name();
				statResponse.extraInfo = getActivity()
						.getString(R.string.LINKEDIN_STATS);

				List<StatResponse> statsArray = new ArrayList<StatResponse>();
				statsArray.add(statResponse);
				Gson gson = new GsonBuilder().create();

				// Gson turns the one-element list into a JSON array holding one object, sent as
				// the statsjson parameter.
				String jsonStat = gson.toJson(statsArray);
				params.put("statsjson", jsonStat);

				ServiceManagerFacade facade = ServiceManagerFacadeImpl
						.getInstance(getActivity().getApplicationContext());

				// The upload result is only logged; the user has already seen the success alert.
				facade.saveStats(params, new WebServiceCallback() {
					@Override
					public void onSuccess(Object response) {
						// The response is treated as a SaveFormResponse and only its error code is
						// logged.
						SaveFormResponse resp = (SaveFormResponse) response;
						com.bririnex.phonetools.Log.d("SaveFormResponse : "
								+ resp.errorCode);
					}

					@Override
					public void onFailure(String errorMessage) {
						com.bririnex.phonetools.Log.d(errorMessage);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onStart() {
						super.onStart();
					}

				});

			} else {
				Util.showInfoAlert(getString(R.string.error_alert_title),
						getString(R.string.LINKEDIN_POST_ERROR),
						getActivity());
			}

		} catch (Exception e) {
			// An exception from signing, sending or building the stat record shows the post error
			// alert.
			e.printStackTrace();
			Util.showInfoAlert(getString(R.string.error_alert_title),
					getString(R.string.LINKEDIN_POST_ERROR),
					getActivity());
		}
	}
	
}
