package com.renrilin.sync.util.fragments.impl.component;

import android.view.View;

/**
 * A click on a tab shows its page.
 */
final class ViewPagerIndicatorClickListener implements View.OnClickListener {
	private ViewPagerIndicator indicator;
	/**
	 * The page this tab shows. It is fixed at construction, so every click jumps to the same page.
	 */
	private int index;

	ViewPagerIndicatorClickListener(ViewPagerIndicator indicator, int index) {
		this.indicator = indicator;
		this.index = index;
	}

	@Override
	public final void onClick(View view) {
		indicator.viewPager.setCurrentItem(index);
	}
}
