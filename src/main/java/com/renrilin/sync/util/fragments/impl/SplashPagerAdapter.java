/*
 * PagerAdapter whose pages are the View objects in SplashFragment.pages. Each page's key object is
 * the view itself, so isViewFromObject compares by identity. Items are added to and removed from
 * the container by their list position.
 */
package com.renrilin.sync.util.fragments.impl;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class SplashPagerAdapter extends PagerAdapter {
	private SplashFragment owner;

	SplashPagerAdapter(SplashFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public final int getCount() {
		return this.owner.pages.size();
	}

	@Override
	public final int getItemPosition(Object object) {
		// Returns the page's index in the current list.
		return this.owner.pages.indexOf(object);
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View guidePage = (View) this.owner.pages.get(position);
		container.addView(guidePage);
		return guidePage;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) this.owner.pages.get(position));
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
