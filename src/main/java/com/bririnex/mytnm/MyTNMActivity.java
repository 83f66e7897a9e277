/*
 * Runs the app's single screen: a ViewAnimator holds the home, TNM, grade, OMS, questionnaire and
 * classification pages, and a pop-up menu adds comment, social and information fragments on the
 * back stack. An organ button makes a fresh Organ through OrganFactory and renders its T, N and M
 * questions as switch or picker rows in one table. The calculate button validates the answers,
 * computes ENETS and UICC values, and swaps the rows for a result panel from which the result can
 * be emailed. A static flag marks an open questionnaire, so leaving it for another page asks for
 * confirmation first. When the user has accepted confidentiality, each calculation is posted as a
 * usage stat; a failed post is stored in MyTnmDatabase and resent in bulk by pmHandler, which a
 * receiver for ACTION_SAVE_STATS is given.
 */
package com.bririnex.mytnm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.bririnex.imagezoom.ImageViewTouch;
import com.bririnex.mytnm.database.MyTnmDatabase;
import com.bririnex.mytnm.entity.AnswerType;
import com.bririnex.mytnm.entity.Appendix;
import com.bririnex.mytnm.entity.Colon;
import com.bririnex.mytnm.entity.Organ;
import com.bririnex.mytnm.entity.OrganFactory;
import com.bririnex.mytnm.entity.Pancreas;
import com.bririnex.mytnm.entity.Question;
import com.bririnex.mytnm.entity.QuestionType;
import com.bririnex.mytnm.entity.Result;
import com.bririnex.mytnm.entity.SmallInstestine;
import com.bririnex.mytnm.entity.StatResponse;
import com.bririnex.mytnm.entity.Stats;
import com.bririnex.mytnm.entity.Stomach;
import com.bririnex.mytnm.fm.CommentFragment;
import com.bririnex.mytnm.fm.InformationFragment;
import com.bririnex.mytnm.fm.SocialFragment;
import com.bririnex.mytnm.utils.AppPreferenceManager;
import com.bririnex.mytnm.utils.Util;
import com.bririnex.mytnm.ws.ServiceManagerFacade;
import com.bririnex.mytnm.ws.ServiceManagerFacadeImpl;
import com.bririnex.phonetools.WebServiceCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class MyTNMActivity extends FragmentActivity {
	/**
	 * Held by pmHandler for the whole read-and-send of stored stats, so any other code that takes
	 * this lock cannot run alongside that work.
	 */
	private Object mSaveStatsLock = new Object();

	/**
	 * Static, so the flag outlives this instance for as long as the process lives. An organ button
	 * sets it; the confirmation dialog and a back press with an empty back stack clear it;
	 * navigateTo reads it.
	 */
	static boolean isQuestionayActive = false;

	/**
	 * Questions of the organ now shown, keyed by T, N and M. addQuestionLayout fills it from the
	 * organ each time the table is rebuilt.
	 */
	Hashtable<QuestionType, List<Question>> _questions;
	Organ _currentOrgan;
	AppPreferenceManager mLocalManager;
	/**
	 * One of "STOMACH", "PANCREAS", "SMALL_INSTESTINE", "COLON" or "APPENDIX"; null until the
	 * first organ button is pressed. It selects which organ field getOrganObjectByType returns.
	 */
	String mOrganType;
	/**
	 * One field per organ. changeOrgan replaces the one matching mOrganType with a new instance on
	 * every organ press, so earlier answers for that organ are dropped.
	 */
	Stomach mStomach;
	Pancreas mPancreas;
	SmallInstestine mIntestine;
	Colon mColon;
	Appendix mAppendix;
	/**
	 * Index of the container child now shown. navigateTo compares it with NavigationItem ordinals,
	 * so the enum order must match the child order of the container.
	 */
	int currentView = -1;
	/**
	 * Scratch state of the open picker dialog, written by showDialog and MyOnCheckedChangeListener
	 * and copied into the question only when OK is pressed.
	 */
	int selectedPickerValue = -1;
	String selectedPickerText = "";
	ViewGroup grade;
	/**
	 * Result panel built by calculerListener; backToResult puts this same view back into the table
	 * after the send form.
	 */
	LinearLayout resultContainer;
	/**
	 * Snapshot of the question table's rows, taken just before the results replace them;
	 * backToQuestionary adds these same views back, so answers and disabled states survive.
	 */
	List<View> childList;

	ViewAnimator mContainer;
	ViewGroup questionLayout;
	TableLayout tableLayout;
	LayoutInflater inflater;
	/**
	 * Set only when the send form is built, so hideKeyboard does nothing until then.
	 */
	EditText editText;
	TextView emailLabel;
	EditText referenceText;

	/**
	 * Opened in onResume and closed in onPause; the web service callbacks and pmHandler open it
	 * themselves because it may be closed when they run.
	 */
	MyTnmDatabase database;
	private boolean isMenuOpen = false;

	/**
	 * Broadcast action that the receiver registered in onCreate listens for; onCreate also sends
	 * it once to trigger a resend check.
	 */
	public static final String ACTION_SAVE_STATS = "SAVE_STATS";
	public static final int MSG_SAVE_STATS = 1;
	SaveStatsBroadcastReceiver saveStatsReceiver;
	Gson gson;
	/**
	 * Class name of the menu fragment last added, used to skip re-adding the page already on top.
	 * Any back stack change resets it to null.
	 */
	private String currentViewTag;

	private Button mainMenuBtn;

	private View mainMenuLayout;

	/**
	 * Shared by the grade table and the OMS classification table; it refers to whichever image was
	 * set last.
	 */
	ImageViewTouch classificationTableImage;

	/**
	 * Bound to the thread that builds the activity, the UI thread. For MSG_SAVE_STATS it sends
	 * nothing when no stats are stored or the device is offline; otherwise it reads every stored
	 * row, decodes each row's JSON into a StatResponse and posts them all together as one JSON
	 * array under "statsjson".
	 */
	public Handler pmHandler = new Handler(){
		@Override
		public void handleMessage(Message res) { 
			switch(res.arg1){
			case MSG_SAVE_STATS:
				try {
					synchronized (mSaveStatsLock) {
						Log.d("SaveStats", "Check for send locally saved stats.");
						// The finally block closes the database on every path, including the
						// "nothing to send" branch.
						database.open();
						if (database.getStatsCount() > 0 && Util.isOnline(getApplicationContext()))  { 
							ServiceManagerFacade facade = ServiceManagerFacadeImpl.getInstance(getApplicationContext());
							Map<String, String> params = new HashMap<String, String>();
							List<Stats> statsList = database.getAllStats();
							List<StatResponse> statsArray = new ArrayList<StatResponse>();
							// Each stored row holds one StatResponse object, as written by
							// calculerListener's failure callback; decoding and encoding them
							// again merges the rows into one array, so two stored rows become
							// "[{...},{...}]".
							for (Stats stats : statsList){
								statsArray.add(gson.fromJson(stats.getJson(), StatResponse.class));
							}
							String jsonStat = gson.toJson(statsArray);
							Log.d("", jsonStat);
							params.put("statsjson", jsonStat);
							facade.saveStats(params, new WebServiceCallback(){
								@Override
								public void onSuccess(Object response) {
									Log.d("MyTNM", "Save stats OK."); 
									// The finally block closes the database when handleMessage
									// returns, so the callback opens it again in case it runs
									// after that.
									database.open();
									// Stored stats are deleted only after the server accepted
									// them, and only those sent: one stored meanwhile stays. On
									// failure they stay and are retried on the next broadcast.
									database.deleteStats(statsList.get(statsList.size() - 1).getId());
								}

								@Override
								public void onFailure(String error) {
									Log.d("MyTNM", "Save stats Fail. " + error); 
								}

								@Override
								public void onStart() {
								}

								@Override
								public void onFinish() {
								} 
							});
						} else {
							Log.d("SaveStats", "Check stats. No stats for send.");
						} 
					}
				} catch (Exception e) {
					// Any exception, for example a stored row that is not valid JSON, abandons
					// this resend attempt; it is logged and swallowed, and the rows stay for the
					// next broadcast.
					e.printStackTrace();
				} finally { 
					database.close();
				} 
				break;
			}
		} 
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initContainer and every findViewById call below.
		setContentView(R.layout.mytnm);  

		database = new MyTnmDatabase(getApplicationContext());
		gson = new GsonBuilder().create();

		com.bririnex.phonetools.Util.setStrictMode();

		mLocalManager = AppPreferenceManager.getInstance(getApplication());
		mLocalManager.setAppInstance(getApplication());

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		
		// mContainer is assigned here and is used on the next line, so this call must come first.
		initContainer();

		currentView = mContainer.indexOfChild(findViewById(R.id.homeContainer)) ;
		mContainer.setDisplayedChild(currentView);

		mainMenuLayout = findViewById(R.id.mainMenu);

		mainMenuBtn = (Button) findViewById(R.id.mainMenuBtn);
		mainMenuBtn.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) { 
				showOrHideMenu();
			} 
		});

		findViewById(R.id.menuMailBtn).setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) { 
				showOrHideMenu(); 
				// Only a page that is not already on top gets added. The top back stack entry is
				// popped first, so at most one menu page sits on the back stack. The tag is set
				// after addFragment because that call runs the transaction at once, and the back
				// stack listener clears the tag as it does.
				if(!CommentFragment.class.getName().equalsIgnoreCase(currentViewTag)){
					getSupportFragmentManager().popBackStackImmediate();
					addFragment(CommentFragment.class, true, null);
					currentViewTag = CommentFragment.class.getName();
				}
			} 
		});

		findViewById(R.id.menuShareBtn).setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) { 
				showOrHideMenu();
				if(!SocialFragment.class.getName().equalsIgnoreCase(currentViewTag)){
					getSupportFragmentManager().popBackStackImmediate();
					addFragment(SocialFragment.class, true, null);
					currentViewTag = SocialFragment.class.getName();
				}
			} 
		});

		findViewById(R.id.menuInfoBtn).setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) { 
				showOrHideMenu();
				if(!InformationFragment.class.getName().equalsIgnoreCase(currentViewTag)){
					getSupportFragmentManager().popBackStackImmediate();
					addFragment(InformationFragment.class, true, null);
					currentViewTag = InformationFragment.class.getName();
				}
			} 
		});

		findViewById(R.id.menuMinusBtn).setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) { 
				showOrHideMenu();
			} 
		});

		// TNM, grade and OMS go through navigateTo, which asks for confirmation while a
		// questionnaire is open.
		findViewById(R.id.tnmBtn).setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) { 
				navigateTo(NavigationItem.TNM);
			} 
		});

		findViewById(R.id.gradeBtn).setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) { 
				navigateTo(NavigationItem.GRADE);
			} 
		});

		findViewById(R.id.omsBtn).setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) { 
				navigateTo(NavigationItem.OMS);
			} 
		});

		findViewById(R.id.pancreasBtn).setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) { 

				// Each organ button closes any menu page and the menu, marks the questionnaire
				// active, then sets mOrganType before changeOrgan, which reads it to choose the
				// organ to build.
				hideMenuItemIfShowed();
				MyTNMActivity.setQuestionayActive();
				mOrganType = "PANCREAS";
				changeOrgan();
			} 
		});

		findViewById(R.id.estomacBtn).setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) { 

				hideMenuItemIfShowed(); 
				MyTNMActivity.setQuestionayActive();
				mOrganType = "STOMACH";
				changeOrgan();
			} 
		});

		findViewById(R.id.intestinBtn).setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) { 

				hideMenuItemIfShowed();
				MyTNMActivity.setQuestionayActive();
				mOrganType = "SMALL_INSTESTINE";
				changeOrgan();
			} 
		});

		findViewById(R.id.appendiceBtn).setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) { 

				hideMenuItemIfShowed();
				MyTNMActivity.setQuestionayActive();
				mOrganType = "APPENDIX";
				changeOrgan();
			} 
		});

		findViewById(R.id.colonBtn).setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) { 

				hideMenuItemIfShowed();
				MyTNMActivity.setQuestionayActive();
				mOrganType = "COLON";
				changeOrgan();
			} 
		});

		// The questionnaire layout is inflated once here; addQuestionLayout later finds
		// questionTableLayout inside it and rebuilds its rows.
		ViewGroup questionary = (ViewGroup) findViewById(R.id.questionnaireContainer);
		inflater.inflate(R.layout.questionary, questionary);

		ViewGroup oms = (ViewGroup) findViewById(R.id.omsContainer);
		inflater.inflate(R.layout.oms, oms);
		oms.findViewById(R.id.classificationBtn).setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {

				// The classification layout is inflated into its container on the first click only.
				ViewGroup classif = (ViewGroup) findViewById(R.id.classificationContainer);
				if (classif.getChildCount() == 0) {
					inflater.inflate(R.layout.classification, classif);
				}

				// The image and the back listener are set on every click, and each new back
				// listener replaces the one set before.
				classificationTableImage = (ImageViewTouch) findViewById(R.id.imageClassifTable); 
				classificationTableImage.setImageResource(R.drawable.classification_table); 

				int childNo = mContainer.indexOfChild(findViewById(R.id.classificationContainer)) ;
				mContainer.setDisplayedChild(childNo);

				classif.findViewById(R.id.omsBackBtn).setOnClickListener(new OnClickListener() { 
					@Override
					public void onClick(View v) {
						hideMenuItemIfShowed();
						// Back returns to the OMS page directly, without changing currentView.
						mContainer.setDisplayedChild(mContainer.indexOfChild(findViewById(R.id.omsContainer)));
					}
				});
			}
		});


		grade = (ViewGroup) findViewById(R.id.gradeContainer);
		inflater.inflate(R.layout.grade, grade);

		// The grade page is inflated once; classificationTableImage points at its image until the
		// OMS classification page sets it again.
		classificationTableImage = (ImageViewTouch) findViewById(R.id.imageGradeTable); 
		classificationTableImage.setImageResource(R.drawable.grade_table); 

		// The listener runs on every layout pass. While the grade page is current, found by
		// comparing currentView with the GRADE ordinal, it scrolls the table right by
		// getMaxScrollAmount().
		grade.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			@Override
			public void onGlobalLayout() {
				if(currentView == NavigationItem.GRADE.ordinal()){
					HorizontalScrollView scrollView = (HorizontalScrollView)grade.findViewById(R.id.gradeScrollView);
					scrollView.scrollTo(scrollView.getMaxScrollAmount(), 0); 
				} 
			}
		});


		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() { 
				// A push or a pop clears the tag, so after going back the menu button adds the
				// same page again.
				currentViewTag = null;
			}
		});

		// Any touch on the container hides the keyboard. Returning false lets the touch go on to
		// the child views.
		findViewById(R.id.container).setOnTouchListener(new OnTouchListener() { 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return false;
			}
		});

		// The receiver is given pmHandler and stays registered until onDestroy. The broadcast sent
		// right away starts a check for stored stats when the activity is created.
		saveStatsReceiver = new SaveStatsBroadcastReceiver(pmHandler);
		IntentFilter filter = new IntentFilter(ACTION_SAVE_STATS); 
		registerReceiver(saveStatsReceiver, filter);
		sendBroadcast(new Intent(ACTION_SAVE_STATS));

	}

	/**
	 * editText doubles as the marker that the send form exists. The container's window token
	 * identifies the activity window whose keyboard is hidden.
	 */
	private void hideKeyboard() {
		if(editText != null){
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mContainer.getWindowToken(), 0);
		}
	}

	/**
	 * Pops one back stack entry, the menu page, then closes the menu if open; navigation and organ
	 * buttons call it first so the page they show is not under a fragment.
	 */
	void hideMenuItemIfShowed() {
		if(getSupportFragmentManager().getBackStackEntryCount() > 0){
			getSupportFragmentManager().popBackStackImmediate();
		}
		if(isMenuOpen){
			showOrHideMenu();
		}
	}

	/**
	 * The menu button is made INVISIBLE rather than GONE while the menu shows, so it keeps its
	 * layout space. The flag flips last, after the branch that reads it.
	 */
	void showOrHideMenu() {
		Animation anim = null;

		if(isMenuOpen){
			mainMenuBtn.setVisibility(View.VISIBLE);
			anim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
			mainMenuLayout.startAnimation(anim);
			mainMenuLayout.setVisibility(View.GONE);
		} else{
			mainMenuBtn.setVisibility(View.INVISIBLE);
			anim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
			mainMenuLayout.startAnimation(anim); 
			mainMenuLayout.setVisibility(View.VISIBLE);
		}

		isMenuOpen = !isMenuOpen;

	}

	/**
	 * An existing fragment with the same class-name tag is reused, otherwise a new one is made. It
	 * replaces the fragment container's content and is added to the back stack under its class
	 * name. executePendingTransactions applies it before returning, so the back stack listener has
	 * run by the time the caller continues.
	 */
	void addFragment(Class<? extends Fragment> clazz, boolean addToBackStack, Bundle arguments){
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(clazz.getName());
		if(fragment == null){
			fragment = Fragment.instantiate(getApplicationContext(), clazz.getName());
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, fragment, clazz.getName());
		ft.addToBackStack(clazz.getName());  
		ft.commit();  
		getSupportFragmentManager().executePendingTransactions();
	}

	@Override
	protected void onResume() {
		// onStop sets this flag, so whenever the activity comes back after being stopped,
		// SplashActivity is shown first with request code 200.
		Boolean isResumed = mLocalManager.isAppResumed();
		if (isResumed) {
			Intent intent = new Intent();
			intent.setClass(this, SplashActivity.class);
			intent.putExtra("isLaunchedFromMainActivity", true);
			startActivityForResult(intent, 200);
		}
		super.onResume();
		database.open();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK clears the flag; any other result leaves it set and the splash shows
		// again on the next resume.
		if (resultCode == RESULT_OK) {
			mLocalManager.setAppResumed(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		database.close();
	}

	@Override
	protected void onStop() {
		// Marks the app as backgrounded; onResume reads this flag to decide on the splash.
		mLocalManager.setAppResumed(true);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the splash flag, closes the database and unregisters the receiver registered in
		// onCreate.
		mLocalManager.setAppResumed(false);
		System.gc();
		database.close();
		unregisterReceiver(saveStatsReceiver);
	}

	@Override
	public void onBackPressed() {
		// Leaving the activity ends the questionnaire state, since that state is static and would
		// otherwise persist. Back that only pops a menu page keeps it.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			setQuestionayNoActive();
		}
		super.onBackPressed();
	}

	/**
	 * Builds a bottom-anchored dialog with one radio button per answer option. The 190 dp
	 * available height is shared out by integer division: 4 options give 47 dp each, then 47 ×
	 * density pixels; each button is 270 dp wide. optionsCount must be at least one for the
	 * division.
	 */
	public void showDialog(final OnPickerResponse callback, final Question question) {
		final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
		dialog.setContentView(R.layout.picker_layout);

		int optionsCount = question.getAnswerOptions().size();
		int radioHeight = 190 / optionsCount;

		RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.pickerRadioGroup);
		TextView questionText = (TextView) dialog.findViewById(R.id.textViewQuestionName);
		if (questionText != null) {
			Spanned spanned = Html.fromHtml(question.getQuestionText());
			questionText.setText(spanned);
		}

		for (int i = 0; i < optionsCount; i++) {
			// Option text may hold HTML, rendered through Html.fromHtml like the question text.
			RadioButton rb = (RadioButton) View.inflate(getApplicationContext(), R.layout.radio_view, null);
			rb.setTextColor(getResources().getColorStateList(R.color.radio_color));
			Spanned spanned = Html.fromHtml(question.getAnswerOptions().get(i));
			rb.setText(spanned);
			// The radio id equals the option index, so the checkedId the listener receives is
			// stored directly as the answer value. The separators are plain layouts with no id
			// set, so they do not shift these ids.
			rb.setId(i);
			rb.setLayoutParams(new LayoutParams((int) (270 * getApplicationContext().getResources().getDisplayMetrics().density), (int) (radioHeight * getApplicationContext().getResources().getDisplayMetrics().density)));

			// An answer of -1 means unanswered: option 0 is preselected and recorded, so pressing
			// OK without touching the list answers 0. Otherwise the saved option is preselected.
			if (question.getAnswerValue() == -1) {
				if (i == 0) {
					selectedPickerValue = i;
					selectedPickerText = rb.getText().toString();
					rb.setChecked(true);
				}
			} else if (i == question.getAnswerValue()) {
				rb.setChecked(true);
				selectedPickerValue = i;
				selectedPickerText = rb.getText().toString();
			}

			radioGroup.addView(rb);
			if (i < optionsCount - 1) {
				LinearLayout rbSeparator = new LinearLayout(getApplicationContext());
				rbSeparator.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int) (1 * getApplicationContext().getResources().getDisplayMetrics().density)));
				rbSeparator.setBackgroundDrawable(getResources().getDrawable(R.drawable.picker_radios_separator_bg));
				rbSeparator.setOrientation(LinearLayout.VERTICAL);
				radioGroup.addView(rbSeparator);
			}
		}
		// Attached after preselection; the initial values were written to the picker fields
		// directly above.
		radioGroup.setOnCheckedChangeListener(new MyOnCheckedChangeListener());

		dialog.findViewById(R.id.pickerOkBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only OK writes the answer. Cancel passes null to the callback and leaves the
				// question's stored answer as it was.
				question.setAnswerValue(selectedPickerValue);
				callback.onResponse(selectedPickerText);
				dialog.dismiss();
			}
		});

		dialog.findViewById(R.id.pickerCancelBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				callback.onResponse(null);
				dialog.dismiss();
			}
		});

		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * Adds a centered bold 20 sp group title row (T, N or M) on a transparent background.
	 */
	void addHeaderViewToQuestionsTable(TableLayout tableLayout, String headerText) {
		TableRow headerView = new TableRow(getApplicationContext());
		headerView.setGravity(Gravity.CENTER);
		headerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		TextView _headerText = new TextView(this);
		_headerText.setText(headerText);
		_headerText.setGravity(Gravity.CENTER);
		_headerText.setTypeface(null, Typeface.BOLD);
		_headerText.setTextSize(20);
		_headerText.setTextColor(getResources().getColor(R.color.header_questions_table_text_blue_color));
		headerView.addView(_headerText);

		headerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		tableLayout.addView(headerView, new TableLayout.LayoutParams());
	}

	/**
	 * Relies on the row order built by addQuestionLayout: child 0 is the T header, then each T
	 * question row is followed by a separator, so question k sits at child 2k−1. For order 1, if
	 * question 2 (child 3) is answered 0, only that switch is toggled and the method returns.
	 * Otherwise the loop starts at child 2×order (2 for order 1, 4 for order 2), skips separators,
	 * headers and the button row by type, and toggles only T questions. Child 3 must hold a
	 * switch.
	 */
	void disableAllQuestionsFromOrder(int order, boolean disable) {
		TableLayout tableLayout = (TableLayout) ((ViewGroup) findViewById(R.id.questionnaireContainer)).findViewById(R.id.questionTableLayout);

		int count = tableLayout.getChildCount();
		if (order == 1) {
			if (((CustomSwitchView) ((TableRow) tableLayout.getChildAt(3)).getChildAt(0)).getQuestion().getAnswerValue() == 0) {
				((CustomSwitchView) ((TableRow) tableLayout.getChildAt(3)).getChildAt(0)).setDisabled(disable);
				return;
			}
		}

		for (int i = 2 * order; i < count; i++) {
			if (tableLayout.getChildAt(i) instanceof TableRow) {
				if (((TableRow) tableLayout.getChildAt(i)).getChildAt(0) instanceof CustomSwitchView) {
					if (((CustomSwitchView) ((TableRow) tableLayout.getChildAt(i)).getChildAt(0)).getQuestion().getType() == QuestionType.T) {
						((CustomSwitchView) ((TableRow) tableLayout.getChildAt(i)).getChildAt(0)).setDisabled(disable);
					}
				} else if (((TableRow) tableLayout.getChildAt(i)).getChildAt(0) instanceof CustomPickerView) {
					if (((CustomPickerView) ((TableRow) tableLayout.getChildAt(i)).getChildAt(0)).getQuestion().getType() == QuestionType.T) {
						((CustomPickerView) ((TableRow) tableLayout.getChildAt(i)).getChildAt(0)).setDisabled(disable);
					}
				}
			}
		}
	}

	/**
	 * Only T questions with order 1 or 2 affect other rows: No disables the T questions after
	 * them, Yes and Neutral enable them again.
	 */
	void addSwitchControlToQuestionsList(TableLayout tableLayout, TableRow row, Question Q, boolean addSeparator) {
		CustomSwitchView switchView = new CustomSwitchView(getApplicationContext(), Q);
		CustomSwitchView.OnAnswerListener onAnswerListener = new CustomSwitchView.OnAnswerListener() {

			@Override
			public void onAnswerYes(CustomSwitchView control) {
				Log.d("AnswerListener", "onAnswerYes()");
				if (control.getQuestion().getType() == QuestionType.T && control.getQuestion().getOrder() <= 2) {
					Log.d("AnswerListener", "Question 1 or 2 YES, all other T questions must be enabled");
					disableAllQuestionsFromOrder(control.getQuestion().getOrder(), false);
				}
			}

			@Override
			public void onAnswerNo(CustomSwitchView control) {
				Log.d("AnswerListener", "onAnswerNo()");
				if (control.getQuestion().getType() == QuestionType.T && control.getQuestion().getOrder() <= 2) {
					Log.d("AnswerListener", "Question 1 or 2 NO, all other T questions must be disabled");
					disableAllQuestionsFromOrder(control.getQuestion().getOrder(), true);
				}
			}

			@Override
			public void onAnswerNeutral(CustomSwitchView control) {
				Log.d("AnswerListener", "onAnswerNeutral()");
				if (control.getQuestion().getType() == QuestionType.T && control.getQuestion().getOrder() <= 2) {
					Log.d("AnswerListener", "Question 1 or 2 NEUTRAL, all other T questions must be enabled");
					disableAllQuestionsFromOrder(control.getQuestion().getOrder(), false);
				}
			}
		};
		switchView.setOnAnswerListener(onAnswerListener);
		switchView.setBackgroundColor(Color.WHITE);
		row.addView(switchView, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// The row goes in before its separator, which keeps the row-then-separator order that
		// disableAllQuestionsFromOrder counts on.
		tableLayout.addView(row, new TableLayout.LayoutParams());

		if (addSeparator) {
			// AJOUTER SEPARATOR
			View separator = new View(getApplicationContext());
			separator.setBackgroundColor(getResources().getColor(R.color.color_blue));
			separator.setMinimumHeight(1);
			tableLayout.addView(separator, new LayoutParams(LayoutParams.FILL_PARENT, 1));
		}
	}

	/**
	 * The picker opens the activity's own showDialog, so every picker shares the selectedPicker
	 * fields.
	 */
	void addPickerControlToQuestionsList(TableLayout tableLayout, TableRow row, Question Q, boolean addSeparator) {
		CustomPickerView pickerView = new CustomPickerView(getApplicationContext(), Q);
		pickerView.setBackgroundColor(Color.WHITE);
		row.addView(pickerView, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		pickerView.setOnDialogListener(new CustomPickerView.OnDialogListener() {

			@Override
			public void onShowDialog(OnPickerResponse callback, Question question) {
				showDialog(callback, question);
			}
		});

		tableLayout.addView(row, new TableLayout.LayoutParams());

		if (addSeparator) {
			View separator = new View(getApplicationContext());
			separator.setBackgroundColor(getResources().getColor(R.color.color_blue));
			separator.setMinimumHeight(1);
			tableLayout.addView(separator, new LayoutParams(LayoutParams.FILL_PARENT, 1));
		}
	}

	/**
	 * Confirmation shown when leaving an open questionnaire for another page.
	 */
	void showQuestionaryActiveAlert(final NavigationItem item) {
		final Dialog mDialog = new Dialog(this, R.style.CustomDialogTheme);
		mDialog.setContentView(R.layout.questionay_active_alert);

		TextView alertTxt = (TextView) mDialog.findViewById(R.id.questAlertMsg);
		Spanned spanned = Html.fromHtml(getString(R.string.questionary_alert_msg));
		alertTxt.setText(spanned);

		mDialog.findViewById(R.id.questAlertOuiBtn).setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) { 
				MyTNMActivity.setQuestionayNoActive(); 
				// Resetting currentView to 0, the HOME ordinal, makes the currentView != childNo
				// check in navigateTo pass for TNM, GRADE and OMS (1 to 3); clearing the flag
				// first stops the alert from reappearing.
				currentView = 0;
				navigateTo(item); 
				mDialog.dismiss();
			} 
		});

		mDialog.findViewById(R.id.questAlertNonBtn).setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) { 
				mDialog.dismiss();
			} 
		});

		mDialog.show();
	}

	/**
	 * Shown when the organ's validateQuestions() returns false.
	 */
	void showNoValidateQuestionsAlert() {
		Util.showCustomAlert(getString(R.string.stade_no_evaluable_header), getString(R.string.stade_no_evaluable_msg), this);
	}

	/**
	 * Rebuilds the question table from scratch: T header and rows, N header and rows, M header and
	 * rows, then the calculate button row. Separators go only between rows of the same group. With
	 * three T questions, children 0 to 5 are header, Q, separator, Q, separator, Q, and the N
	 * header is child 6.
	 */
	void addQuestionLayout() {

		questionLayout = (ViewGroup) findViewById(R.id.questionnaireContainer);
		tableLayout = (TableLayout) questionLayout.findViewById(R.id.questionTableLayout);

		Button calculerBtn = (Button) inflater.inflate(R.layout.calculer_btn_layout, null);
		calculerBtn.setOnClickListener(calculerListener);

		// These listeners are set again on every rebuild because calculerListener and
		// sendResultListener swap the back button's listener.
		findViewById(R.id.retourBtn).setOnClickListener(backToQuestionary);
		findViewById(R.id.helpBtn).setOnClickListener(helpBtn); 

		tableLayout.removeAllViews();

		tableLayout.setPadding(0, 0, 0, 0);

		_currentOrgan = getOrganObjectByType();

		if (_currentOrgan != null) {

			TextView _titleText = (TextView) findViewById(R.id.titleText);
			if (_titleText != null) {
				_titleText.setText(_currentOrgan.getName());
			}

			_questions = _currentOrgan.getQuestions();

			List<Question> _TList = _questions.get(QuestionType.T);
			addHeaderViewToQuestionsTable(tableLayout, "T");
			for (int i = 0; i < _TList.size(); i++) {
				Question _Q = _TList.get(i);

				TableRow row = new TableRow(getApplicationContext());
				row.setGravity(Gravity.CENTER);

				row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

				if (_Q.getAnswerType() == AnswerType.BoolValue) {
					addSwitchControlToQuestionsList(tableLayout, row, _Q, i < _TList.size() - 1);
				} else {
					addPickerControlToQuestionsList(tableLayout, row, _Q, i < _TList.size() - 1);
				}
			}

			List<Question> _NList = _questions.get(QuestionType.N);
			addHeaderViewToQuestionsTable(tableLayout, "N");
			for (int i = 0; i < _NList.size(); i++) {
				Question _Q = _NList.get(i);

				TableRow row = new TableRow(getApplicationContext());
				row.setGravity(Gravity.CENTER);

				row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				if (_Q.getAnswerType() == AnswerType.BoolValue) {
					addSwitchControlToQuestionsList(tableLayout, row, _Q, i < _NList.size() - 1);
				} else {
					addPickerControlToQuestionsList(tableLayout, row, _Q, i < _NList.size() - 1);
				}
			}

			List<Question> _MList = _questions.get(QuestionType.M);
			addHeaderViewToQuestionsTable(tableLayout, "M");
			for (int i = 0; i < _MList.size(); i++) {
				Question _Q = _MList.get(i);

				TableRow row = new TableRow(getApplicationContext());
				row.setGravity(Gravity.CENTER);

				row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

				if (_Q.getAnswerType() == AnswerType.BoolValue) {
					addSwitchControlToQuestionsList(tableLayout, row, _Q, i < _MList.size() - 1);
				} else {
					addPickerControlToQuestionsList(tableLayout, row, _Q, i < _MList.size() - 1);
				}
			}

		}

		TableRow row = new TableRow(getApplicationContext());
		row.setGravity(Gravity.CENTER);

		row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		row.setPadding(0, 15, 0, 15);

		row.addView(calculerBtn);
		tableLayout.addView(row, new TableLayout.LayoutParams());

		// Questions show help and hide the back button; calculerListener swaps the two,
		// sendResultListener keeps them swapped.
		findViewById(R.id.helpBtn).setVisibility(View.VISIBLE);
		findViewById(R.id.retourBtn).setVisibility(View.INVISIBLE);

		Button iconButton = (Button) findViewById(R.id.imageBtn);

		// The organ icon doubles as a button that opens RepresentativeImageActivity with the
		// organ's name and image.
		iconButton.setBackgroundResource(_currentOrgan.getIconFileName());
		iconButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(), RepresentativeImageActivity.class);

				// Pass the name and the image of the organ
				intent.putExtra("NAME", getOrganObjectByType().getName());
				intent.putExtra("IMAGE", getOrganObjectByType().getOrganImageFileName());

				MyTNMActivity.this.startActivity(intent);
				MyTNMActivity.this.overridePendingTransition(R.anim.custom_slide_in_right, R.anim.custom_slide_out_right);
			}
		});
	}

	// Sets the slide-in from the bottom and the fade-out animations of the container
	private void initContainer() {

		mContainer = (ViewAnimator) findViewById(R.id.container);

		// The screen height in pixels is the start offset, so the incoming page starts fully below
		// the screen and slides up in 500 ms while the outgoing one fades for 1000 ms.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mScreenHeight = metrics.heightPixels;

		Animation slideIn = new TranslateAnimation(0.0f, 0.0f, mScreenHeight , 0.0f);
		slideIn.setDuration(500);
		slideIn.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_interpolator));
		
		Animation outAnim = new AlphaAnimation(1.0f, 0.0f);
		outAnim.setDuration(1000);
		
		mContainer.setInAnimation(slideIn);
		mContainer.setOutAnimation(outAnim);
	}

	/**
	 * Instance getter over the static flag; navigateTo calls it.
	 */
	public boolean isQuestionayActive() {
		return isQuestionayActive;
	}

	public static void setQuestionayActive() {
		isQuestionayActive = true;
	}

	public static void setQuestionayNoActive() {
		isQuestionayActive = false;
	}

	/**
	 * The child index is the item's ordinal, so the container must hold the home, TNM, grade and
	 * OMS pages at indices 0 to 3. HOME does nothing. A page already shown is not shown again, and
	 * while a questionnaire is open the alert comes up instead of navigating.
	 */
	void navigateTo(NavigationItem item){ 
		hideMenuItemIfShowed(); 
		int childNo = item.ordinal(); 
		switch (item) {
		case HOME: 
			break;
		case TNM:
			if (isQuestionayActive()) {
				showQuestionaryActiveAlert(item);
			}else if (currentView != childNo) {  
				mContainer.setDisplayedChild(childNo);
				currentView = childNo; 
			} 
			break;
		case GRADE:
			if (isQuestionayActive()) {
				showQuestionaryActiveAlert(item);
			}else if (currentView != childNo) {  
				mContainer.setDisplayedChild(childNo);
				currentView = childNo; 
			} 
			break; 
		case OMS:
			if (isQuestionayActive()) {
				showQuestionaryActiveAlert(item);
			}else if (currentView != childNo) {  
				mContainer.setDisplayedChild(childNo);
				currentView = childNo; 
			} 
			break; 
		} 
	} 

	/**
	 * Builds a new organ for mOrganType, so answers always start empty, then rebuilds the table,
	 * scrolls to the top and shows the questionnaire. When LoadPopupState() returns false,
	 * IndicationsActivity opens on top. An mOrganType that matches none of the five leaves all
	 * organ fields as they were.
	 */
	private void changeOrgan() {
		if (mOrganType.compareTo("STOMACH") == 0) {
			if (mStomach != null) {
				mStomach = null;
			}
			mStomach = (Stomach) OrganFactory.CreateOrgan("STOMACH", getApplicationContext());
		} else if (mOrganType.compareTo("PANCREAS") == 0) {
			if (mPancreas != null) {
				mPancreas = null;
			}
			mPancreas = (Pancreas) OrganFactory.CreateOrgan("PANCREAS", getApplicationContext());
		} else if (mOrganType.compareTo("SMALL_INSTESTINE") == 0) {
			if (mIntestine != null) {
				mIntestine = null;
			}
			mIntestine = (SmallInstestine) OrganFactory.CreateOrgan("SMALL_INSTESTINE", getApplicationContext());
		} else if (mOrganType.compareTo("COLON") == 0) {
			if (mColon != null) {
				mColon = null;
			}
			mColon = (Colon) OrganFactory.CreateOrgan("COLON", getApplicationContext());
		} else if (mOrganType.compareTo("APPENDIX") == 0) {
			if (mAppendix != null) {
				mAppendix = null;
			}
			mAppendix = (Appendix) OrganFactory.CreateOrgan("APPENDIX", getApplicationContext());
		}

		System.gc();
		addQuestionLayout();

		// Scroll the question table to top
		findViewById(R.id.questionnaireContainer).findViewById(R.id.scrollView).scrollTo(0, 0);
		mContainer.setDisplayedChild(mContainer.indexOfChild(findViewById(R.id.questionnaireContainer)));

		if (!mLocalManager.LoadPopupState()) {
			Intent intent = new Intent(getApplicationContext(), IndicationsActivity.class);
			startActivity(intent);
		}
		System.gc();
	}

	/**
	 * Returns the organ field named by mOrganType, or null when the type is null or matches none
	 * of the five.
	 */
	private Organ getOrganObjectByType() {
		if (mOrganType != null) {
			if (mOrganType.compareTo("STOMACH") == 0) {
				return mStomach;
			} else if (mOrganType.compareTo("PANCREAS") == 0) {
				return mPancreas;
			} else if (mOrganType.compareTo("SMALL_INSTESTINE") == 0) {
				return mIntestine;
			} else if (mOrganType.compareTo("COLON") == 0) {
				return mColon;
			} else if (mOrganType.compareTo("APPENDIX") == 0) {
				return mAppendix;
			}
		}

		return null;
	}

	/**
	 * Keeps the picker fields in step with the checked radio button; checkedId is the option index
	 * because showDialog gives each button its index as id.
	 */
	class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

		public MyOnCheckedChangeListener() {
			super();
		}

		public void onCheckedChanged(RadioGroup group, int checkedId) {

			RadioButton radioButton = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());

			selectedPickerValue = checkedId;
			selectedPickerText = radioButton.getText().toString();
		}

		public void onClick(View v) {
			RadioGroup radioGroup = (RadioGroup) v;
			radioGroup.clearCheck();
		}
	}

	/**
	 * Ordinals double as container child indices, so reordering the constants changes which page
	 * each button shows.
	 */
	enum NavigationItem {
		HOME,
		TNM,
		GRADE,
		OMS
	}

	/**
	 * Opens the indications screen again on demand, with a fade instead of the default transition.
	 */
	OnClickListener helpBtn = new OnClickListener() {

		@Override
		public void onClick(View v) {
			 
			Intent intent = new Intent(getApplicationContext(), IndicationsActivity.class);
			MyTNMActivity.this.startActivity(intent);
			MyTNMActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};

	/**
	 * Puts back the question rows saved in childList by calculerListener. The back button only
	 * becomes visible after a calculation, so childList is set by then.
	 */
	OnClickListener backToQuestionary = new OnClickListener() {

		@Override
		public void onClick(View v) {

			hideKeyboard();
			
			ImageButton helpBtn = (ImageButton) findViewById(R.id.helpBtn);
			Button retourBtn = (Button) findViewById(R.id.retourBtn);

			helpBtn.setVisibility(View.VISIBLE);
			retourBtn.setVisibility(View.INVISIBLE);

			tableLayout = (TableLayout) findViewById(R.id.questionTableLayout);
			tableLayout.removeAllViews();

			tableLayout.setPadding(0, 0, 0, 0);

			Iterator<View> it = childList.iterator();

			while (it.hasNext()) {
				tableLayout.addView(it.next());
			}

		}
	};
	/**
	 * Returns from the send form to the result panel and points the back button at the questions
	 * again, so a second press goes back one more step.
	 */
	OnClickListener backToResult = new OnClickListener() {

		@Override
		public void onClick(View v) {

			hideKeyboard();
			
			tableLayout = (TableLayout) findViewById(R.id.questionTableLayout);
			tableLayout.removeAllViews();

			tableLayout.addView(resultContainer);
			findViewById(R.id.retourBtn).setOnClickListener(backToQuestionary);
		}
	};
	/**
	 * If validateQuestions() passes, computes ENETS and then UICC, saves the question rows, and
	 * fills the table with a panel per system plus a send button. Otherwise it only shows the
	 * alert.
	 */
	OnClickListener calculerListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Organ activeOrgan = getOrganObjectByType();
			boolean isQuestionsValidated = activeOrgan.validateQuestions();
			if (isQuestionsValidated) {

				activeOrgan.CalculateENETS(getApplicationContext());
				activeOrgan.CalculateUICC(getApplicationContext());
				findViewById(R.id.retourBtn).setOnClickListener(backToQuestionary);

				questionLayout = (ViewGroup) findViewById(R.id.questionnaireContainer);
				tableLayout = (TableLayout) questionLayout.findViewById(R.id.questionTableLayout);
				// The children are copied before removeAllViews so the same views can be put back
				// later.
				childList = new ArrayList<View>(tableLayout.getChildCount());
				for (int i = 0; i < tableLayout.getChildCount(); i++) {
					childList.add(tableLayout.getChildAt(i));
				}

				tableLayout.removeAllViews();
				resultContainer = new LinearLayout(getApplicationContext());
				resultContainer.setOrientation(LinearLayout.VERTICAL);
				resultContainer.setGravity(Gravity.CENTER);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				// A 10 dp top margin, converted to pixels for the current density.
				layoutParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 0, 0);
				resultContainer.setLayoutParams(layoutParams);

				View enetsEvalView = null;
				// The not-evaluable layout shows T, N and M on separate lines, each either its
				// value or its letter followed by the not-evaluable text; the stage line always
				// reads as not evaluable.
				if (activeOrgan.getEnetsNotEvaluable()) {
					enetsEvalView = inflater.inflate(R.layout.questions_results_noevaluable, null);
					TextView clasificationName = (TextView) enetsEvalView.findViewById(R.id.categName);
					clasificationName.setText(R.string.enets_text);

					TextView tValue = (TextView) enetsEvalView.findViewById(R.id.TValue);
					TextView nValue = (TextView) enetsEvalView.findViewById(R.id.NValue);
					TextView mValue = (TextView) enetsEvalView.findViewById(R.id.MValue);
					TextView stadeValue = (TextView) enetsEvalView.findViewById(R.id.StadeValue);

					if (activeOrgan.getEnetsValue().getT() == "") {
						tValue.setText("T " + getString(R.string.stade_non_evaluable_text));
					} else {
						tValue.setText(activeOrgan.getEnetsValue().getT());
					}

					if (activeOrgan.getEnetsValue().getN() == "NX") {
						nValue.setText("N " + getString(R.string.stade_non_evaluable_text));
					} else {
						nValue.setText(activeOrgan.getEnetsValue().getN());
					}

					if (activeOrgan.getEnetsValue().getM() == "MX") {
						mValue.setText("M " + getString(R.string.stade_non_evaluable_text));
					} else {
						mValue.setText(activeOrgan.getEnetsValue().getM());
					}

					stadeValue.setText(getString(R.string.stade_text) + " " + getString(R.string.stade_non_evaluable_text));
				} else {
					enetsEvalView = inflater.inflate(R.layout.questions_results_evaluable, null);
					TextView clasificationName = (TextView) enetsEvalView.findViewById(R.id.categName);
					clasificationName.setText(R.string.enets_text);

					TextView txtEClasification = (TextView) enetsEvalView.findViewById(R.id.txtEClasification);
					TextView txtEStade = (TextView) enetsEvalView.findViewById(R.id.txtEStade);

					String _tValue = activeOrgan.getEnetsValue().getT();
					String _nValue = activeOrgan.getEnetsValue().getN();
					String _mValue = activeOrgan.getEnetsValue().getM();

					// The evaluable layout joins the three values with spaces, for example T2, N0
					// and M0 give "T2 N0 M0", and shows the stage on its own line.
					txtEClasification.setText(String.format("%s %s %s", _tValue, _nValue, _mValue));
					txtEStade.setText(getString(R.string.stade_text) + " " + activeOrgan.getEnetsValue().getStade());

					txtEClasification.setPadding(0, 0, 0, 0);
				}
				resultContainer.addView(enetsEvalView);

				View uiccEvalView = null;
				if (activeOrgan.getUiccNotEvaluable()) {
					uiccEvalView = inflater.inflate(R.layout.questions_results_noevaluable, null);
					TextView clasificationName = (TextView) uiccEvalView.findViewById(R.id.categName);
					clasificationName.setText(R.string.uicc_text);

					TextView tValue = (TextView) uiccEvalView.findViewById(R.id.TValue);
					TextView nValue = (TextView) uiccEvalView.findViewById(R.id.NValue);
					TextView mValue = (TextView) uiccEvalView.findViewById(R.id.MValue);
					TextView stadeValue = (TextView) uiccEvalView.findViewById(R.id.StadeValue);

					if (activeOrgan.getUiccValue().getT() == "") {
						tValue.setText("T " + getString(R.string.stade_non_evaluable_text));
					} else {
						tValue.setText(activeOrgan.getUiccValue().getT());
					}

					if (activeOrgan.getUiccValue().getN() == "NX") {
						nValue.setText("N " + getString(R.string.stade_non_evaluable_text));
					} else {
						nValue.setText(activeOrgan.getUiccValue().getN());
					}

					if (activeOrgan.getUiccValue().getM() == "MX") {
						mValue.setText("M " + getString(R.string.stade_non_evaluable_text));
					} else {
						mValue.setText(activeOrgan.getUiccValue().getM());
					}

					stadeValue.setText(getString(R.string.stade_text) + " " + getString(R.string.stade_non_evaluable_text));
				} else {
					// The UICC panel follows the same two layouts as the ENETS panel above.
					uiccEvalView = inflater.inflate(R.layout.questions_results_evaluable, null);
					TextView clasificationName = (TextView) uiccEvalView.findViewById(R.id.categName);
					clasificationName.setText(R.string.uicc_text);

					TextView txtEClasification = (TextView) uiccEvalView.findViewById(R.id.txtEClasification);
					TextView txtEStade = (TextView) uiccEvalView.findViewById(R.id.txtEStade);

					String _tValue = activeOrgan.getUiccValue().getT();
					String _nValue = activeOrgan.getUiccValue().getN();
					String _mValue = activeOrgan.getUiccValue().getM();

					txtEClasification.setText(String.format("%s %s %s", _tValue, _nValue, _mValue));
					txtEStade.setText(getString(R.string.stade_text) + " " + activeOrgan.getUiccValue().getStade());

					txtEClasification.setPadding(0, 0, 0, 0);
				}
				resultContainer.addView(uiccEvalView);

				Button sendEmailBtn = (Button) inflater.inflate(R.layout.calculer_btn_layout, null);
				sendEmailBtn.setText(getString(R.string.send_calculs_button));
				sendEmailBtn.setOnClickListener(sendResultListener);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0, 0);

				resultContainer.addView(sendEmailBtn, lp);

				// Results hide help and show the back button, which runs backToQuestionary.
				findViewById(R.id.helpBtn).setVisibility(View.INVISIBLE);
				findViewById(R.id.retourBtn).setVisibility(View.VISIBLE);

				tableLayout.addView(resultContainer);

				
				// When confidentiality is accepted, posts one CALCULATION stat: device id,
				// "Android", the time to the minute and the organ name, as a one-element JSON
				// array. On failure the single object, not the array, is stored, which is the row
				// shape pmHandler decodes.
				if(mLocalManager.isConfidentialityAccepted()){
					ServiceManagerFacade facade = ServiceManagerFacadeImpl.getInstance(getApplicationContext());
					Map<String, String> params = new HashMap<String, String>();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					final StatResponse statResponse = new StatResponse();
					statResponse.deviceId = mLocalManager.getAppGIUD();
					statResponse.deviceType = "Android";
					statResponse.generatedDate = sdf.format(new Date());
					statResponse.statType = StatResponse.StatType.CALCULATION.name();
					statResponse.extraInfo = activeOrgan.getName();
					List<StatResponse> statsArray = new ArrayList<StatResponse>();
					statsArray.add(statResponse);
					String jsonStat = gson.toJson(statsArray);
					params.put("statsjson", jsonStat);
					facade.saveStats(params, new WebServiceCallback(){

						@Override
						public void onSuccess(Object response) {
							Log.d("MyTNM", "Save stats OK."); 
						}

						@Override
						public void onFailure(String error) {
							Log.d("MyTNM", "Save stats Fail. " + error); 
							Stats newStats = new Stats();
							newStats.setJson(gson.toJson(statResponse));
							// The database may be closed when this callback runs, so it is opened
							// before inserting.
							database.open();
							database.insertStats(newStats);  
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
						} 
					});
				}
			} else {
				showNoValidateQuestionsAlert();
			}
		}
	};

	OnClickListener sendResultListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// ENETS and UICC are computed again from the organ's current answers before the form
			// is built.
			Organ activeOrgan = getOrganObjectByType();
			activeOrgan.CalculateENETS(getApplicationContext());
			activeOrgan.CalculateUICC(getApplicationContext());

			// From the send form, back returns to the result panel instead of the questions.
			findViewById(R.id.retourBtn).setOnClickListener(backToResult);

			tableLayout.removeAllViews();

			RelativeLayout resultContainer = (RelativeLayout) inflater.inflate(R.layout.send_calculs, null);

			resultContainer.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboard();
					return false;
				}
			});
			
			editText = (EditText) resultContainer.findViewById(R.id.emailTxt);
			emailLabel = (TextView) resultContainer.findViewById(R.id.emailLabel);
			referenceText = (EditText) resultContainer.findViewById(R.id.referenceTxt);

			Typeface _typeFace = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Md.otf");
			emailLabel.setTypeface(_typeFace);
			// The reference field stays hidden; the reference sent is read from preferences
			// instead.
			referenceText.setVisibility(View.GONE);

			final String _userMail = AppPreferenceManager.getInstance(getApplication()).getUserMail();
			// With no stored email the user types one; otherwise the stored email is shown as a
			// fixed label.
			final boolean emailEditable = _userMail.compareTo("") == 0;

			if (emailEditable) {
				editText.setVisibility(View.VISIBLE);
				emailLabel.setVisibility(View.GONE);
			} else {
				editText.setVisibility(View.GONE);
				emailLabel.setText("Mon email : " + _userMail);
				emailLabel.setVisibility(View.VISIBLE);
			}

			Button sendResultBtn = (Button) resultContainer.findViewById(R.id.sendResultBtn);

			sendResultBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Checks run in this order: an empty field when editable, then connectivity,
					// then email format when editable; each failure shows its own alert and sends
					// nothing.
					if (TextUtils.isEmpty(editText.getText().toString()) && emailEditable) {
						Util.showInfoAlert(getString(R.string.error_alert_title), getString(R.string.field_require), MyTNMActivity.this);
					} else {
						if (com.bririnex.phonetools.Util.isOnline(getApplicationContext())) {
							if ((emailEditable && Util.isEmailValid(editText.getText().toString())) || !emailEditable) {
								if(emailEditable){
									// The typed email is stored only after it passes validation,
									// so the next send form shows it as a label.
									AppPreferenceManager.getInstance(getApplication()).setUserMail(editText.getText().toString());
								}
								ServiceManagerFacade facade = ServiceManagerFacadeImpl.getInstance(getApplicationContext());
								Map<String, String> params = new HashMap<String, String>();
								if (emailEditable) {
									params.put("aEmail", editText.getText().toString());
								} else {
									params.put("aEmail", _userMail);
								}
								params.put("aReference", AppPreferenceManager.getInstance(getApplication()).getCalcReference());
								params.put("aDeviceType", "Android");

								Organ activeOrgan = getOrganObjectByType();
								Result result = new Result();

								result.localization = activeOrgan.getName();
								result.ENETS = new Result.ResultValue();
								// T, N and M are mapped like the result panel, with an extra TX
								// case for T; the stage is copied as is for both systems.
								if (activeOrgan.getEnetsValue().getT() == "") {
									result.ENETS.T = "T " + getString(R.string.stade_non_evaluable_text);
								} else if (activeOrgan.getEnetsValue().getT() == "TX") {
									result.ENETS.T = "T " + getString(R.string.stade_non_evaluable_text);
								} else {
									result.ENETS.T = activeOrgan.getEnetsValue().getT();
								}
								if (activeOrgan.getEnetsValue().getN() == "NX") {
									result.ENETS.N = "N " + getString(R.string.stade_non_evaluable_text);
								} else {
									result.ENETS.N = activeOrgan.getEnetsValue().getN();
								}
								if (activeOrgan.getEnetsValue().getM() == "MX") {
									result.ENETS.M = "M " + getString(R.string.stade_non_evaluable_text);
								} else {
									result.ENETS.M = activeOrgan.getEnetsValue().getM();
								}
								result.ENETS.stade = activeOrgan.getEnetsValue().getStade();

								result.UICC = new Result.ResultValue();
								if (activeOrgan.getUiccValue().getT() == "") {
									result.UICC.T = "T " + getString(R.string.stade_non_evaluable_text);
								} else if (activeOrgan.getUiccValue().getT() == "TX") {
									result.UICC.T = "T " + getString(R.string.stade_non_evaluable_text);
								} else {
									result.UICC.T = activeOrgan.getUiccValue().getT();
								}
								if (activeOrgan.getUiccValue().getN() == "NX") {
									result.UICC.N = "N " + getString(R.string.stade_non_evaluable_text);
								} else {
									result.UICC.N = activeOrgan.getUiccValue().getN();
								}
								if (activeOrgan.getUiccValue().getM() == "MX") {
									result.UICC.M = "M " + getString(R.string.stade_non_evaluable_text);
								} else {
									result.UICC.M = activeOrgan.getUiccValue().getM();
								}
								result.UICC.stade = activeOrgan.getUiccValue().getStade();

								Hashtable<QuestionType, List<Question>> questions = activeOrgan.getQuestions();

								// Each T answer becomes "question : value": a yes/no answer of 0
								// gives "Non" and any other value "Oui", a picker answer gives its
								// option text, and an unanswered (-1) question gives " - ".
								List<Question> tQuestion = questions.get(QuestionType.T);
								List<String> tQuestionResult = new ArrayList<String>();
								for (Question question : tQuestion) {
									if (question.getAnswerType().compareTo(AnswerType.BoolValue) == 0) {
										if(question.getAnswerValue() != -1){
											tQuestionResult.add(question.getQuestionText() + " : " + (question.getAnswerValue() == 0 ? "Non" : "Oui"));
										}									
									} else {
										if(question.getAnswerValue() != -1){
											tQuestionResult.add(question.getQuestionText() + " : " + question.getAnswerOptions().get(question.getAnswerValue()));
										}
									}

									if(question.getAnswerValue() == -1){
										tQuestionResult.add(question.getQuestionText() + " : " + " - ");
									}
								}
								result.tQuestions = tQuestionResult;

								List<Question> nQuestionList = questions.get(QuestionType.N);
								// Only the first N and M question is sent, and each answer value
								// must be a valid index into that question's options.
								Question nQuestion = nQuestionList.get(0);
								result.nQuestion = nQuestion.getQuestionText() + " : " + nQuestion.getAnswerOptions().get(nQuestion.getAnswerValue());

								List<Question> mQuestionList = questions.get(QuestionType.M);
								Question mQuestion = mQuestionList.get(0);
								result.mQuestion = mQuestion.getQuestionText() + " : " + mQuestion.getAnswerOptions().get(mQuestion.getAnswerValue());

								Gson gson = new GsonBuilder().create();
								String jsonStat = gson.toJson(result);
								params.put("aResultData", jsonStat);
								facade.sendResult(params, new WebServiceCallback() {

									// Clicking back runs backToResult, the listener set when the
									// form was built, so the results show again before the
									// confirmation alert.
									public void onSuccess(Object response) {

										Log.d("MyTNM", "Send result OK.");
										findViewById(R.id.retourBtn).performClick();

										Util.showInfoAlert(getString(R.string.info_alert_title), getString(R.string.result_was_send), MyTNMActivity.this);

										// A second stat, EMAIL_CALCULATION, carries the email used
										// as extra info; its failure is only logged, not stored
										// for resending.
										if(mLocalManager.isConfidentialityAccepted()){
											ServiceManagerFacade facade = ServiceManagerFacadeImpl.getInstance(getApplicationContext());
											Map<String, String> params = new HashMap<String, String>();
											SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
											final StatResponse statResponse = new StatResponse();
											statResponse.deviceId = mLocalManager.getAppGIUD();
											statResponse.deviceType = "Android";
											statResponse.generatedDate = sdf.format(new Date());
											statResponse.statType = StatResponse.StatType.EMAIL_CALCULATION.name();
											if (emailEditable) {
												statResponse.extraInfo = editText.getText().toString();
											} else {
												statResponse.extraInfo = _userMail;
											}
											List<StatResponse> statsArray = new ArrayList<StatResponse>();
											statsArray.add(statResponse);
											Gson gson = new GsonBuilder().create();
											String jsonStat = gson.toJson(statsArray);
											params.put("statsjson", jsonStat);
											facade.saveStats(params, new WebServiceCallback(){

												@Override
												public void onSuccess(Object response) {
													Log.d("MyTNM", "Save stats OK."); 
												}

												@Override
												public void onFailure(String error) {
													Log.d("MyTNM", "Save stats Fail. " + error); 
												}

											});
										}
									}

									// On failure the form stays as it is so the user can try
									// again.
									public void onFailure(String error) {
										Log.d("MyTNM", "Send result fail. " + error);
										Util.showInfoAlert(getString(R.string.error_alert_title), getString(R.string.result_not_send), MyTNMActivity.this);
									}
								});
							} else {
								Util.showInfoAlert(getString(R.string.error_alert_title), getString(R.string.invalid_email), MyTNMActivity.this);
							}
						} else {
							Util.showInfoAlert(getString(R.string.info_alert_title), getString(R.string.info_no_conexion), MyTNMActivity.this);
						}
					}
				}
			});

			// The send form replaces the result panel in the same table.
			tableLayout.addView(resultContainer);
		}
	};

}
