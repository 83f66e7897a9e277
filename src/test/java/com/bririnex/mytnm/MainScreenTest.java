/*
 * Drives the main screen under Robolectric through the shared runner. It covers switching panes
 * with the tab buttons, zooming and panning the grade and classification tables, and filling each
 * organ's questionnaire to read its classification table. It also covers the not-evaluable cases,
 * how switches and pickers answer and disable one another, the prompt when leaving an active
 * questionnaire, the organ image and indications screens, and the menu fragments. Every test
 * starts from Screens.mainScreen(false) and identifies the pane on show by the ViewAnimator's
 * current child.
 */
package com.bririnex.mytnm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.bririnex.imagezoom.ImageViewTouch;
import com.bririnex.mytnm.fm.CommentFragment;
import com.bririnex.mytnm.fm.InformationFragment;
import com.bririnex.mytnm.fm.SocialFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Runs on the same runner as the other tests, so they all share one sandbox.
 */
@RunWith(HttpClientTestRunner.class)
public class MainScreenTest {

	/**
	 * The id of the container child that the ViewAnimator currently shows.
	 */
	private static int shown(MyTNMActivity activity) {
		ViewAnimator container = (ViewAnimator) activity.findViewById(R.id.container);
		return container.getCurrentView().getId();
	}

	/**
	 * A down and an up at the same point, 20 ms apart, which the gesture detector sees as a single
	 * tap.
	 */
	private static void tap(View view, long time, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void panesTablesAndMenu() {
		MyTNMActivity activity = Screens.mainScreen(false);
		assertEquals(R.id.homeContainer, shown(activity));
		activity.findViewById(R.id.tnmBtn).performClick();
		assertEquals(R.id.tnmContainer, shown(activity));

		activity.findViewById(R.id.gradeBtn).performClick();
		Screens.settle();
		assertEquals(R.id.gradeContainer, shown(activity));
		ImageViewTouch grade = (ImageViewTouch) activity.findViewById(R.id.imageGradeTable);
		assertEquals(R.drawable.grade_table, shadowOf(grade.getDrawable()).getCreatedFromResId());
		HorizontalScrollView scroll = (HorizontalScrollView) activity.findViewById(R.id.gradeScrollView);
		// After settling, the grade table's scroll view must have scrolled to the right.
		assertTrue(scroll.getScrollX() > 0);

		activity.findViewById(R.id.omsBtn).performClick();
		assertEquals(R.id.omsContainer, shown(activity));
		activity.findViewById(R.id.classificationBtn).performClick();
		Screens.settle();
		assertEquals(R.id.classificationContainer, shown(activity));
		ImageViewTouch table = (ImageViewTouch) activity.findViewById(R.id.imageClassifTable);
		assertEquals(R.drawable.classification_table, shadowOf(table.getDrawable()).getCreatedFromResId());

		// Measured before any gesture, at zoom 1, so it is the fitted width that the double tap
		// should double.
		float fitWidth = table.getBitmapRect().width();
		long time = SystemClock.uptimeMillis();
		tap(table, time, 100, 100);
		// The second tap comes 100 ms after the first at the same point, close enough together to
		// count as a double tap.
		tap(table, time + 100, 100, 100);
		// Runs the looper past the 300 ms zoom animation, so every posted frame has run before the
		// zoom is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(2f, table.getScale(), 0.01f);
		assertEquals(2 * fitWidth, table.getBitmapRect().width(), 1f);
		float left = table.getBitmapRect().left;
		table.panBy(30, 0);
		// Expects the zoomed image to be wider than the view. The centring then lets the left edge
		// move right by at most the distance to 0.
		assertEquals(Math.min(0, left + 30), table.getBitmapRect().left, 1f);

		activity.findViewById(R.id.omsBackBtn).performClick();
		assertEquals(R.id.omsContainer, shown(activity));

		// A second visit: the tap goes to the view the window shows at the Retour button's place.
		activity.findViewById(R.id.classificationBtn).performClick();
		Screens.settle();
		View back = activity.findViewById(R.id.omsBackBtn);
		int[] at = new int[2];
		back.getLocationInWindow(at);
		// The tap goes through the decor view rather than the button itself, so it reaches
		// whichever view the window has at that point.
		tap(activity.getWindow().getDecorView(), SystemClock.uptimeMillis(),
				at[0] + back.getWidth() / 2f, at[1] + back.getHeight() / 2f);
		Screens.settle();
		assertEquals(R.id.omsContainer, shown(activity));
		// After a second visit, the classification container still holds exactly one child.
		assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.classificationContainer)).getChildCount());

		activity.findViewById(R.id.mainMenuBtn).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mainMenu).getVisibility());
		activity.findViewById(R.id.menuMinusBtn).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.mainMenu).getVisibility());
	}

	@Test
	public void eachOrganQuestionnaireGivesItsClassification() {
		// Each row gives the organ button, the expected title, the answer for each control in
		// order, and the first six texts of the result table.
		Object[][] runs = {
				{ R.id.estomacBtn, R.string.stomach_name, new int[] { 1, 1, 0, 1, 1, 0, 0, 0, 2, 1 },
						Arrays.asList("ENETS", "T1 N1 M0", "Stade IIIb", "UICC", "T1 N1 M0", "Stade IIIb") },
				{ R.id.pancreasBtn, R.string.pancreas_name, new int[] { 1, 1, 1, 2, 0, 0, 0, 1, 1 },
						Arrays.asList("ENETS", "T3 N0 M0", "Stade IIb", "UICC", "T2 N0 M0", "Stade Ib") },
				{ R.id.intestinBtn, R.string.intestine_name, new int[] { 1, 1, 0, 1, 0, 0, 0, 0, 1, 1 },
						Arrays.asList("ENETS", "T2 N0 M0", "Stade IIa", "UICC", "T2 N0 M0", "Stade IIa") },
				{ R.id.colonBtn, R.string.colon_name, new int[] { 1, 1, 1, 1, 0, 0, 0, 2, 1 },
						Arrays.asList("ENETS", "T1b N1 M0", "Stade IIIb", "UICC", "T1b N1 M0", "Stade IIIb") },
				{ R.id.appendiceBtn, R.string.appendix_name, new int[] { 1, 1, 1, 1, 1, 0, 0, 0, 1, 1 },
						Arrays.asList("ENETS", "T2 N0 M0", "Stade IIa", "UICC", "T1b N0 M0", "Stade I") },
		};
		MyTNMActivity activity = Screens.mainScreen(false);
		for (Object[] run : runs) {
			activity.findViewById((Integer) run[0]).performClick();
			Screens.settle();
			assertEquals(R.id.questionnaireContainer, shown(activity));
			assertEquals(activity.getString((Integer) run[1]), ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
			List<String> texts = AppRun.texts(Screens.table(activity));
			assertTrue(texts.containsAll(Arrays.asList("T", "N", "M", "Calculer")));

			Screens.answer(activity, (int[]) run[2]);
			Screens.calculate(activity);
			// The first six texts are the ENETS heading, its T N M line and stage, then the same
			// three for UICC.
			assertEquals(run[3], AppRun.texts(Screens.table(activity)).subList(0, 6));

			activity.findViewById(R.id.retourBtn).performClick();
			// Going back shows the questionnaire again, with one control per answer given.
			assertEquals(((int[]) run[2]).length, Screens.controls(activity).size());
			// Clears the active flag, so the next organ button switches panes without the leave
			// prompt.
			MyTNMActivity.setQuestionayNoActive();
		}
	}

	@Test
	public void notEvaluableAnswersAndIncompleteQuestionnaire() {
		MyTNMActivity activity = Screens.mainScreen(false);
		activity.findViewById(R.id.estomacBtn).performClick();
		Screens.settle();
		// Calculating with nothing answered shows the not-evaluable alert and adds no results to
		// the table.
		Screens.calculate(activity);
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.stade_no_evaluable_header),
				((TextView) alert.findViewById(R.id.txtAlertHeader)).getText().toString());
		assertFalse(AppRun.texts(Screens.table(activity)).contains("ENETS"));

		Screens.answer(activity, 0);
		List<View> controls = Screens.controls(activity);
		// Controls 8 and 9 are pickers; option 0 is chosen on each after the other answers.
		Screens.pick((CustomPickerView) controls.get(8), 0);
		Screens.pick((CustomPickerView) controls.get(9), 0);
		Screens.calculate(activity);
		// With these answers T reads TX, and N, M and the stage are reported as not evaluable.
		assertEquals(Arrays.asList("ENETS", "TX", "N non évaluable", "M non évaluable", "Stade non évaluable"),
				AppRun.texts(Screens.table(activity)).subList(0, 5));
	}

	@Test
	public void switchesPickersAndTheTGate() {
		MyTNMActivity activity = Screens.mainScreen(false);
		activity.findViewById(R.id.colonBtn).performClick();
		Screens.settle();
		List<View> controls = Screens.controls(activity);
		CustomSwitchView first = (CustomSwitchView) controls.get(0);
		CustomPickerView size = (CustomPickerView) controls.get(2);

		// Swiping the first switch to 1 and then to 0 stores each value as its answer.
		Screens.swipe(first, 1);
		assertEquals(1, first.getQuestion().getAnswerValue());
		Screens.swipe(first, 0);
		assertEquals(0, first.getQuestion().getAnswerValue());
		// With the first switch at 0, controls 1 through 6 are disabled and control 7 stays
		// enabled.
		for (int i = 1; i < 7; i++) {
			View control = controls.get(i);
			assertTrue(control instanceof CustomSwitchView ? ((CustomSwitchView) control).getDisabled()
					: ((CustomPickerView) control).getDisabled());
		}
		assertFalse(((CustomPickerView) controls.get(7)).getDisabled());
		// Swiping to -1 leaves the question unanswered and enables the controls again.
		Screens.swipe(first, -1);
		assertEquals(-1, first.getQuestion().getAnswerValue());
		assertFalse(((CustomSwitchView) controls.get(1)).getDisabled());
		assertFalse(size.getDisabled());

		// Control 1 at 0 disables the size picker; at 1 the picker is enabled again.
		Screens.swipe((CustomSwitchView) controls.get(1), 0);
		assertFalse(((CustomSwitchView) controls.get(1)).getDisabled());
		assertTrue(size.getDisabled());
		Screens.swipe((CustomSwitchView) controls.get(1), 1);
		assertFalse(size.getDisabled());

		Dialog picker = Screens.openPicker(size);
		RadioGroup group = (RadioGroup) picker.findViewById(R.id.pickerRadioGroup);
		// Option 0 is checked when the picker first opens.
		assertTrue(((RadioButton) group.findViewById(0)).isChecked());
		group.findViewById(2).performClick();
		picker.findViewById(R.id.pickerOkBtn).performClick();
		assertEquals(2, size.getQuestion().getAnswerValue());
		// Answer 2 is the third option, whose text the picker view then shows.
		assertTrue(AppRun.texts(size).contains(activity.getString(R.string.colon_t_q3_option_3)));

		picker = Screens.openPicker(size);
		assertTrue(((RadioButton) ((RadioGroup) picker.findViewById(R.id.pickerRadioGroup)).findViewById(2)).isChecked());
		picker.findViewById(R.id.pickerRadioGroup).findViewById(0).performClick();
		// Cancel leaves the earlier answer of 2 in place, although option 0 was selected in the
		// dialog.
		picker.findViewById(R.id.pickerCancelBtn).performClick();
		assertEquals(2, size.getQuestion().getAnswerValue());

		// Built from the context alone, as a layout builds them, they have no question to show.
		new CustomSwitchView(activity);
		// These must construct without throwing.
		new CustomPickerView(activity);
	}

	@Test
	public void leavingAnActiveQuestionnaireAsksFirst() {
		MyTNMActivity activity = Screens.mainScreen(false);
		activity.findViewById(R.id.pancreasBtn).performClick();
		Screens.settle();

		activity.findViewById(R.id.gradeBtn).performClick();
		Dialog alert = ShadowDialog.getLatestDialog();
		// The layout shows the message's <br/> tags as line breaks, so the expected text swaps
		// them for newlines.
		assertEquals(activity.getString(R.string.questionary_alert_msg).replace("<br/>", "\n"),
				((TextView) alert.findViewById(R.id.questAlertMsg)).getText().toString());
		// Answering Non keeps the questionnaire on screen and still active.
		alert.findViewById(R.id.questAlertNonBtn).performClick();
		assertEquals(R.id.questionnaireContainer, shown(activity));
		assertTrue(activity.isQuestionayActive());

		activity.findViewById(R.id.gradeBtn).performClick();
		// Answering Oui switches to the grade pane and clears the active flag.
		ShadowDialog.getLatestDialog().findViewById(R.id.questAlertOuiBtn).performClick();
		assertEquals(R.id.gradeContainer, shown(activity));
		assertFalse(activity.isQuestionayActive());
	}

	@Test
	public void organImageAndIndications() {
		MyTNMActivity activity = Screens.mainScreen(false);
		// Removing PopupState makes the next organ choice open the indications popup.
		activity.getSharedPreferences("MyTNMAppData", 0).edit().remove("PopupState").commit();

		activity.findViewById(R.id.intestinBtn).performClick();
		Intent indications = AppRun.nextStarted(activity);
		assertEquals(IndicationsActivity.class.getName(), indications.getComponent().getClassName());
		IndicationsActivity popup = Robolectric.buildActivity(IndicationsActivity.class, indications).setup().get();
		long now = SystemClock.uptimeMillis();
		// A touch release anywhere on the popup finishes it.
		popup.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(popup.isFinishing());
		activity.findViewById(R.id.colonBtn).performClick();
		// After that, choosing another organ starts no activity, though the help button still
		// opens the indications.
		assertNull(AppRun.nextStarted(activity));
		activity.findViewById(R.id.helpBtn).performClick();
		assertEquals(IndicationsActivity.class.getName(), AppRun.nextStarted(activity).getComponent().getClassName());

		activity.findViewById(R.id.imageBtn).performClick();
		Intent image = AppRun.nextStarted(activity);
		assertEquals(RepresentativeImageActivity.class.getName(), image.getComponent().getClassName());
		// The image screen must show the name and drawable of the organ chosen last, colon.
		RepresentativeImageActivity organ = Robolectric.buildActivity(RepresentativeImageActivity.class, image).setup().get();
		assertEquals(activity.getString(R.string.colon_name), ((TextView) organ.findViewById(R.id.organNameText)).getText().toString());
		assertEquals(R.drawable.colon_image, shadowOf(((android.widget.ImageView) organ.findViewById(R.id.organRepresentativeImage))
				.getDrawable()).getCreatedFromResId());
		organ.findViewById(R.id.tnmBackBtn).performClick();
		assertTrue(organ.isFinishing());
	}

	@Test
	public void menuPages() {
		MyTNMActivity activity = Screens.mainScreen(false);
		activity.findViewById(R.id.menuInfoBtn).performClick();
		Screens.settle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InformationFragment);
		WebView web = (WebView) activity.findViewById(R.id.infoWebView);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("ENETS"));

		activity.findViewById(R.id.menuMailBtn).performClick();
		android.support.v4.app.Fragment comment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertTrue(comment instanceof CommentFragment);
		// Choosing the mail page again keeps the same fragment and adds no second back stack
		// entry.
		activity.findViewById(R.id.menuMailBtn).performClick();
		assertTrue(comment == activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

		activity.findViewById(R.id.menuShareBtn).performClick();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SocialFragment);
		activity.findViewById(R.id.tnmBtn).performClick();
		// The TNM tab clears the menu pages from the back stack and shows the TNM pane.
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(R.id.tnmContainer, shown(activity));
	}
}
