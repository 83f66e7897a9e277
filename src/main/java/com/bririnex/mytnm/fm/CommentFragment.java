/*
 * Builds a feedback screen where the user writes a comment and, only when no email is stored in
 * preferences, types an email address. On send it checks the fields and connectivity, saves a
 * newly typed email to preferences, and posts the comment through the web-service facade. After a
 * successful post, if confidentiality was accepted, it also posts one statistics record as JSON.
 * The stored email decides whether the email field or a read-only label is shown, and which
 * address is sent. The soft keyboard is hidden on background touches and when the fragment is
 * destroyed.
 */
package com.bririnex.mytnm.fm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bririnex.mytnm.R;
import com.bririnex.mytnm.entity.StatResponse;
import com.bririnex.mytnm.utils.AppPreferenceManager;
import com.bririnex.mytnm.ws.ServiceManagerFacade;
import com.bririnex.mytnm.ws.ServiceManagerFacadeImpl;
import com.bririnex.phonetools.Util;
import com.bririnex.phonetools.WebServiceCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The suppression covers the SimpleDateFormat built without a locale in the statistics callback.
 */
@SuppressLint("SimpleDateFormat")
public class CommentFragment extends BaseFragment {

    /**
     * Root view from onCreateView; hideKeyboard uses its window token and does nothing while it is
     * still null.
     */
    private View thisView;

    EditText emailEditText;
    EditText commentEditText;
    TextView emailLabel;

    /**
     * Set in onCreateView and read later inside the send callback for the confidentiality flag and
     * device id.
     */
    AppPreferenceManager mLocalManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager attaches the returned view itself.
        thisView = inflater.inflate(R.layout.send_comment, container, false);
        thisView.findViewById(R.id.retourBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back button returns to the previous screen by popping the fragment back stack.
                getFragmentManager().popBackStack();
            }
        });


        // Captured as final so that the sendComment call and the nested saveStats call use the
        // same facade.
        final ServiceManagerFacade facade = ServiceManagerFacadeImpl.getInstance(getActivity());
        mLocalManager = AppPreferenceManager.getInstance(getActivity().getApplication());


        emailEditText = (EditText) thisView.findViewById(R.id.emailTxt);

        // An empty field drops its hint while focused, and the hint is set back whenever focus
        // leaves.
        emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {


                if (hasFocus) {
                    if (((EditText) v).getText().toString().compareTo("") == 0) {
                        ((EditText) v).setHint("");
                    }

                } else {

                    ((EditText) v).setHint(getString(R.string.send_calculs_email_label));
                }

            }
        });


        commentEditText = (EditText) thisView.findViewById(R.id.comment);

        // Same hint handling as the email field, using the comment hint text.
        commentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {


                if (hasFocus) {
                    if (((EditText) v).getText().toString().compareTo("") == 0) {
                        ((EditText) v).setHint("");
                    }

                } else {
                    ((EditText) v).setHint(getString(R.string.send_comment_comment_hint));
                }

            }
        });

        emailLabel = (TextView) thisView.findViewById(R.id.emailLabel);
        // The font is read from the app assets each time the view is created, and a missing asset
        // makes this call fail.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeueLTStd-Md.otf");
        emailLabel.setTypeface(typeFace);
        String userMail = AppPreferenceManager.getInstance(getActivity().getApplication()).getUserMail();
        // An empty stored email means the user must type one, so the field is shown and the label
        // hidden; otherwise the label shows the stored address.
        if (userMail.compareTo("") == 0) {
            emailEditText.setVisibility(View.VISIBLE);
            emailLabel.setVisibility(View.GONE);
        } else {
            emailEditText.setVisibility(View.GONE);
            emailLabel.setText("Mon email : " + userMail);
            emailLabel.setVisibility(View.VISIBLE);
        }


        thisView.findViewById(R.id.sendCommentBtn).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Read again at click time because an earlier successful send may have stored an
                // email, which makes the field no longer editable.
                String userMail = AppPreferenceManager.getInstance(getActivity().getApplication()).getUserMail();
                boolean emailEditable = false;
                if (userMail.compareTo("") == 0) {
                    emailEditable = true;
                }

                // The comment is always required, but the email only when editable; e.g. with a
                // stored email, an empty email field and the comment "hi", the check passes.
                if ((TextUtils.isEmpty(commentEditText.getText().toString()) || (emailEditable && TextUtils.isEmpty(emailEditText.getText().toString())))) {
                    com.bririnex.mytnm.utils.Util.showInfoAlert(getString(R.string.error_alert_title), getString(R.string.field_require), getActivity());

                } else {


                    // Connectivity is checked before the email format, so an offline user sees the
                    // no-connection alert even if the email is invalid.
                    if (Util.isOnline(getActivity())) {

                        // Only a typed email is format-checked; a stored one is sent as it is.
                        if (!com.bririnex.mytnm.utils.Util.isEmailValid(emailEditText.getText().toString()) && emailEditable) {

                            com.bririnex.mytnm.utils.Util.showInfoAlert(getString(R.string.error_alert_title), getString(R.string.invalid_email), getActivity());

                        } else {
                            // The email is saved and the field swapped for the label before the
                            // request runs, so it stays stored even if sending fails.
                            if (emailEditable) {
                                AppPreferenceManager.getInstance(getActivity().getApplication()).setUserMail(emailEditText.getText().toString());
                                emailEditText.setVisibility(View.GONE);
                                emailLabel.setText("Mon email : " + emailEditText.getText().toString());
                                emailLabel.setVisibility(View.VISIBLE);

                            }


                            Map<String, String> params = new HashMap<String, String>();

                            if (emailEditable) {
                                params.put("aEmail", emailEditText.getText().toString());
                            } else {
                                params.put("aEmail", userMail);
                            }

                            // Line breaks become HTML breaks, so "a\nb" is sent as "a<br />b".
                            String comment = commentEditText.getText().toString().replace("\n", "<br />");
                            params.put("aComment", comment);
                            params.put("aDeviceType", "Android");


                            // Copied into final locals so the anonymous callback can read them;
                            // the activity still shows the alerts once Back has closed this page.
                            final boolean emailEditableFinal = emailEditable;
                            final Activity activity = getActivity();
                            // Results arrive asynchronously, so the callback uses the captured
                            // activity rather than calling getActivity() again.
                            facade.sendComment(params, new WebServiceCallback() {

                                @Override
                                public void onSuccess(final Object response) {

                                    Log.d("onSuccess", "");
                                    com.bririnex.mytnm.utils.Util.showInfoAlert(activity.getString(R.string.info_alert_title), activity.getString(R.string.email_was_send), activity);


                                    // The statistics post happens only when confidentiality has
                                    // been accepted, and only after a successful comment post.
                                    if (mLocalManager.isConfidentialityAccepted()) {


                                        Map<String, String> params = new HashMap<String, String>();
                                        // Timestamp has minute precision, in the device's default
                                        // time zone.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                        StatResponse statResponse = new StatResponse();
                                        statResponse.deviceId = mLocalManager.getAppGIUD();
                                        statResponse.deviceType = "Android";
                                        statResponse.generatedDate = sdf.format(new Date());
                                        // The stat type is sent as the enum constant's name
                                        // string.
                                        statResponse.statType = StatResponse.StatType.EMAIL_COMMENTARY.name();
                                        // A typed email is read back from the hidden field, which
                                        // still holds the text because it is cleared only at the
                                        // end of this method.
                                        if (emailEditableFinal) {
                                            statResponse.extraInfo = emailEditText.getText().toString();
                                        } else {
                                            statResponse.extraInfo = userMail;
                                        }
                                        List<StatResponse> statsArray = new ArrayList<StatResponse>();
                                        statsArray.add(statResponse);
                                        Gson gson = new GsonBuilder().create();
                                        // Gson serializes the one-element list, so statsjson is a
                                        // JSON array holding a single object.
                                        String jsonStat = gson.toJson(statsArray);
                                        params.put("statsjson", jsonStat);
                                        // The statistics result is only logged; neither outcome
                                        // shows anything to the user.
                                        facade.saveStats(params, new WebServiceCallback() {
                                            @Override
                                            public void onSuccess(Object response) {
                                                Log.d("MyTNM", "Save stats OK.");
                                            }

                                            @Override
                                            public void onStart() {
                                            }

                                            @Override
                                            public void onFinish() {
                                            }

                                            @Override
                                            public void onFailure(String error) {
                                                Log.d("MyTNM", "Save stats Fail. " + error);
                                            }

                                        });


                                    }
                                    // The sent comment is cleared from the form.
                                    emailEditText.setText("");
                                    commentEditText.setText("");
                                }

                                @Override
                                public void onStart() {
                                    // onStart and onFinish just defer to the WebServiceCallback
                                    // defaults.
                                    super.onStart();
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                }

                                @Override
                                public void onFailure(String error) {
                                    Log.e("onFailure", error);
                                    // On failure the form keeps its text, but an email typed for
                                    // this send stays saved in preferences.
                                    com.bririnex.mytnm.utils.Util.showInfoAlert(activity.getString(R.string.error_alert_title), activity.getString(R.string.email_not_send), activity);

                                }
                            });
                        }

                    } else {

                        // Shown when the device is offline; nothing is saved or sent.
                        com.bririnex.mytnm.utils.Util.showInfoAlert(getString(R.string.info_alert_title), getString(R.string.info_no_conexion), getActivity());
                    }
                }
            }




        });

        // Any touch on the background hides the keyboard; returning false leaves the event
        // unconsumed so normal handling continues.
        thisView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        return thisView;
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard before the fragment goes away so it does not stay open over the next
        // screen.
        hideKeyboard();
        super.onDestroy();
    }


    private void hideKeyboard() {
        if (thisView != null) {
            // Flag 0 asks for the keyboard to be hidden with no extra conditions.
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(thisView.getWindowToken(), 0);
        }
    }
}
