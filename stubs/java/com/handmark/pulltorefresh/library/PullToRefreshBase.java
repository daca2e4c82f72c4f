// Stand-in for the pull-to-refresh library's PullToRefreshBase. It wraps a scrollable view; pulling it past its start (or end) shows a header (or footer) and,
// once released past the header's height, refreshes and calls the listener.
package com.handmark.pulltorefresh.library;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	/**
	 * The library also has MANUAL_REFRESH_ONLY; it is missing here.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	/**
	 * The library also has MANUAL_REFRESHING and OVERSCROLLING states, which never occur here.
	 */
	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshBase refreshView);
	}

	// Two directions: a pull from the start, or a pull from the end.
	public interface OnRefreshListener2 {
		/**
		 * The library passes the pulled view to both methods; this stub passes no argument.
		 */
		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	// The header or footer shown while pulling: progress, state label and a "last updated" line.
	public static class LoadingLayout extends LinearLayout {
		private final ProgressBar progress;
		private final TextView label;
		private final TextView subLabel;
		private final String pullLabel;
		private final String releaseLabel;

		LoadingLayout(Context context, String pullLabel, String releaseLabel) {
			super(context);
			this.pullLabel = pullLabel;
			this.releaseLabel = releaseLabel;
			setGravity(Gravity.CENTER);
			setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density));
			progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			progress.setVisibility(INVISIBLE);
			addView(progress);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			texts.setPadding((int) (12 * getResources().getDisplayMetrics().density), 0, 0, 0);
			label = new TextView(context);
			subLabel = new TextView(context);
			subLabel.setVisibility(GONE);
			texts.addView(label);
			texts.addView(subLabel);
			addView(texts);
			show(State.RESET);
		}

		public void setLastUpdatedLabel(CharSequence lastUpdated) {
			subLabel.setText(lastUpdated);
			subLabel.setVisibility(TextUtils.isEmpty(lastUpdated) ? GONE : VISIBLE);
		}

		void show(State state) {
			label.setText(state == State.REFRESHING ? "Loading..." : state == State.RELEASE_TO_REFRESH ? releaseLabel : pullLabel);
			progress.setVisibility(state == State.REFRESHING ? VISIBLE : INVISIBLE);
		}
	}

	private final T refreshableView;
	private final LoadingLayout header;
	private final LoadingLayout footer;
	private final int touchSlop;
	private Mode mode = Mode.PULL_FROM_START;
	private State state = State.RESET;
	private OnRefreshListener listener;
	private OnRefreshListener2 listener2;
	private boolean dragging;
	private boolean fromStart;
	private float downX, downY;
	private ObjectAnimator animator;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context);
		header = new LoadingLayout(context, "Pull down to refresh", "Release to refresh");
		footer = new LoadingLayout(context, "Pull up to load more", "Release to load more");
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context);

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2 listener) {
		this.listener2 = listener;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	/**
	 * Returns only the header here; the library's proxy sets labels on header and footer alike.
	 */
	public final LoadingLayout getLoadingLayoutProxy() {
		return header;
	}

	public final State getState() {
		return state;
	}

	public final boolean isRefreshing() {
		return state == State.REFRESHING;
	}

	public final void onRefreshComplete() {
		setState(State.RESET);
		scrollSmoothly(0);
	}

	// shows the header and calls the listener as for a pull from the start.
	public final void setRefreshing() {
		if (state != State.REFRESHING) {
			refresh(mode != Mode.PULL_FROM_END);
		}
	}

	private void refresh(boolean start) {
		fromStart = start;
		setState(State.REFRESHING);
		scrollSmoothly(start ? -threshold(header) : threshold(footer));
		if (listener != null) {
			listener.onRefresh(this);
		} else if (listener2 != null) {
			if (start) {
				listener2.onPullDownToRefresh();
			} else {
				listener2.onPullUpToRefresh();
			}
		}
	}

	private void setState(State state) {
		this.state = state;
		if (state == State.RESET) {
			header.show(state);
			footer.show(state);
		} else {
			(fromStart ? header : footer).show(state);
		}
	}

	private int threshold(View loadingView) {
		return Math.max(loadingView.getHeight(), loadingView.getMinimumHeight());
	}

	private void scrollSmoothly(int y) {
		if (animator != null) {
			animator.cancel();
		}
		if (getScrollY() == y) {
			return;
		}
		animator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y);
		animator.setDuration(200);
		animator.start();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left;
		int height = bottom - top;
		header.layout(0, -header.getMeasuredHeight(), width, 0);
		footer.layout(0, height, width, height + footer.getMeasuredHeight());
	}

	private void checkPull(MotionEvent ev) {
		float dy = ev.getY() - downY;
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - downX)) {
			return;
		}
		if (dy > 0 && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && !refreshableView.canScrollVertically(-1)) {
			fromStart = true;
		} else if (dy < 0 && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && !refreshableView.canScrollVertically(1)) {
			fromStart = false;
		} else {
			return;
		}
		dragging = true;
		if (animator != null) {
			animator.cancel();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || state == State.REFRESHING) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
			checkPull(ev);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || state == State.REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging) {
					checkPull(ev);
				}
				if (dragging) {
					// The view follows the finger at half speed.
					int pulled = Math.round((downY - ev.getY()) / 2);
					int y = fromStart ? Math.min(0, pulled) : Math.max(0, pulled);
					scrollTo(0, y);
					setState(Math.abs(y) >= threshold(fromStart ? header : footer) ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					if (state == State.RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
						refresh(fromStart);
					} else {
						onRefreshComplete();
					}
				}
				return true;
		}
		return true;
	}
}
