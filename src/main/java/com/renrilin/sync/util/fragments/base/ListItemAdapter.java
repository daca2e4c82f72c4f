/*
 * Adapts the owning ListRefreshFragment's items list to a ListView. It inflates the fragment's row
 * layout only when no recycled row is offered, and it keeps the fragment-made ItemBinder in the
 * row's tag so later binds reuse it.
 */
package com.renrilin.sync.util.fragments.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrilin.sync.util.fragments.impl.adapter.BaseListAdapter;

public final class ListItemAdapter extends BaseListAdapter {
	private LayoutInflater inflater;
	private ListRefreshFragment fragment;

	public ListItemAdapter(ListRefreshFragment fragment) {
		this.fragment = fragment;
		inflater = LayoutInflater.from(fragment.getFragmentActivity());
	}

	@Override
	public final int getCount() {
		return fragment.items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Only the empty list is guarded and gives null; any other position goes straight to
		// items.get.
		return getCount() > 0 ? fragment.items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Object model = fragment.items.get(position);
		ItemBinder viewHolder;
		// A null convertView means no row to recycle, so the binder is created here and stored as
		// the tag that the else branch casts back.
		if (convertView == null) {
			convertView = inflater.inflate(fragment.getItemLayoutRes(), parent, false);
			viewHolder = fragment.createViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemBinder) convertView.getTag();
		}
		viewHolder.bind(model);
		return convertView;
	}

}
