/*
 * Shows a drawable through an image matrix built from two parts: baseMatrix fits the whole image
 * into the view, and suppMatrix holds the user's zoom and pan on top of it. Pinch, double-tap and
 * scroll gestures all end in zoomTo or panBy. These change suppMatrix and then call center, which
 * pulls the image back into the view and applies the combined matrix. The zoom stays between 1
 * (the fitted image) and MAX_ZOOM.
 */
package com.bririnex.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.bririnex.imagezoom.easing.Cubic;
import com.bririnex.imagezoom.easing.Easing;

/**
 * An ImageView that shows its whole image, zooms it by pinch and double tap (animated with a
 * cubic easing) and pans it when zoomed.
 */
public class ImageViewTouch extends ImageView {

	static final float MAX_ZOOM = 4f;
	static final float DOUBLE_TAP_ZOOM = 2f;
	static final long ZOOM_DURATION = 300;

	private final Matrix baseMatrix = new Matrix();
	/**
	 * User zoom and pan. Only uniform scales and translations reach it, so its MSCALE_X is the
	 * zoom that getScale reports.
	 */
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Reused buffer that every getImageViewMatrix call overwrites.
	 */
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	private final Easing easing = new Cubic();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ImageViewTouch(Context context) {
		super(context);
		init(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Factors multiply frame by frame: at zoom 2, a factor of 1.1 asks for 2.2, and
				// zoomTo clamps the result.
				zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom above the fitted view goes back to 1; otherwise the zoom goes to 2.
				float target = getScale() > 1f ? 1f : DOUBLE_TAP_ZOOM;
				zoomTo(target, e.getX(), e.getY(), ZOOM_DURATION);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll distances run from the new point to the old one, so they are negated to
				// move the image with the finger.
				panBy(-distanceX, -distanceY);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Reset before fitting, so a new image starts at zoom 1 with no pan.
		suppMatrix.reset();
		fitImage();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			fitImage();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// During a pinch the gesture detector gets no events, so the pinch isn't also taken as a
		// scroll or a tap.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	/** The zoom over the whole-image view: 1 shows the whole image. */
	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.max(1f, Math.min(MAX_ZOOM, scale));
		// Ratio to the current zoom, applied around the focus point so that point stays put. From
		// 2, a request for 5 clamps to 4, giving a delta of 2.
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		center();
	}

	/** Zooms to the scale over durationMs, eased with a cubic curve. */
	public void zoomTo(final float scale, final float centerX, final float centerY, final long durationMs) {
		final long start = SystemClock.uptimeMillis();
		final float from = getScale();
		post(new Runnable() {
			public void run() {
				// Capping the elapsed time at durationMs makes the last frame use the full
				// duration and stops the reposting.
				long now = Math.min(durationMs, SystemClock.uptimeMillis() - start);
				zoomTo((float) easing.easeOut(now, from, scale - from, durationMs), centerX, centerY);
				if (now < durationMs) {
					postDelayed(this, 16);
				}
			}
		});
	}

	public void panBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		center();
	}

	/** The image's bounds on screen. */
	public RectF getBitmapRect() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getImageViewMatrix().mapRect(rect);
		return rect;
	}

	public Matrix getImageViewMatrix() {
		// postConcat applies suppMatrix after baseMatrix, so zoom and pan act in view coordinates
		// on the fitted image.
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	private void fitImage() {
		Drawable drawable = getDrawable();
		// There is nothing to fit before the view has a size; onLayout calls this again once the
		// bounds change.
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		center();
	}

	/** Keeps the image on screen: centred where smaller than the view, edge to edge elsewhere. */
	private void center() {
		RectF rect = getBitmapRect();
		if (rect != null) {
			suppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
		}
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Returns the shift that keeps the span [start, end] within [0, size]. A span no wider than
	 * the view is centred: start 10, end 90, size 200 gives 50, moving the span to 60..140. A
	 * wider span only has a gap closed: start 20 gives -20; start -250, end 150, size 200 gives
	 * 50; otherwise the shift is 0.
	 */
	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
