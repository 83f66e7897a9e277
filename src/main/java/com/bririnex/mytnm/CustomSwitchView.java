/*
 * Swipe switch for a yes/no question, built as a horizontal scroll view around an inflated layout
 * that holds ouiContainer, questionContainer and nonContainer. Until the first touch, every layout
 * pass scrolls so that questionContainer is centred. On release, the scroll position picks the
 * answer: near the left end gives 1, near or past the right gives 0, and otherwise the view snaps
 * back to the centre for -1. The value is written into the Question and passed to the
 * OnAnswerListener. The Question constructor must be used, because every answer path writes into
 * questionObj.
 */
package com.bririnex.mytnm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.bririnex.mytnm.entity.Question;

public class CustomSwitchView extends HorizontalScrollView {

	/**
	 * Called after a release snaps the switch; each callback receives the control, so it can read
	 * getQuestion().
	 */
	public interface OnAnswerListener {
		void onAnswerYes(CustomSwitchView control);

		void onAnswerNo(CustomSwitchView control);

		void onAnswerNeutral(CustomSwitchView control);
	}

	/**
	 * The default listener writes again the value the touch handler already stored, so an answer
	 * is kept even without a custom listener.
	 */
	static class EmptyAnswerListener implements OnAnswerListener {

		@Override
		public void onAnswerYes(CustomSwitchView control) {
			Log.d("EmptyAnswerListener", "onAnswerYes()");
			control.setQuestionResponse(1);
		}

		@Override
		public void onAnswerNo(CustomSwitchView control) {
			Log.d("EmptyAnswerListener", "onAnswerNo()");
			control.setQuestionResponse(0);
		}

		@Override
		public void onAnswerNeutral(CustomSwitchView control) {
			Log.d("EmptyAnswerListener", "onAnswerAny()");
			control.setQuestionResponse(-1);
		}
	}

	/**
	 * True until the first touch; while true, onLayout keeps re-centring on the question
	 * container.
	 */
	private boolean initFlag = true;

	private boolean         Disabled    = false;
	private Question        questionObj;
	private OnAnswerListener answerListener;
	/**
	 * Cached by onMeasure and onLayout; the touch handler reads its width.
	 */
	private View            question;
	ShapeDrawable drawableNormal;
	ShapeDrawable drawableDisable;
	BitmapDrawable      bitmapDrawablePress;

	public CustomSwitchView(Context context) {
		super(context);
		init(context);
	}

	public CustomSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomSwitchView(Context context, Question question) {
		super(context);
		questionObj = question;
		init(context);
	}

	private void init(Context context) {
		setOnAnswerListener(new EmptyAnswerListener());
		
		setFadingEdgeLength(0);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setHorizontalScrollBarEnabled(false);

		View controlLayout = inflate(context, R.layout.custom_switch, null);

		TextView questionTxt = (TextView) controlLayout
				.findViewById(R.id.questionTxt);

		// As in the picker, questionObj is null unless the Question constructor was used: no text.
		if (questionObj != null && !TextUtils.isEmpty(questionObj.getQuestionText())) {

			questionTxt.setSingleLine(false);
			questionTxt.setMinLines(1);
			questionTxt.setMaxLines(4);
			questionTxt.setLineSpacing(5, 1);

			questionTxt.setTextColor(getResources().getColor(R.color.color_questionary_header));

			Spanned spanned = Html.fromHtml(questionObj.getQuestionText());
			questionTxt.setText(spanned);
		}

		addView(controlLayout);

		bitmapDrawablePress = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.question_press_dot_bg));
		bitmapDrawablePress.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

		drawableNormal = new ShapeDrawable(new RectShape());
		drawableNormal.getPaint().setColor(Color.WHITE);

		drawableDisable = new ShapeDrawable(new RectShape());
		drawableDisable.getPaint().setColor(getResources().getColor(R.color.color_gray));


		// Each container gets its own drawable instance, tiled vertically only.
		BitmapDrawable ouiDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.option_bg));
		ouiDrawable.setTileModeY(Shader.TileMode.REPEAT);

		BitmapDrawable nonDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.option_bg));
		nonDrawable.setTileModeY(Shader.TileMode.REPEAT);

		findViewById(R.id.ouiContainer).setBackgroundDrawable(ouiDrawable);
		findViewById(R.id.nonContainer).setBackgroundDrawable(nonDrawable);

		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = true;

				// Any touch ends the initial centring, even while the switch is disabled.
				initFlag = false;

				// Example: if the view and the question container are both 400 wide and the
				// container's left is 300, then innerPad is 0 and centerPos is 300. A release at a
				// scroll of 150 or less means yes, 450 or more means no, and anything between
				// snaps back to 300 as neutral.
				int innerPad = (getWidth() - question.getWidth()) / 2;
				centerPos = v.findViewById(R.id.questionContainer).getLeft()
						- innerPad;
				// While disabled, nothing changes, but ret stays true, so the touch is still
				// consumed.
				if (!Disabled) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						setPressedBackground();
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						setNormalBackground();

						// snap to yes, no or neutral depending on the scroll position
						int scrollPos = getScrollX();
						if (scrollPos <= centerPos / 2) {
							smoothScrollTo(0, 0);
							setYesResponse();
							answerListener.onAnswerYes(CustomSwitchView.this);
						} else if (scrollPos >= (centerPos + (centerPos / 2))) {
							// HorizontalScrollView clamps the target, so this lands at the far
							// right end.
							smoothScrollTo(getMeasuredWidth(), 0);
							setNoResponse();
							answerListener.onAnswerNo(CustomSwitchView.this);
						} else {
							smoothScrollTo(centerPos, 0);
							setNeutralResponse();
							answerListener.onAnswerNeutral(CustomSwitchView.this);
						}

					} else {
						ret = false;
					}
				}

				return ret;
			}

		});

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		question = findViewById(R.id.questionContainer);

		// Centres questionContainer in the viewport: its left edge minus half of the leftover
		// width.
		if (initFlag) {

			int innerPad = (getWidth() - question.getWidth()) / 2;
			int x = question.getLeft() - innerPad;
			scrollTo(x, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		question = findViewById(R.id.questionContainer);
		// Makes the question container at least as wide as this view, so that when centred it
		// fills the viewport.
		question.setMinimumWidth(getMeasuredWidth());
	}

	@SuppressLint("NewApi")
	private void setNormalBackground() {
		// Backgrounds go on the inflated child, not on the scroll view itself.
		getChildAt(0).setBackgroundDrawable(this.drawableNormal);
	}

	private void setDisableBackground() {
		getChildAt(0).setBackgroundDrawable(this.drawableDisable);
	}

	private void setPressedBackground() {
		getChildAt(0).setBackgroundDrawable(this.bitmapDrawablePress);
	}

	public void setOnAnswerListener(OnAnswerListener answerListener) {
		this.answerListener = answerListener;
	}

	void setYesResponse() {
		setQuestionResponse(1);
	}

	void setNoResponse() {
		setQuestionResponse(0);
	}

	void setNeutralResponse() {
		setQuestionResponse(-1);
	}

	void setQuestionResponse(int response) {
		// Writes straight into the Question that was passed to the constructor.
		questionObj.setAnswerValue(response);
	}

	public Question getQuestion() {
		return questionObj;
	}

	public boolean getDisabled() { 
		return Disabled; 
	}
	
	/**
	 * Disabling paints the child gray; touches are then consumed without scrolling feedback or an
	 * answer.
	 */
	public void setDisabled(boolean disabled) {
		Disabled = disabled;
		if (Disabled)
			setDisableBackground();
		else 
			setNormalBackground();
	}

	/**
	 * Recomputed on every touch: the scroll offset that centres questionContainer.
	 */
	private int centerPos;
}
