package com.bririnex.mytnm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen behind the DocCheck gate, and the gestures a user answers it with.
 */
public final class Screens {

	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private Screens() {
	}

	/** MyTNMActivity as the splash opens it for a logged-in user who has seen the popups. */
	public static MyTNMActivity mainScreen(boolean confidentialityAccepted) {
		return mainScreenController(confidentialityAccepted).get();
	}

	/**
	 * All preferences are written before setup(), so the activity that setup() creates finds the
	 * splash and popup steps already stored.
	 */
	public static ActivityController<MyTNMActivity> mainScreenController(boolean confidentialityAccepted) {
		AppRun.preferences().IsDocCheckLogged(true);
		AppRun.preferences().setConfidentialityShowed(true);
		AppRun.preferences().setConfidentialityAccepted(confidentialityAccepted);
		AppRun.preferences().SetPopupEnabled();
		MyTNMActivity.setQuestionayNoActive();
		// The question switches ask for a new layout at each measure: frames come every 16 ms of
		// the looper's clock, as on a device, so that idling the looper ends.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		ActivityController<MyTNMActivity> controller = Robolectric.buildActivity(MyTNMActivity.class).setup();
		// Runs the frames queued during setup(), so callers find the question table laid out.
		settle();
		return controller;
	}

	/** Runs the main looper over a few frames. */
	public static void settle() {
		// At 16 ms frames, 100 ms of looper time runs about six frames (100 / 16 = 6.25).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	public static TableLayout table(MyTNMActivity activity) {
		return (TableLayout) activity.findViewById(R.id.questionTableLayout);
	}

	/** The switch and picker controls of the questionnaire, in question order. */
	public static List<View> controls(MyTNMActivity activity) {
		// Rows whose first child is neither a switch nor a picker, such as the calculate row, are
		// left out. The list follows the table's child order.
		List<View> controls = new ArrayList<View>();
		TableLayout table = table(activity);
		for (int i = 0; i < table.getChildCount(); i++) {
			View child = table.getChildAt(i);
			if (child instanceof TableRow && (((TableRow) child).getChildAt(0) instanceof CustomSwitchView
					|| ((TableRow) child).getChildAt(0) instanceof CustomPickerView)) {
				controls.add(((TableRow) child).getChildAt(0));
			}
		}
		return controls;
	}

	/** Ends a swipe where it gives the answer: 1 yes (left end), 0 no (right end), -1 neutral. */
	public static void swipe(CustomSwitchView view, int answer) {
		View question = view.findViewById(R.id.questionContainer);
		// Scroll offset that centres the question in the view. For example, a 300 px view with a
		// 200 px question at left 150 gives 150 - (300 - 200) / 2 = 100. Any answer other than 1
		// or 0 lands here.
		int centre = question.getLeft() - (view.getWidth() - question.getWidth()) / 2;
		view.scrollTo(answer == 1 ? 0 : answer == 0 ? view.getChildAt(0).getWidth() : centre, 0);
		long now = SystemClock.uptimeMillis();
		// Down and up share the same point and time, so the gesture adds no movement of its own.
		// Only the scroll set above differs between answers.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** Opens the picker of the row and returns its dialog. */
	public static Dialog openPicker(CustomPickerView view) {
		view.getChildAt(1).performClick();
		// Returns whichever dialog was shown last, so the click must show its dialog before this
		// call.
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * option is the view id of a radio button in the picker, not its position.
	 */
	public static void pick(CustomPickerView view, int option) {
		Dialog dialog = openPicker(view);
		((RadioGroup) dialog.findViewById(R.id.pickerRadioGroup)).findViewById(option).performClick();
		dialog.findViewById(R.id.pickerOkBtn).performClick();
	}

	/** Answers the questionnaire through its controls, in question order. */
	public static void answer(MyTNMActivity activity, int... answers) {
		// Each answer is read by its control: 1, 0 or another value for a switch, a radio button
		// id for a picker. Extra answers run past the list and throw; missing ones leave the
		// remaining controls untouched.
		List<View> controls = controls(activity);
		for (int i = 0; i < answers.length; i++) {
			if (controls.get(i) instanceof CustomSwitchView) {
				swipe((CustomSwitchView) controls.get(i), answers[i]);
			} else {
				pick((CustomPickerView) controls.get(i), answers[i]);
			}
		}
	}

	/** Presses the questionnaire's calculate button, the last row of its table. */
	public static void calculate(MyTNMActivity activity) {
		TableLayout table = table(activity);
		((TableRow) table.getChildAt(table.getChildCount() - 1)).getChildAt(0).performClick();
	}
}
