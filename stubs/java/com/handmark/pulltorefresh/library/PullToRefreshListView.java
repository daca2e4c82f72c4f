// Stand-in for the pull-to-refresh library's PullToRefreshListView: a ListView that can be pulled.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView list = new ListView(context);
		// One empty, unselectable header row before the list's rows (they start at position 1) and a footer row after.
		list.addHeaderView(new View(context), null, false);
		list.addFooterView(new View(context), null, false);
		return list;
	}

	// shown over the list while the list has no rows
	public final void setEmptyView(View emptyView) {
		if (emptyView.getParent() == null) {
			addView(emptyView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		getRefreshableView().setEmptyView(emptyView);
	}
}
