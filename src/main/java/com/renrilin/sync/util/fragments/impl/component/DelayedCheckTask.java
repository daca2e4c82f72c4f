package com.renrilin.sync.util.fragments.impl.component;

import android.view.View;

/**
 * Hides the page indicator when nothing happened since the check was posted.
 */
final class DelayedCheckTask implements Runnable {
	private ImageViewerLayout layout;
	/**
	 * Holds the lastInteraction value taken when this check was scheduled.
	 */
	long startTime;

	DelayedCheckTask(ImageViewerLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		// Any interaction after scheduling changes lastInteraction, so an older check does
		// nothing.
		if (layout.lastInteraction == startTime) {
			layout.indicatorContainer.setVisibility(View.GONE);
		}
	}
}
