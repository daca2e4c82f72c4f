/*
 * Shows a small badge, such as a count, as a bold white TextView on a red rounded rectangle. Each
 * constructor ends in init, which sets the look, two 200 ms fade animations and LinearLayout
 * params whose gravity and margins follow badgePosition. The badge then reports itself shown
 * through its own flag, which isShown returns in place of the framework's visibility check.
 */
package com.renrilin.sync.util.fragments.impl.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * BadgeView
 * 
 * A widget to show a badge such as a number.
 */
public class BadgeView extends TextView {
	private Context context;
	private View target;

	private int badgePosition;
	private int badgeMargin;
	private int badgeColor;
	private ShapeDrawable background;

	/**
	 * Flag returned by isShown; init sets it to true once the badge has its params and is visible.
	 */
	private boolean shown;
	private int tabIndex;
	/**
	 * Static, so every instance shares both animations, and each init replaces them with fresh
	 * ones.
	 */
	private static Animation inAnimation;
	private static Animation outAnimation;

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null, 0);
	}

	private BadgeView(Context context, AttributeSet attrs, int defStyle,
			View target, int tabIndex) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Applies the default look and places the badge
	 * 
	 * @param context
	 *            context
	 */
	private void init(Context context) {

		this.context = context;
		this.target = null; // no target view is attached
		this.tabIndex = 0;

		// apply defaults, position is left
		this.badgePosition = 5;
		// Converted once here; at a density of 2.0, 5 dp gives 10 px for each side margin used
		// below.
		this.badgeMargin = this.dpToPx(5);
		this.badgeColor = Color.RED;

		// set default font
		this.setTypeface(Typeface.DEFAULT_BOLD);

		// set padding
		int paddingPixels = dpToPx(5);
		this.setPadding(paddingPixels, 0, paddingPixels, 0);

		// set default color
		this.setTextColor(Color.WHITE);

		// set the animations
		inAnimation = new AlphaAnimation(0, 1);
		inAnimation.setInterpolator(new DecelerateInterpolator());
		inAnimation.setDuration(200);

		outAnimation = new AlphaAnimation(1, 0);
		outAnimation.setInterpolator(new AccelerateInterpolator());
		outAnimation.setDuration(200);

		this.shown = false;

		if (this.target != null) {
			// set target layout params
			ViewGroup.LayoutParams layoutParams = this.target
					.getLayoutParams();
			ViewParent targetParent = this.target.getParent();
			LinearLayout container = new LinearLayout(this.context);

			if (this.target instanceof TabWidget) {
				this.target = ((TabWidget) this.target)
						.getChildTabViewAt(this.tabIndex);
				((ViewGroup) this.target).addView(container,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
				this.setVisibility(View.GONE);
				container.addView(this);
			} else {
				ViewGroup targetContainer = (ViewGroup) targetParent;

				int targetDex = targetContainer.indexOfChild(this.target);
				targetContainer.removeView(this.target);
				targetContainer.addView(container, targetDex, layoutParams);
				container.addView(this.target);
				this.setVisibility(View.GONE);
				container.addView(this);
				targetContainer.invalidate();
			}
		} else {
			if (this.background == null) {
				// corner radius
				int pixels = dpToPx(8);
				// RoundRectShape takes eight radii, an x and y pair for each corner starting
				// top-left and going clockwise, so all four corners get the same 8 dp radius; the
				// null inset leaves the shape solid.
				float[] roundedCorners = new float[] { pixels, pixels, pixels,
						pixels, pixels, pixels, pixels, pixels };
				RoundRectShape r = new RoundRectShape(roundedCorners, null, null);

				this.background = new ShapeDrawable(r);

				// The color is read only when the drawable is first made, so changing badgeColor
				// afterwards does not recolor it.
				this.background.getPaint().setColor(this.badgeColor);
			}

			this.setBackgroundDrawable(this.background);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// set badge position
			switch (this.badgePosition) {
			// Codes 1 to 6 map to a corner or a side, and each case puts the margin only on the
			// edges the badge hugs. Any other code leaves the params with no gravity and no
			// margins.
			case 1: // top-left
				params.gravity = Gravity.TOP | Gravity.LEFT;
				params.setMargins(badgeMargin, badgeMargin, 0, 0);
				break;
			case 2: // top-right
				params.gravity = Gravity.TOP | Gravity.RIGHT;
				params.setMargins(0, badgeMargin, badgeMargin, 0);
				break;
			case 3: // bottom-left
				params.gravity = Gravity.BOTTOM | Gravity.LEFT;
				params.setMargins(badgeMargin, 0, 0, badgeMargin);
				break;
			case 4: // bottom-right
				params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				params.setMargins(0, 0, badgeMargin, badgeMargin);
				break;
			// The default set in init: left edge, centered vertically, with the margin on the left
			// only.
			case 5: // left
				params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				params.setMargins(badgeMargin, 0, 0, 0);
				break;
			case 6: // right
				params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				params.setMargins(0, 0, badgeMargin, 0);
				break;
			default:
				break;
			}

			// The gravity set above is LinearLayout child gravity, which a LinearLayout parent
			// reads when placing the badge.
			this.setLayoutParams(params);
			this.setVisibility(View.VISIBLE);
			this.shown = true;
		}
	}

	/**
	 * description: to px
	 * 
	 * @param dips
	 * @return
	 */
	private int dpToPx(int dips) {
		// applyDimension multiplies by the display density and the cast truncates, so 5 dp at
		// density 1.5 is 7.5 and becomes 7 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dips, getResources().getDisplayMetrics());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#isShown()
	 */
	@Override
	public boolean isShown() {
		// Returns the flag set in init rather than walking the parent chain as View.isShown does,
		// so a badge inside a hidden parent still reports true.
		return this.shown;
	}
}
