/*
 * First screen shown before sign-in: a ViewPager of splash pages with login and register buttons.
 * onCreateView fills the pages list, which SplashPagerAdapter reads for its count and views. Each
 * button opens its fragment in MyFragmentActivity. onDestroyView takes the pages off the pager and
 * empties the list.
 */
package com.renrilin.sync.util.fragments.impl;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrilin.sync.util.activities.MyFragmentActivity;
import com.renrilin.sync.util.fragments.base.BaseFragment;

import java.util.ArrayList;

public class SplashFragment extends BaseFragment {
	/**
	 * Shared with SplashPagerAdapter. A new list with one page is created in each onCreateView.
	 */
	ArrayList pages;
	private ViewPager pager;
	private PagerAdapter pageAdapter = new SplashPagerAdapter(this);

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View splashView = inflater.inflate(com.renrilin.sync.util.R.layout.fragment_splash, null);
		this.pager = (ViewPager) splashView.findViewById(com.renrilin.sync.util.R.id.viewPager);
		this.pages = new ArrayList();
		View tutorialPage = inflater.inflate(com.renrilin.sync.util.R.layout.fragment_splash_page, null);
		((ImageView) tutorialPage.findViewById(com.renrilin.sync.util.R.id.top))
				.setImageResource(com.renrilin.sync.util.R.drawable.loading_page);
		// The list must be filled before setAdapter, because the pager asks the adapter for its
		// count and items from this list.
		this.pages.add(tutorialPage);
		this.pager.setAdapter(this.pageAdapter);

		int[] onClickButtonIds = new int[]{com.renrilin.sync.util.R.id.btn_login, com.renrilin.sync.util.R.id.btn_register};
		this.setClickListeners(splashView, onClickButtonIds);
		return splashView;
	}

	@Override
	protected final void onButtonClick(int id) {
		Class fragmentClass = null;
		// An empty argument bundle is always passed to the started fragment.
		Bundle args = new Bundle();
		switch (id) {
			case com.renrilin.sync.util.R.id.btn_login : {
				fragmentClass = LoginFragment.class;
				break;
			}
			case com.renrilin.sync.util.R.id.btn_register : {
				fragmentClass = RegisterFragment.class;
				break;
			}
		}
		// Ids other than the two buttons leave fragmentClass null, so nothing is started.
		if (fragmentClass != null) {
			MyFragmentActivity.startWithArgs(this.getActivity(), fragmentClass, args);
		}
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		if (this.pager != null) {
			this.pager.removeAllViews();
		}
		// Clearing the list leaves the adapter with a count of 0.
		this.pages.clear();
	}
}
