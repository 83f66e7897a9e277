/*
 * Extends the phonetools helpers with email checking, two styles of alert, and posting to Twitter
 * and Facebook. A successful Facebook post also records a SOCIAL_NETWORK stat through the web
 * service. All results reach the user as alerts shown on the passed activity.
 */
package com.bririnex.mytnm.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.bririnex.mytnm.R;
import com.bririnex.mytnm.entity.SaveFormResponse;
import com.bririnex.mytnm.entity.StatResponse;
import com.bririnex.mytnm.ws.ServiceManagerFacadeImpl;
import com.bririnex.phonetools.WebServiceCallback;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's helpers: the phonetools ones, the alerts and the sharing calls.
 */
public class Util extends com.bririnex.phonetools.Util {

	public static boolean isEmailValid(String email) {
		// Null and empty addresses are rejected before the pattern is tried.
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Alert with a title, a message and an OK button that only closes it.
	 */
	public static void showInfoAlert(String title, String message, Activity activity) {
		// A null button listener means OK only dismisses the dialog.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * The app's own alert (custom_alert): a header, a message and a close button.
	 */
	public static void showCustomAlert(String header, String message, Activity activity) {
		// The close button is the only control the layout wires here.
		final Dialog dialog = new Dialog(activity, R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.custom_alert);
		((TextView) dialog.findViewById(R.id.txtAlertHeader)).setText(header);
		((TextView) dialog.findViewById(R.id.txtAlertMsg)).setText(message);
		dialog.findViewById(R.id.btnCloseAlert).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Tweets the text, and the image when one is given, through the Twitt_Sharing held by
	 * AppPreferenceManager.
	 */
	public static void postTwitt(Activity activity, File image, String text) {
		// The Twitter helper held by the AppPreferenceManager singleton posts the tweet.
		AppPreferenceManager.getInstance(activity.getApplication()).getTwitterApp().shareToTwitter(text, image);
	}

	/**
	 * Posts to the feed of the open Facebook session, then answers FACEBOOK_POST_OK with a
	 * SOCIAL_NETWORK stat, or FACEBOOK_POST_ERROR.
	 */
	public static void ShareInFacebook(final Activity activity, final Application application, final Context context,
			String title, String caption, String imageUrl, String summary, String link) {
		Bundle params = new Bundle();
		params.putString("name", title);
		params.putString("caption", caption);
		params.putString("picture", imageUrl);
		params.putString("description", summary);
		params.putString("link", link);
		// The post goes through the currently active session, with no check that it is open. The
		// callback runs when the asynchronous request completes.
		new Request(Session.getActiveSession(), "me/feed", params, HttpMethod.POST, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				// On failure only the error alert shows, and no stat is recorded.
				if (response.getError() != null) {
					showInfoAlert(context.getString(R.string.error_alert_title), context.getString(R.string.FACEBOOK_POST_ERROR), activity);
					return;
				}
				showInfoAlert(context.getString(R.string.info_alert_title), context.getString(R.string.FACEBOOK_POST_OK), activity);
				AppPreferenceManager localManager = AppPreferenceManager.getInstance(application);
				StatResponse statResponse = new StatResponse();
				statResponse.deviceId = localManager.getAppGIUD();
				statResponse.deviceType = "Android";
				// Local date and time to the minute, in the device's default time zone and locale.
				statResponse.generatedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
				statResponse.statType = StatResponse.StatType.SOCIAL_NETWORK.name();
				statResponse.extraInfo = "Facebook";
				// The service takes a JSON array even for a single stat, so it is wrapped in a
				// list before Gson serializes it under "statsjson".
				List<StatResponse> statsArray = new ArrayList<StatResponse>();
				statsArray.add(statResponse);
				Map<String, String> params = new HashMap<String, String>();
				params.put("statsjson", new GsonBuilder().create().toJson(statsArray));
				// The outcome of the save is only logged and never shown to the user.
				ServiceManagerFacadeImpl.getInstance(context.getApplicationContext()).saveStats(params, new WebServiceCallback() {
					@Override
					public void onSuccess(Object response) {
						com.bririnex.phonetools.Log.d("SaveFormResponse : " + ((SaveFormResponse) response).errorCode);
					}

					@Override
					public void onFailure(String message) {
						com.bririnex.phonetools.Log.d(message);
					}
				});
			}
		}).executeAsync();
	}
}
