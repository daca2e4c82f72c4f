// Stand-in for the Android support library's ViewPager (v4): a horizontal paging ViewGroup fed by a
// PagerAdapter. It keeps the current page and its neighbours, switches pages by code or by a horizontal
// drag/fling, and reports to its page change listener.
package android.support.v4.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

public class ViewPager extends ViewGroup {
	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private static final int STATE_IDLE = 0, STATE_DRAGGING = 1, STATE_SETTLING = 2;

	private static final class Item {
		Object object;
		int position;
	}

	private final ArrayList<Item> items = new ArrayList<Item>();
	private final int touchSlop;
	private final int minFlingVelocity;
	private PagerAdapter adapter;
	private OnPageChangeListener listener;
	private int current;
	private int scrollState;
	private boolean dragging;
	private float downX, downY, lastX;
	private VelocityTracker velocityTracker;
	private ObjectAnimator settleAnimator;

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledPagingTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
	}

	public void setAdapter(PagerAdapter adapter) {
		// Items of a previous adapter are neither destroyed nor dropped here, unlike the library,
		// which hands them back and removes their views.
		this.adapter = adapter;
		current = 0;
		requestLayout();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setCurrentItem(int item) {
		// Always jumps without animation; the library's setCurrentItem animates once the pager has
		// been laid out.
		setCurrent(item, false);
	}

	private void setCurrent(int item, boolean smooth) {
		int count = adapter == null ? 0 : adapter.getCount();
		item = Math.max(0, Math.min(item, count - 1));
		boolean changed = item != current;
		current = item;
		int x = item * pageWidth();
		stopSettling();
		if (smooth && getWidth() > 0) {
			setScrollState(STATE_SETTLING);
			settleAnimator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x);
			settleAnimator.setInterpolator(new DecelerateInterpolator());
			settleAnimator.setDuration(300);
			settleAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					setScrollState(STATE_IDLE);
				}
			});
			settleAnimator.start();
		} else {
			scrollTo(x, 0);
			setScrollState(STATE_IDLE);
		}
		requestLayout();
		if (changed && listener != null) {
			listener.onPageSelected(item);
		}
	}

	private void stopSettling() {
		if (settleAnimator != null) {
			settleAnimator.cancel();
			settleAnimator = null;
		}
	}

	private int pageWidth() {
		return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
	}

	private Item itemAt(int position) {
		for (Item item : items) {
			if (item.position == position) {
				return item;
			}
		}
		return null;
	}

	private Item itemFor(View child) {
		for (Item item : items) {
			if (adapter.isViewFromObject(child, item.object)) {
				return item;
			}
		}
		return null;
	}

	// Keeps the current page and one page on each side; the others are handed back to the adapter.
	private void populate() {
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		int first = Math.max(0, current - 1);
		int last = Math.min(count - 1, current + 1);
		adapter.startUpdate(this);
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			if (item.position < first || item.position > last) {
				adapter.destroyItem(this, item.position, item.object);
				items.remove(i);
			}
		}
		for (int position = first; position <= last; position++) {
			if (itemAt(position) == null) {
				Item item = new Item();
				item.position = position;
				item.object = adapter.instantiateItem(this, position);
				items.add(item);
			}
		}
		adapter.finishUpdate(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		populate();
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthSpec, heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = pageWidth();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Item item = adapter == null ? null : itemFor(child);
			if (item != null) {
				int left = getPaddingLeft() + item.position * width;
				child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			}
		}
		if (!dragging && (settleAnimator == null || !settleAnimator.isRunning())) {
			scrollTo(current * width, 0);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int width = pageWidth();
		if (listener != null && width > 0) {
			int position = l / width;
			int offset = l - position * width;
			listener.onPageScrolled(position, offset / (float) width, offset);
		}
	}

	private void setScrollState(int state) {
		if (scrollState != state) {
			scrollState = state;
			if (listener != null) {
				listener.onPageScrollStateChanged(state);
			}
		}
	}

	private boolean canPage() {
		return adapter != null && adapter.getCount() > 0 && pageWidth() > 0;
	}

	private void startDragIfNeeded(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
			dragging = true;
			lastX = ev.getX();
			stopSettling();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			setScrollState(STATE_DRAGGING);
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canPage()) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				startDragIfNeeded(ev);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canPage()) {
			return false;
		}
		trackVelocity(ev);
		int width = pageWidth();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				startDragIfNeeded(ev);
				if (dragging) {
					int max = (adapter.getCount() - 1) * width;
					int x = (int) Math.max(0, Math.min(max, getScrollX() + lastX - ev.getX()));
					scrollTo(x, 0);
					lastX = ev.getX();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					int page = getScrollX() / width;
					float offset = (getScrollX() - page * width) / (float) width;
					velocityTracker.computeCurrentVelocity(1000);
					float velocity = velocityTracker.getXVelocity();
					int target;
					if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
						target = current;
					} else if (Math.abs(velocity) > minFlingVelocity) {
						target = velocity < 0 ? page + 1 : page;
					} else {
						target = Math.round(page + offset);
					}
					dragging = false;
					setCurrent(target, true);
				}
				velocityTracker.recycle();
				velocityTracker = null;
				return true;
		}
		return true;
	}
}
