/*
 * Timeline of contact recovery points loaded by ListRecoverContactRequest, with pull-down refresh
 * only. onDataLoaded marks the first past entry of each year with a divider. For years other than
 * the current one it also adds a year label. lastYear carries across appended pages until
 * onBeforeRefresh resets it for a full reload. Tapping a row at index 1 or later opens
 * ContactRecoverFragment with that entry's id.
 */
package com.renrilin.sync.util.fragments.impl;

import android.os.Bundle;
import android.view.View;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.activities.MyFragmentActivity;
import com.renrilin.sync.util.fragments.base.ItemBinder;
import com.renrilin.sync.util.fragments.base.ListRefreshFragment;
import com.renrilin.sync.util.pojo.RecoverContact;
import com.renrilin.sync.util.protocol.ListProtocol;
import com.renrilin.sync.util.request.ListRecoverContactRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.util.Calendar;
import java.util.List;

public class RecoverContactFragment extends ListRefreshFragment {

	/**
	 * Year of the last grouped entry; 0 means none yet, so the first non-current entry always
	 * starts a group.
	 */
	private int lastYear;

	/**
	 * Read once when the class loads, so it keeps the year that was current at that moment for the
	 * rest of the process.
	 */
	private static final int CURRENT_YEAR;

	static {
		final Calendar calendar = Calendar.getInstance();
		CURRENT_YEAR = calendar.get(Calendar.YEAR);
	}

	public RecoverContactFragment() {
		this.lastYear = 0;
	}

	@Override
	protected final int getTopLayoutRes() {
		return R.layout.item_contact_recover_top;
	}

	@Override
	protected final int getTitleBackgroundColor() {
		return R.color.blue;
	}

	@Override
	protected final int getLeftButtonIcon() {
		return R.drawable.back_white;
	}

	@Override
	protected final int getLeftTextRes() {
		return R.string.main_contact;
	}

	@Override
	protected final int getTitleButtonTextColor() {
		return getResources().getColor(R.color.theme_module_page_back_btn);
	}

	@Override
	protected final int getTitleShadowVisibility() {
		return View.INVISIBLE;
	}

	@Override
	protected final Mode getRefreshMode() {
		return Mode.PULL_FROM_START;
	}

	@Override
	protected final void onBeforeRefresh() {
		super.onBeforeRefresh();
		lastYear = 0;
	}

	@Override
	protected final ListProtocol createLoader() {
		return new ListRecoverContactRequest();
	}

	@Override
	protected final int getItemLayoutRes() {
		return R.layout.item_contact_recover;
	}

	@Override
	protected final void onRowClick(int position, Object object) {
		final RecoverContact model = (RecoverContact) object;
		super.onRowClick(position, model);
		// Index 0, the first list entry, opens nothing.
		if (position > 0) {
			final Bundle args = new Bundle();
			args.putInt("id", model.id);
			MyFragmentActivity.startWithArgs(getFragmentActivity(), ContactRecoverFragment.class, args);
		}
	}

	@Override
	protected final void onDataLoaded(List<?> models) {
		super.onDataLoaded(models);
		// Unchecked cast: every model must be a RecoverContact. Example: years Y, Y, Y-2 with Y as
		// the current year give dividers on the first and third entries and a year label only on
		// the third.
		for (RecoverContact model : (List<RecoverContact>) models) {
			// Current entries neither start a group nor change lastYear.
			if (!model.isCurrent) {
				if (model.year != lastYear) {
					model.showDividerLine = true;
					model.showYear = model.year != CURRENT_YEAR;
					lastYear = model.year;
				}
			}
		}
	}

	@Override
	protected final void onTopViewCreated(View topView) {
		super.onTopViewCreated(topView);

		// getDimension returns pixels as a float, truncated here; only the bottom padding is
		// replaced.
		int paddingBottom = (int) (getFragmentActivity().getResources().getDimension(R.dimen.top_panel_padding_y));
		topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop(), topView.getPaddingRight(), paddingBottom);
	}

	@Override
	protected final ItemBinder createViewHolder(View view) {
		return new RecoverItemViewHolder(this, view);
	}

}
