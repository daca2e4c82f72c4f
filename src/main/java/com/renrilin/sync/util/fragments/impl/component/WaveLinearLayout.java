/*
 * Draws a growing circle over whichever clickable child is pressed and delays the clicks. On
 * ACTION_DOWN dispatchTouchEvent picks the first touchable child under the raw touch point and
 * records the point, sizes and growth step; each dispatchDraw then grows the radius, draws the
 * circle clipped to that child and posts another redraw every frameDelay ms. ACTION_UP is held
 * back and handed to LongPressClickTask, and performClick runs the real click 20 ms later through
 * run.
 */
package com.renrilin.sync.util.fragments.impl.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.renrilin.sync.util.R;

/**
 * LinearLayout that draws a growing circle over the touched clickable child
 */
public class WaveLinearLayout extends LinearLayout implements Runnable {

	private Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int waveRadius = 0;
	private int touchWidth;
	private int touchHeight;
	private int minTouchSize;
	private int maxRadius;
	private float touchX;
	private float touchY;
	/**
	 * One eighth of the touched child's smaller side, set on each ACTION_DOWN.
	 */
	private int waveStep;

	private int[] location = new int[2];

	private boolean waving = false;
	private boolean pressed = false;
	private int frameDelay = 5;
	private LongPressClickTask longPressTask = new LongPressClickTask(this);

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Cached here because ACTION_DOWN reads location without refreshing it when turning the
		// child's screen position into local coordinates.
		getLocationOnScreen(location);
	}

	View touchedView;

	@TargetApi(11)
	public WaveLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WaveLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WaveLinearLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		wavePaint.setColor(getResources().getColor(R.color.black_wave));
	}

	/**
	 * touch inside touchable views
	 * 
	 * @param view
	 * @param x
	 * @param y
	 * @return
	 */
	static boolean isTouchInside(View view, int x, int y) {
		int location[] = new int[2];
		view.getLocationOnScreen(location);

		int left = location[0];
		int top = location[1];

		int right = left + view.getMeasuredWidth();
		int bottom = top + view.getMeasuredHeight();

		// Bounds use the measured size and include both edges, and a view that is not clickable
		// never matches.
		return view.isClickable() && y >= top && y <= bottom && x >= left
				&& x <= right;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (!waving || touchWidth <= 0 || touchedView == null)
			return;

		// Growth quadruples past half the smaller side: for an 80 by 40 child the step is 5, so
		// the radius goes 5, 10, 15, 20, 25, then 45, 65.
		if (waveRadius > minTouchSize / 2) {
			waveRadius += waveStep << 2;
		} else {
			waveRadius += waveStep;
		}

		getLocationOnScreen(location);

		int touchedLocation[] = new int[2];
		touchedView.getLocationOnScreen(touchedLocation);
		int left = touchedLocation[0] - location[0];
		int top = touchedLocation[1] - location[1];
		int right = left + touchedView.getMeasuredWidth();
		int bottom = top + touchedView.getMeasuredHeight();

		canvas.save();
		canvas.clipRect(left, top, right, bottom);

		canvas.drawCircle(touchX, touchY, waveRadius, wavePaint);
		canvas.restore();

		// While still pressed past maxRadius this posts no further frame and the circle stays as
		// drawn; the redraw from ACTION_UP then clears waving, and the frame posted after that
		// returns early, so the circle is gone.
		if (waveRadius <= maxRadius) {
			postInvalidateDelayed(frameDelay, left, top, right, bottom);
		} else if (!pressed) {
			// waving finished.
			waving = false;
			postInvalidateDelayed(frameDelay, left, top, right, bottom);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			View touchTarget = null;
			for (View child : getTouchables()) {
				if (isTouchInside(child, x, y)) {
					touchTarget = child;
					break;
				}
			}

			if (touchTarget != null && touchTarget.isClickable()
					&& touchTarget.isEnabled()) {
				this.touchedView = touchTarget;
				touchX = event.getX();
				touchY = event.getY();
				touchWidth = touchTarget.getMeasuredWidth();
				touchHeight = touchTarget.getMeasuredHeight();
				minTouchSize = Math.min(touchWidth, touchHeight);
				waveRadius = 0;
				waving = true;
				pressed = true;

				waveStep = minTouchSize / 8;

				int touchTargetLocation[] = new int[2];
				touchTarget.getLocationOnScreen(touchTargetLocation);

				int left = touchTargetLocation[0] - location[0];
				// touchX is local to this layout, so subtracting the child's left gives x within
				// the child; maxRadius is the distance to the farther side edge, so x 30 in a
				// width of 80 gives 50.
				int cx = ((int) touchX) - left;
				int blankLeft = cx;
				int blankRight = touchWidth - cx;
				maxRadius = Math.max(blankLeft, blankRight);

				postInvalidateDelayed(frameDelay);
			}
			break;
		case MotionEvent.ACTION_UP:
			pressed = false;
			postInvalidateDelayed(frameDelay);

			// The up event is consumed here and not passed to children; the click follows through
			// longPressTask 80 ms later.
			// A copy, since the framework reuses the event once dispatch returns.
			longPressTask.event = MotionEvent.obtain(event);
			postDelayed(longPressTask, 80);
			return true;
		case MotionEvent.ACTION_CANCEL:
			// Releases the press so the wave can finish; unlike ACTION_UP, the cancel still goes
			// on to the children.
			pressed = false;
			postInvalidateDelayed(frameDelay);
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	final void finishTouch(MotionEvent event) {
		super.dispatchTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		// Reports success at once, while the framework click runs 20 ms later in run.
		postDelayed(this, 20);
		return true;
	}

	@Override
	public void run() {
		super.performClick();
	}
}
