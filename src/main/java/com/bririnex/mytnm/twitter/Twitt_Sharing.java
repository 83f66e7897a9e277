/*
 * Posts a status message, optionally with an image file, to Twitter through twitter4j, authorizing
 * first when no access token is held. shareToTwitter stores the message and file in fields and
 * registers the login listener, then either posts at once or starts authorization, whose
 * successful callback triggers the post. The post runs in an AsyncTask that shows a non-cancelable
 * progress dialog, maps the outcome to "OK", "DUPLICATED" or "ERROR", and shows a matching alert.
 * After a successful post, one SOCIAL_NETWORK statistic record is sent as JSON to the stats web
 * service.
 */
package com.bririnex.mytnm.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.bririnex.mytnm.R;
import com.bririnex.mytnm.entity.SaveFormResponse;
import com.bririnex.mytnm.entity.StatResponse;
import com.bririnex.mytnm.utils.AppPreferenceManager;
import com.bririnex.mytnm.utils.Util;
import com.bririnex.mytnm.ws.ServiceManagerFacade;
import com.bririnex.mytnm.ws.ServiceManagerFacadeImpl;
import com.bririnex.phonetools.WebServiceCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class Twitt_Sharing {
    private final Activity activity;
    public final Twitter_Handler mTwitter;
    /**
     * When true, PostTwittTask skips the status update and counts the run as a success, only
     * setting the logged-in flag instead of showing a post alert and sending stats.
     */
    public boolean onlyLogin;
    /**
     * Together with twitt_msg, this holds the pending post between shareToTwitter and the
     * background task, which reads both fields.
     */
    private File image_path;
    private String twitt_msg;
    AppPreferenceManager mLocalManager;

    public Twitt_Sharing(Activity act, String consumer_key, String consumer_secret) {

        activity = act;
        mTwitter = new Twitter_Handler(activity, consumer_key, consumer_secret);
    }

    /**
     * The listener is set before either branch so that an authorization started here reports back
     * to mTwLoginDialogListener, whose onComplete then posts. A null Image_url gives a text-only
     * status.
     */
    public void shareToTwitter(String msg, File Image_url) {
        twitt_msg = msg;
        image_path = Image_url;
        mTwitter.setListener(mTwLoginDialogListener);
        if (mTwitter.hasAccessToken()) {
            showTwittDialog();
        } else {
            mTwitter.authorize();
        }
    }

    private void showTwittDialog() {
        new PostTwittTask().execute(twitt_msg);
    }

    /**
     * On error, the auth alert is shown, the stored logged-in flag is cleared and the token is
     * reset. On completion, the post starts before the flag is set to true.
     */
    private final Twitter_Handler.TwDialogListener mTwLoginDialogListener = new Twitter_Handler.TwDialogListener() {

        @Override
        public void onError(String value) {
            Util.showInfoAlert(activity.getString(R.string.error_alert_title),
                    activity.getString(R.string.TWITTER_AUTH_ERROR), activity);
            AppPreferenceManager.getInstance(activity.getApplication()).setIsTwitterLoged(false);
            mTwitter.resetAccessToken();
        }

        @Override
        public void onComplete(String value) {
            showTwittDialog();
            AppPreferenceManager.getInstance(activity.getApplication()).setIsTwitterLoged(true);
        }
    };

    class PostTwittTask extends AsyncTask<String, Void, String> {

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("");
            pDialog.setCancelable(false);
            pDialog.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... twitt) {

            String result;
            try {
                // In login-only mode nothing is posted
                if (!onlyLogin) {
                    Share_Pic_Text_Titter(image_path, twitt_msg, Twitter_Handler.twitterObj);
                }
                result = "OK";
            } catch (Exception e) {
                String message = e.getMessage();
                result = (message != null && message.contains("duplicate")) ? "DUPLICATED" : "ERROR";

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // The progress dialog is dismissed before any alert is shown, whichever branch the
            // result takes.
            pDialog.dismiss();

            if (result != null && result.equals("OK")) {
                if (!onlyLogin) {
                    Util.showInfoAlert(activity.getString(R.string.info_alert_title),
                            activity.getString(R.string.TWITTER_POST_OK), activity);
                    mLocalManager = AppPreferenceManager.getInstance(activity.getApplication());
                    Map<String, String> params = new HashMap<>();

                    // The pattern gives the device's local time to the minute, so two posts within
                    // the same minute get the same generatedDate.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                    StatResponse statResponse = new StatResponse();
                    statResponse.deviceId = mLocalManager.getAppGIUD();
                    statResponse.deviceType = "Android";
                    statResponse.generatedDate = sdf.format(new Date());
                    statResponse.statType = StatResponse.StatType.SOCIAL_NETWORK.name();
                    statResponse.extraInfo = activity.getString(R.string.TWITTER_STATS);
                    // The single record is wrapped in a list so Gson serializes it as a
                    // one-element JSON array, which is sent under the "statsjson" key.
                    List<StatResponse> statsArray = new ArrayList<StatResponse>();
                    statsArray.add(statResponse);
                    Gson gson = new GsonBuilder().create();
                    String jsonStat = gson.toJson(statsArray);

                    params.put("statsjson", jsonStat);
                    ServiceManagerFacade facade = ServiceManagerFacadeImpl.getInstance(activity.getApplicationContext());
                    facade.saveStats(params, new WebServiceCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            // The response is cast to SaveFormResponse and only its error code is
                            // logged. Failures are only logged, so the user sees just the earlier
                            // success alert either way.
                            SaveFormResponse resp = (SaveFormResponse) response;
                            com.bririnex.phonetools.Log.d("SaveFormResponse : " + resp.errorCode);
                        }

                        @Override
                        public void onFailure(String message) {
                            com.bririnex.phonetools.Log.d(message);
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
                    AppPreferenceManager.getInstance(activity.getApplication()).setIsTwitterLoged(true);
                }
            } else if (result != null && result.equals("DUPLICATED")) {
                Util.showInfoAlert(activity.getString(R.string.error_alert_title),
                        activity.getString(R.string.TWITTER_DUPLICATED_ERROR), activity);
            } else {
                Util.showInfoAlert(activity.getString(R.string.error_alert_title),
                        activity.getString(R.string.TWITTER_POST_ERROR), activity);

            }
            super.onPostExecute(result);
        }
    }

    /**
     * Builds a StatusUpdate from msg, attaches the file when it is not null, and posts it with the
     * given client. A TwitterException is logged and rethrown so that PostTwittTask can classify
     * its message as duplicate or error.
     */
    public void Share_Pic_Text_Titter(File image_path, String msg, Twitter twitter) throws Exception {
        try {
            StatusUpdate st = new StatusUpdate(msg);
            if (image_path != null) {
                st.setMedia(image_path);
            }
            twitter.updateStatus(st);
        } catch (TwitterException te) {
            Log.d("TAG", "Pic Upload error" + te.getErrorMessage());
            throw te;
        }

    }

    public void Authorize_UserDetail() {

    }
}
