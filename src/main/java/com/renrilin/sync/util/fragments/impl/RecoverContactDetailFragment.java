/*
 * Lists the contacts of one recovery for one change type, fed from outside instead of by a
 * request. createLoader returns null, so pulling stays disabled. Items arrive through
 * setPendingItems before the view exists, or through setItems afterwards. The type argument picks
 * the empty-list notice built in createHeaderView.
 */
package com.renrilin.sync.util.fragments.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.base.ItemBinder;
import com.renrilin.sync.util.fragments.base.ListRefreshFragment;
import com.renrilin.sync.util.protocol.ListProtocol;

import java.util.List;

public final class RecoverContactDetailFragment extends ListRefreshFragment {
	public static final String[] TYPES = { "add", "delete", "update" };
	private List<?> pendingItems;
	private String type;
	private View emptyView;

	@Override
	protected final ListProtocol createLoader() {
		return null;
	}

	@Override
	protected final int getItemLayoutRes() {
		return R.layout.item_contact_recover_detail;
	}

	@Override
	protected final View createHeaderView(LayoutInflater inflater) {
		emptyView = inflater.inflate(R.layout.item_contact_recover_empty, null);
		final TextView noticeView = (TextView)emptyView.findViewById(R.id.empty_notice);
		int resId = 0;
		if ("add".equals(type)) {
			resId = R.string.recover_contact_empty_add;
		} else if ("delete".equals(type)) {
			resId = R.string.recover_contact_empty_delete;
		} else if ("update".equals(type)) {
			resId = R.string.recover_contact_empty_update;
		}
		// An unknown or missing type leaves resId at 0 and keeps the layout's own notice text.
		if (resId > 0) {
			noticeView.setText(resId);
		}
		return emptyView;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		titleBar.setVisibility(View.GONE);

		// Items handed over before the view existed are applied here, after the adapter has been
		// created.
		if (pendingItems != null) {
			setItems(pendingItems);
		}

		return view;
	}

	@Override
	protected final void onArgumentsReceived(Bundle data) {
		super.onArgumentsReceived(data);
		// type must be set before onCreateView, because createHeaderView reads it.
		type = data.getString("type");
	}

	@Override
	protected final ItemBinder createViewHolder(View view) {
		return new ContactViewHolder(this, view);
	}

	@Override
	public final void setItems(List<?> models) {
		// Forced so that every call replaces the shown items instead of appending to them.
		reloading = true;
		super.setItems(models);
	}

	public final void setPendingItems(List<?> models) {
		this.pendingItems = models;
	}

}
