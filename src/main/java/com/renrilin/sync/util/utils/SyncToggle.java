package com.renrilin.sync.util.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.fragments.impl.component.ToggleState;

/**
 * Toasts, callable from any thread: each is shown on the main thread with the application context.
 * An instance drives the main screen's sync button (state_progress): it spins while a sync runs.
 */
public class SyncToggle {
	/**
	 * Bound to the main looper, so the show methods work from any thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private View button;
	private ToggleState state = ToggleState.ENABLE;
	private boolean syncing;

	/** A button for the given main screen. */
	public static SyncToggle getInstance(Context context, View rootView) {
		SyncToggle toggle = new SyncToggle();
		// Null when the root view has no state_progress; every method then skips the view.
		toggle.button = rootView.findViewById(R.id.state_progress);
		return toggle;
	}

	public void startSync() {
		// Starting a second time does not restart the animation.
		if (!syncing && button != null) {
			button.startAnimation(AnimationUtils.loadAnimation(button.getContext(), R.anim.loading_animation));
		}
		// The syncing flag is recorded even when there is no button.
		syncing = true;
	}

	public void stopSync() {
		syncing = false;
		if (button != null) {
			button.clearAnimation();
		}
	}

	public boolean isSyncing() {
		return syncing;
	}

	public void setEnabled(boolean enabled) {
		// state always follows enabled here. setState can set other states without touching the
		// button.
		state = enabled ? ToggleState.ENABLE : ToggleState.UNABLE;
		if (button != null) {
			button.setEnabled(enabled);
		}
	}

	public ToggleState getState() {
		return state;
	}

	public void setState(ToggleState state) {
		this.state = state;
	}

	public void release() {
		stopSync();
		// Drops the view so the toggle no longer holds the screen. After this, later calls have no
		// view to touch.
		button = null;
	}

	public static void showToast(String text) {
		show(text, false);
	}

	public static void showToastResource(int resId) {
		// The string is resolved on the calling thread; only the toast itself goes to the main
		// thread.
		show(SyncApp.getInstance().getString(resId), false);
	}

	public static void showCenteredToast(String text) {
		show(text, true);
	}

	public static void showCenteredToastResource(int resId) {
		show(SyncApp.getInstance().getString(resId), true);
	}

	private static void show(final String text, final boolean centered) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Uses the application context, so the toast still shows after the screen that
				// asked for it is gone.
				Toast toast = Toast.makeText(SyncApp.getInstance(), text, Toast.LENGTH_SHORT);
				if (centered) {
					toast.setGravity(Gravity.CENTER, 0, 0);
				}
				toast.show();
			}
		});
	}
}
