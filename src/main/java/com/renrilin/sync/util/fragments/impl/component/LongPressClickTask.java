package com.renrilin.sync.util.fragments.impl.component;

import android.view.MotionEvent;

/**
 * Delivers the up event that WaveLinearLayout held back, which finishes the click.
 */
final class LongPressClickTask implements Runnable {
	private WaveLinearLayout layout;
	/**
	 * run passes this event to finishTouch, so it must be set before the task runs.
	 */
	MotionEvent event;

	LongPressClickTask(WaveLinearLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		layout.finishTouch(event);
	}
}
