package com.renrilin.sync.util.fragments.impl.component;

import android.support.v4.view.ViewPager;

/**
 * Moves the indicator bar with the pager and highlights the tab of the page shown.
 */
final class IndicatorPageListener implements ViewPager.OnPageChangeListener {
	private ViewPagerIndicator indicator;

	IndicatorPageListener(ViewPagerIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		indicator.onPageScrolled(position, positionOffset);
	}

	@Override
	public final void onPageSelected(int position) {
		// All tabs are reset before one is highlighted, so the previous tab does not stay
		// highlighted.
		ViewPagerIndicator.resetTextColors(indicator);
		indicator.highlightTab(position);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
