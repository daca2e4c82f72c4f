/*
 * Base screen that places a subclass layout inside a pull-to-refresh scroll view and loads one
 * result object for it. When a user is present and createLoader returns a request, pulling from
 * the top is enabled, ScrollRefreshListener sends the request, and ScrollRefreshStarter triggers a
 * first refresh 200 ms after the view is created. ScrollLoadCallback stores the result in data and
 * then calls onDataReady.
 */
package com.renrilin.sync.util.fragments.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.activities.MyFragmentActivity;
import com.renrilin.sync.util.fragments.impl.LoginFragment;
import com.renrilin.sync.util.protocol.BaseProtocol;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public abstract class ScrollRefreshFragment extends BaseFragment {
	BaseProtocol loader;
	PullToRefreshScrollView scrollView;
	private PullToRefreshBase.OnRefreshListener refreshListener = new ScrollRefreshListener(this);
	private ScrollView innerScrollView;
	protected Object data;
	/**
	 * Set by ScrollRefreshListener and cleared by ScrollLoadCallback, so a second pull sends no
	 * second request.
	 */
	boolean loading;

	protected abstract void onDataReady();

	protected abstract int getLayoutRes();

	/**
	 * The request that loads the screen's data; without one (the default) pulling stays off.
	 */
	protected BaseProtocol createLoader() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pull_2_refresh_scroll_view, null);

		initTitleBar(view);

		scrollView = (PullToRefreshScrollView)view.findViewById(R.id.scroll_view);
		innerScrollView = scrollView.getRefreshableView();
		innerScrollView.setBackgroundColor(getResources().getColor(R.color.theme_bg));
		innerScrollView.setFadingEdgeLength(0);

		// Inflates the subclass layout straight into the inner ScrollView; a ScrollView takes one
		// direct child, so the layout needs a single root.
		LayoutInflater.from(getFragmentActivity()).inflate(getLayoutRes(), innerScrollView);

		// Without a user, createLoader is not called and login opens, which leaves loader null and
		// disables pulling below.
		if (user != null) {
			loader = createLoader();
		} else {
			MyFragmentActivity.start(getFragmentActivity(), LoginFragment.class);
		}
		if (loader == null) {
			scrollView.setMode(Mode.DISABLED);
		} else {
			loader.setListener(new ScrollLoadCallback(this));
			scrollView.setMode(Mode.PULL_FROM_START);
			scrollView.setOnRefreshListener(refreshListener);
			scrollView.postDelayed(new ScrollRefreshStarter(this), 200);
		}
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		// Clicks reach BaseFragment only while the scroll view is at rest, so a tap during a pull
		// or a refresh is dropped.
		if (scrollView == null || scrollView.getState().equals(State.RESET)) {
			super.onClick(view);
		}
	}

}
