/*
 * Questionnaire row that shows a question and a response box. Tapping the box while enabled shows
 * the pressed background and asks the OnDialogListener to show a dialog, passing this view as the
 * OnPickerResponse callback. The host later calls onResponse, which shows the chosen text on a
 * blue box and restores the row's normal background. Until setOnDialogListener is called, the
 * default listener only logs, so a tap opens nothing. The Disabled flag blocks both the dialog and
 * the touch feedback.
 */
package com.bririnex.mytnm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririnex.mytnm.entity.Question;

public class CustomPickerView extends LinearLayout implements OnPickerResponse {

	/**
	 * Implemented by the host to open the answer dialog; it is expected to call onResponse on the
	 * callback to update the row.
	 */
	public interface OnDialogListener {
		void onShowDialog(OnPickerResponse callback, Question question);
	}

	/**
	 * Installed by init so that clicks never reach a null listener.
	 */
	static class EmptyDialogListener implements OnDialogListener {
		@Override
		public void onShowDialog(OnPickerResponse callback, Question question) {
			Log.d("EmptyDialogListener", "onShowDialog()");
		}
	}

	TextView        responseTxt;
	TextView        questionTxt;
	/**
	 * When true, clicks open no dialog and the pressed and normal backgrounds are not applied.
	 */
	private boolean Disabled = false;
	private int disabledColor;
	private int enabledColor;
	private OnDialogListener dialogListener;
	private Question         questionObj;
	/**
	 * Row backgrounds: a white rectangle at rest and a tiled dot bitmap while pressed.
	 */
	ShapeDrawable drawableNormal;
	BitmapDrawable   bitmapDrawablePress;
	/**
	 * Response box backgrounds: gray before an answer arrives and blue after one does.
	 */
	Drawable         grayDrawable;
	Drawable         blueDrawable;

	public CustomPickerView(Context context) {
		super(context);
		init(context);
	}

	public CustomPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomPickerView(Context context, Question question) {
		super(context);
		questionObj = question;
		init(context);
	}

	private void init(final Context context) {
		setOnDialogListener(new EmptyDialogListener());
		setClickable(true);
		setGravity(Gravity.RIGHT);
		
		grayDrawable = getContext().getResources().getDrawable(R.drawable.picker_txt_grey_bg);
		blueDrawable = getContext().getResources().getDrawable(R.drawable.picker_txt_blue_bg);

		questionTxt = new TextView(getContext());
		questionTxt.setTextAppearance(getContext(),
				android.R.style.TextAppearance_Medium);
		questionTxt.setTextSize(16);
		questionTxt.setTextColor(getContext().getResources().getColor(R.color.color_questionary_header));
		questionTxt.setGravity(Gravity.CENTER);

		LayoutParams questionlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		questionlp.setMargins(20, 15, 8, 15);

		responseTxt = new TextView(getContext());
		responseTxt.setTextColor(Color.WHITE);

		responseTxt.setTextSize(18);
		responseTxt.setEllipsize(TextUtils.TruncateAt.END);
		responseTxt.setSingleLine(true);
		
		// The box starts gray; onResponse switches it to blue once text arrives.
		responseTxt.setBackgroundDrawable(grayDrawable);
		responseTxt.setGravity(Gravity.CENTER);

		LayoutParams reponselp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		reponselp.setMargins(0, 20, 10, 20);

		// Only the Question constructor sets questionObj; built by the other two, the row shows no
		// question text.
		if (questionObj != null && !TextUtils.isEmpty(questionObj.getQuestionText())) {
			questionTxt.setSingleLine(false);
			questionTxt.setMinLines(1);
			questionTxt.setMaxLines(2);
			questionTxt.setLineSpacing(5, 1);
			Spanned spanned = Html.fromHtml(questionObj.getQuestionText());
			questionTxt.setText(spanned);
		}

		addView(questionTxt, questionlp);
		addView(responseTxt, reponselp);

		bitmapDrawablePress = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.question_press_dot_bg));
		// Tiling on both axes lets the dot pattern fill a row of any size.
		bitmapDrawablePress.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

		drawableNormal = new ShapeDrawable(new RectShape());
		drawableNormal.getPaint().setColor(Color.WHITE);
		
		
		responseTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// show the dialog
				if (!Disabled) {
					setPressedBackground();
					dialogListener.onShowDialog(CustomPickerView.this,
							questionObj);
				}
			}
		});

		// Down, up and cancel are consumed on the row and return true; any other action returns
		// false. Both background helpers do nothing while Disabled is set.
		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = true;

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setPressedBackground();
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					setNormalBackground();
				} else {
					ret = false;
				}
				
                return ret;
			}
		});
		
		// Read at the end of init; setDisabled paints the row with one of these.
		this.disabledColor = context.getResources().getColor(R.color.color_gray);
		this.enabledColor = context.getResources().getColor(R.color.color_white);
	}

	@SuppressWarnings("deprecation")
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }	
	
	@SuppressLint("NewApi")
	private void setNormalBackground() {
		if (!Disabled)
			this.setBackgroundDrawable(drawableNormal);
	}

	private void setPressedBackground() {
		if (!Disabled)
			this.setBackgroundDrawable(bitmapDrawablePress);
	}

	public void setOnDialogListener(OnDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	public void onResponse(String response) {
		
		// Null means no answer was chosen. The previous text and box colour stay, and only the
		// pressed row background is cleared.
		if (response != null) {
			responseTxt.setText(response);
			
			responseTxt.setBackgroundDrawable(blueDrawable);
			
			setNormalBackground();
		} else {
			// restore actual values
			setNormalBackground();
		}
	}

	public Question getQuestion() {
		return questionObj;
	}

	public boolean getDisabled() {
		return Disabled;
	}

	public void setDisabled(boolean disabled) {
		// This paints a flat colour over the row background. While disabled, the background
		// helpers skip their work, so the gray stays until the row is re-enabled, which paints it
		// white.
		Disabled = disabled;
		if (Disabled)
			setBackgroundColor(disabledColor);
		else
			setBackgroundColor(enabledColor);
	}
}
