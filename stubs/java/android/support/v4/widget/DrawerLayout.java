// Stand-in for the Android support library's DrawerLayout (v4): a content child plus one drawer child
// (layout_gravity start) that slides in from the left edge, over a dimmed content.
package android.support.v4.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
	private final int touchSlop;
	private final int edgeSize;
	private Drawable shadow;
	private float offset;
	private boolean open;
	private boolean dragging;
	private float downX, downY, downOffset;
	private ValueAnimator animator;

	public DrawerLayout(Context context) {
		this(context, null);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
	}

	public void setDrawerShadow(int shadowRes, int gravity) {
		// The gravity is ignored: the one shadow goes on the start drawer, unlike the library,
		// which keeps one per edge.
		shadow = getContext().getDrawable(shadowRes);
		invalidate();
	}

	public void openDrawer(int gravity) {
		settle(1f);
	}

	public boolean isDrawerOpen(int gravity) {
		// The gravity is ignored, and this is true from the moment opening starts; the library's
		// is true only once the drawer is fully open.
		return open;
	}

	private boolean isDrawer(View child) {
		int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
		return gravity != -1
				&& (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
	}

	private View drawer() {
		for (int i = 0; i < getChildCount(); i++) {
			if (isDrawer(getChildAt(i))) {
				return getChildAt(i);
			}
		}
		return null;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// The drawer takes the touches that fall on it, so they never reach the content below.
		if (isDrawer(child)) {
			child.setClickable(true);
		}
	}

	private void setOffset(float value) {
		offset = value;
		View drawer = drawer();
		if (drawer != null) {
			drawer.setTranslationX(-drawer.getWidth() * (1 - offset));
		}
		invalidate();
	}

	private void settle(float target) {
		open = target > 0;
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(offset, target);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		setOffset(offset);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (offset > 0) {
			if (!isDrawer(child)) {
				canvas.drawColor(((int) (0x99 * offset)) << 24);
			} else if (shadow != null) {
				int edge = (int) (child.getRight() + child.getTranslationX());
				int width = shadow.getIntrinsicWidth() > 0 ? shadow.getIntrinsicWidth() : edgeSize / 2;
				shadow.setBounds(edge, child.getTop(), edge + width, child.getBottom());
				shadow.setAlpha((int) (255 * offset));
				shadow.draw(canvas);
			}
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View drawer = drawer();
		if (drawer == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				downOffset = offset;
				dragging = false;
				// A touch on the dimmed content of an open drawer is ours: a tap closes the drawer.
				return open && ev.getX() > drawer.getWidth() * offset;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - downX);
				if ((open || downX < edgeSize) && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
					dragging = true;
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View drawer = drawer();
		if (drawer == null || drawer.getWidth() == 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				downOffset = offset;
				dragging = false;
				return open || downX < edgeSize;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					if (animator != null) {
						animator.cancel();
					}
					float value = downOffset + (ev.getX() - downX) / drawer.getWidth();
					setOffset(Math.max(0f, Math.min(1f, value)));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					settle(offset > 0.5f ? 1f : 0f);
				} else if (open) {
					settle(0f);
				}
				dragging = false;
				return true;
		}
		return true;
	}
}
