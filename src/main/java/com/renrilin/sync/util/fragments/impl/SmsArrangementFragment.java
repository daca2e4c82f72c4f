package com.renrilin.sync.util.fragments.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.base.BaseFragment;
import com.renrilin.sync.util.fragments.impl.holder.SmsArrangementPanel;
import com.renrilin.sync.util.fragments.impl.holder.SmsActionTask;
import com.renrilin.sync.util.utils.SyncToggle;

/**
 * SMS arrangement: lists the threads of numbers that are not contacts (SmsArrangementPanel) and
 * deletes the selected ones, or all of them.
 */
public class SmsArrangementFragment extends BaseFragment {
	private SmsArrangementPanel panel;

	@Override
	protected final int getTitleBackgroundColor() {
		return R.color.icon_green;
	}

	@Override
	protected final int getTitleButtonTextColor() {
		return getResources().getColor(R.color.theme_module_page_back_btn);
	}

	@Override
	protected final int getLeftButtonIcon() {
		return R.drawable.back_white;
	}

	@Override
	protected final int getLeftTextRes() {
		return R.string.main_sms;
	}

	@Override
	protected final int getTitleShadowVisibility() {
		return View.INVISIBLE;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pull_2_refresh_list_view, null);
		initTitleBar(view);
		panel = new SmsArrangementPanel(getFragmentActivity(), this);
		panel.init(inflater, view, this);
		return view;
	}

	@Override
	protected final void onButtonClick(int viewId) {
		super.onButtonClick(viewId);
		switch (viewId) {
			case R.id.retrive_seleted_layout:
				// With nothing selected the user gets a hint and no dialog.
				if (panel.selectedItems.isEmpty()) {
					SyncToggle.showToastResource(R.string.please_select_permanent_delete_sms);
				} else {
					// selectionMode tells SmsActionTask what to delete: 1 means the selected
					// threads, 2 means every listed thread.
					panel.selectionMode = 1;
					panel.showDialog(getString(R.string.sure_to_delete_sms_threads, panel.selectedItems.size()), 1);
				}
				break;
			case R.id.retrive_all_layout:
				// An empty or missing list does nothing here, and no hint is shown.
				if (panel.items != null && !panel.items.isEmpty()) {
					panel.selectionMode = 2;
					panel.showDialog(getString(R.string.sure_to_delete_sms_threads, panel.items.size()), 1);
				}
				break;
			case R.id.ok:
				// The progress dialog (type 3) is shown before the task starts.
				panel.showDialog(null, 3);
				new SmsActionTask(panel).execute();
				break;
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// finished tells the panel's tasks that the screen is gone.
		panel.finished = true;
		panel.dismissDialog();
	}
}
