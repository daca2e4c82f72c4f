/*
 * Base screen that shows a pull-to-refresh list, optionally framed by top, bottom and left panels
 * supplied by subclasses, and fills it from a ListProtocol request. onCreateView builds the views
 * and the adapter, then setupLoader creates the request when a user is present and schedules a
 * first refresh 200 ms later through ListRefreshStarter. Pulling down calls refresh, which sets
 * reloading so setItems replaces the items; pulling up in ListRefreshListener clears reloading so
 * results are appended. The loading flag, shared with that listener and ListLoadCallback, blocks
 * overlapping requests until a callback clears it.
 */
package com.renrilin.sync.util.fragments.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.activities.MyFragmentActivity;
import com.renrilin.sync.util.fragments.impl.LoginFragment;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.protocol.ListProtocol;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public abstract class ListRefreshFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	protected boolean paused;
	public PullToRefreshListView refreshView;
	protected ListView listView;
	protected ListProtocol loader;
	public ListItemAdapter adapter;
	/**
	 * ListItemAdapter reads this list directly, so changes made outside setItems are not shown
	 * until notifyDataSetChanged is called.
	 */
	public ArrayList items = new ArrayList();
	protected boolean reloading;
	protected View topView;
	private View leftView;
	private View bottomView;
	private View headerView;
	/**
	 * Package-private so ListRefreshListener and ListLoadCallback can set and clear it; true while
	 * a request is in flight.
	 */
	boolean loading;

	private PullToRefreshBase.OnRefreshListener2 refreshListener = new ListRefreshListener(this);

	protected void onTopViewCreated(View topView) {
	}

	protected void onBottomViewCreated(View bottomView) {
	}

	protected void onLeftViewCreated(View leftView) {
	}

	/**
	 * Without a user this opens the login screen and loader keeps its previous value, which is
	 * null on the first setup and so disables pulling. Runs again from onUserChanged.
	 */
	private void setupLoader() {
		if (user != null) {
			loader = createLoader();
		} else {
			MyFragmentActivity.start(getFragmentActivity(), LoginFragment.class);
		}
		if (loader == null) {
			refreshView.setMode(Mode.DISABLED);
		} else {
			loader.setListener(new ListLoadCallback(this));
			refreshView.setMode(getRefreshMode());
			refreshView.setOnRefreshListener(refreshListener);
			startDelayedRefresh();
		}
	}

	/**
	 * Auto-refresh happens only when pulling from the top is allowed; a disabled or end-only mode
	 * gets no automatic load.
	 */
	private void startDelayedRefresh() {
		if (loader != null && refreshView != null) {
			Mode mode = refreshView.getMode();
			if (mode == Mode.BOTH || mode == Mode.PULL_FROM_START) {
				refreshView.postDelayed(new ListRefreshStarter(this), 200);
			}
		}
	}

	protected Mode getRefreshMode() {
		return Mode.BOTH;
	}

	/**
	 * Dereferences loader without a check, so it relies on setupLoader having created one, as it
	 * has whenever the refresh listener and starter are installed.
	 */
	public final void refresh() {
		if (!loading) {
			onBeforeRefresh();
			reloading = true;
			loading = true;
			loader.post();
		}
	}

	protected void onBeforeRefresh() {
	}

	protected abstract ListProtocol createLoader();

	protected abstract int getItemLayoutRes();

	protected View createHeaderView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout layout;
		View view = inflater.inflate(R.layout.fragment_pull_2_refresh_list_view, null);

		initTitleBar(view);
		int layoutRes = getTopLayoutRes();
		// A resource id of 0, the default, means no top panel; the bottom and left panels follow
		// the same rule.
		if (layoutRes > 0) {
			layout = (RelativeLayout) view.findViewById(R.id.topview);
			topView = inflater.inflate(layoutRes, layout, false);
			if (topView != null) {
				layout.addView(topView);
				onTopViewCreated(topView);
			}
		}
		layoutRes = getBottomLayoutRes();
		if (layoutRes > 0) {
			layout = (RelativeLayout) view.findViewById(R.id.bottomview);
			bottomView = inflater.inflate(layoutRes, layout, false);
			if (bottomView != null) {
				layout.addView(bottomView);
				onBottomViewCreated(bottomView);
			}
		}
		layoutRes = getLeftLayoutRes();
		if (layoutRes > 0) {
			layout = (RelativeLayout) view.findViewById(R.id.leftview);
			leftView = inflater.inflate(layoutRes, layout, false);
			if (leftView != null) {
				layout.addView(leftView);
				onLeftViewCreated(leftView);
			}
		}

		refreshView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		headerView = createHeaderView(inflater);
		if (headerView != null) {
			// The header serves as the list's empty view, shown only while there are no items.
			refreshView.setEmptyView(headerView);
		}
		listView = refreshView.getRefreshableView();
		listView.setDividerHeight(0);
		listView.setSelector(R.drawable.list_view_bg);
		listView.setFadingEdgeLength(0);
		getFragmentActivity();

		adapter = new ListItemAdapter(this);
		adapter.setOwner(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Runs last because it reconfigures refreshView, which must already be found.
		setupLoader();

		return view;
	}

	protected int getTopLayoutRes() {
		return 0;
	}

	protected int getBottomLayoutRes() {
		return 0;
	}

	protected int getLeftLayoutRes() {
		return 0;
	}

	protected void onRowClick(int position, Object object) {
	}

	@Override
	protected final void onUserChanged(User user) {
		super.onUserChanged(user);
		setupLoader();
	}

	protected void onDataLoaded(List<?> models) {
		// To be oveeride if any operation is required to the loaded result
	}

	protected abstract ItemBinder createViewHolder(View view);

	/**
	 * onDataLoaded sees the new models before they are merged. Example: with 20 items shown and
	 * reloading false, 10 results make 30 items; with reloading true they make 10.
	 */
	public void setItems(List<?> models) {
		onDataLoaded(models);
		if (reloading) {
			items.clear();
		}
		items.addAll(models);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public final void refreshItems(List<?> models) {
		setItems(models);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Only a resume that follows a pause refreshes; the first resume is covered by the refresh
		// that setupLoader schedules.
		if (paused) {
			paused = false;
			startDelayedRefresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onItemClick(AdapterView<?> view, View viewItem, int position, long id) {
		// Position 0 is rejected and position equal to the item count is allowed; with 5 items,
		// positions 1 to 5 map to indices 0 to 4.
		if (items != null && items.size() >= position && position > 0) {
			// List positions start one after the item indices
			final int index = position - 1;
			onRowClick(index, items.get(index));
		}
	}

}
