package com.renrilin.sync.util.fragments.impl.component;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shows the indicator with the dot of the selected page, and hides it again 3 s after the last
 * interaction (DelayedCheckTask).
 */
final class ImageViewerPageListener implements ViewPager.OnPageChangeListener {
	private ImageViewerLayout layout;

	ImageViewerPageListener(ImageViewerLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		// Dot i stands for page i, so the container needs exactly one child per page.
		for (int i = 0; i < layout.indicatorContainer.getChildCount(); i++) {
			layout.indicatorContainer.getChildAt(i).setSelected(i == position);
		}
		layout.indicatorContainer.setVisibility(View.VISIBLE);
		ImageViewerLayout.scheduleCheck(layout);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// 0 is idle: the hide is scheduled from there; dragging counts as interaction.
		if (state == 0) {
			ImageViewerLayout.scheduleCheck(layout);
		} else {
			ImageViewerLayout.updateLastInteraction(layout);
		}
	}
}
