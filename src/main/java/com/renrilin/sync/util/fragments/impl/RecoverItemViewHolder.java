/*
 * Binds a RecoverContact row by switching between a summary panel for the current contacts and a
 * detail panel for a past recovery point.
 */
package com.renrilin.sync.util.fragments.impl;

import android.view.View;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.base.ItemBinder;
import com.renrilin.sync.util.pojo.RecoverContact;

final class RecoverItemViewHolder implements ItemBinder {
	private TextView dateView;
	private TextView deviceView;
	private TextView yearView;
	private TextView contactNumView;
	private TextView groupNumView;
	private View contactSpace;
	private View yearPanel;

	private View contentPanel;
	private TextView curDetailView;
	private View curPanel;

	private RecoverContactFragment fragment;

	public RecoverItemViewHolder(RecoverContactFragment fragment, View view) {
		this.fragment = fragment;
		this.dateView = (TextView) view.findViewById(R.id.recover_date);
		this.deviceView = (TextView) view.findViewById(R.id.recover_device_name);
		this.yearView = (TextView) view.findViewById(R.id.year);
		this.contactNumView = (TextView) view.findViewById(R.id.recover_contact_num);
		this.groupNumView = (TextView) view.findViewById(R.id.recover_group_num);
		this.curDetailView = (TextView) view.findViewById(R.id.cur_contact_detail);
		this.curPanel = view.findViewById(R.id.recover_content_panel_cur);
		this.contentPanel = view.findViewById(R.id.recover_content_panel);
		this.contactSpace = view.findViewById(R.id.recover_contact_space);
		this.yearPanel = view.findViewById(R.id.recover_year);
	}

	@Override
	public final void bind(Object object) {
		RecoverContact model = (RecoverContact) object;
		curPanel.setVisibility(model.isCurrent ? View.VISIBLE : View.GONE);
		contentPanel.setVisibility(model.isCurrent ? View.GONE : View.VISIBLE);
		if (model.isCurrent) {
			// Fills the recover_contact_cur_detail format with the contact count, then the
			// category count.
			curDetailView.setText(fragment.getString(R.string.recover_contact_cur_detail, model.contactSize, model.categoriesSize));
		} else {
			// Only past entries set the year, divider and detail views; for a current entry they
			// keep recycled values inside the hidden panel.
			yearView.setVisibility(model.showYear ? View.VISIBLE : View.GONE);
			// A group start shows the year panel in place of the plain spacer; inside it, the year
			// text appears only when RecoverContactFragment set showYear.
			contactSpace.setVisibility(model.showDividerLine ? View.GONE : View.VISIBLE);
			yearPanel.setVisibility(model.showDividerLine ? View.VISIBLE : View.GONE);
			// Appending an empty string turns the numbers into text, because setText with a bare
			// int would look up a string resource.
			yearView.setText(model.year + "");
			dateView.setText(model.time2show);
			deviceView.setText(model.deviceName);
			contactNumView.setText(model.contactSize + "");
			groupNumView.setText(model.categoriesSize + "");
		}
	}
}
