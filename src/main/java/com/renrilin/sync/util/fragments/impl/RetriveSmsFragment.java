/*
 * Lists deleted messages in a pull-to-refresh list and lets the user restore the selected numbers
 * or delete them permanently. It mirrors the contact screen: package-level listener, watcher and
 * runnable classes drive search mode, and keywords typed during a load are queued and replayed.
 * Each refresh builds a ListDeleteSmsRequest from the keyword and the phone numbers SmsHelper
 * finds for it by name. The ok button of the holder's dialog sends RecoverSmsRequest with
 * recoverType, and RetriveSmsCallback removes the handled rows. holder comes from
 * onTopViewCreated, and onDestroy marks it finished.
 */
package com.renrilin.sync.util.fragments.impl;

import android.content.Context;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.base.ItemBinder;
import com.renrilin.sync.util.fragments.base.ListLoadCallback;
import com.renrilin.sync.util.fragments.base.ListRefreshFragment;
import com.renrilin.sync.util.fragments.impl.holder.RetriveSmsHolder;
import com.renrilin.sync.util.fragments.impl.holder.RetriveSmsHolder.SmsRetriveType;
import com.renrilin.sync.util.fragments.impl.holder.RetriveSmsItemBinder;
import com.renrilin.sync.util.module.sms.SmsHelper;
import com.renrilin.sync.util.pojo.DeleteSms;
import com.renrilin.sync.util.protocol.ListProtocol;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.request.ListDeleteSmsRequest;
import com.renrilin.sync.util.protocol.request.RecoverSmsRequest;
import com.renrilin.sync.util.utils.SyncToggle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class RetriveSmsFragment extends ListRefreshFragment {

	private TextView secondDesc;
	/**
	 * "0" for restoring the selection, "1" for permanent deletion. It is set when a dialog opens
	 * and read on ok and in RetriveSmsCallback.
	 */
	String recoverType = "0";
	RetriveSmsHolder holder;
	/**
	 * Keywords typed while a refresh was running; onDataLoaded replays only the last one.
	 */
	List<String> searchHistory = new ArrayList<>();
	String keyword ="";
	private ResultListener callback = new RetriveSmsCallback(this);
	private TextWatcher searchWatcher = new SmsSearchWatcher(this);

	String getSearchText(EditText text) {
		return getTrimmedText(text);
	}

	/**
	 * Switches between the light search style and the green browse style, resetting keyword and
	 * selection. Unlike the contact screen, the adapter data is left as it is.
	 */
	void toggleSearchMode(boolean isSearchMode) {
		if (isSearchMode) {
			leftTextButton.setVisibility(View.INVISIBLE);
			editText.setVisibility(View.VISIBLE);
			setSearchVisible(true);
			rightButton.setImageResource(R.drawable.more_black);
			searchButton.setImageResource(R.drawable.search_black);
			leftButton.setImageResource(R.drawable.back_black);
			topView.setVisibility(View.GONE);
			titleBar.setBackgroundResource(R.color.white);
			titleShadow.setVisibility(View.VISIBLE);
			keyword = "";
			holder.clearSelected();
			holder.resetCounts();
		} else {
			editText.setVisibility(View.INVISIBLE);
			setSearchVisible(false);
			leftTextButton.setVisibility(View.VISIBLE);
			rightButton.setImageResource(R.drawable.more_white);
			searchButton.setImageResource(R.drawable.search_white);
			leftButton.setImageResource(R.drawable.back_white);
			topView.setVisibility(View.VISIBLE);
			titleBar.setBackgroundResource(R.color.icon_green);
			titleShadow.setVisibility(View.INVISIBLE);
			// Clearing the box fires SmsSearchWatcher, whose empty-text branch clears the list and
			// the counts.
			editText.setText("");
			keyword = "";
			holder.clearSelected();
		}
	}

	/**
	 * Empties the list, when one exists, and resets the selection and counts through the holder.
	 */
	void clearSearchResult() {
		if (items != null) {
			items.clear();
			adapter.notifyDataSetChanged();
		}

		holder.clearSelected();
		holder.resetCounts();
	}

	/**
	 * Queues the keyword before refreshing, so text typed during a running load is replayed by
	 * onDataLoaded rather than lost.
	 */
	void addSearchKeyword() {
		searchHistory.add(getTrimmedText(editText));
		if (!refreshView.isRefreshing()) {
			refresh();
		}
	}

	void clearListForSearch() {
		holder.clearSelected();
		holder.setSelectedCount("0");
		if (items != null) {
			items.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final int getTopLayoutRes() {
		return R.layout.item_retrive_delete_contacts_top;
	}

	@Override
	protected final int getBottomLayoutRes() {
		return R.layout.item_retrive_delete_contacts_bottom;
	}

	@Override
	protected final int getTitleBackgroundColor() {
		return R.color.icon_green;
	}

	@Override
	protected final int getLeftButtonIcon() {
		return R.drawable.back_white;
	}

	@Override
	protected final int getSearchButtonIcon() {
		return R.drawable.search_white;
	}

	@Override
	protected final int getLeftTextRes() {
		return R.string.main_sms;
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
	protected final View.OnClickListener getSearchClickListener() {
		return new SmsActionClickListener(this);
	}

	@Override
	protected final View.OnClickListener getDefaultClickListener() {
		return new SmsBackClickListener(this);
	}

	@Override
	protected final PullToRefreshBase.Mode getRefreshMode() {
		return PullToRefreshBase.Mode.BOTH;
	}

	@Override
	protected final void onBeforeRefresh() {
		super.onBeforeRefresh();
		holder.clearSelected();
		loader = createLoader();
		loader.setListener(new ListLoadCallback(this));
	}

	/**
	 * The request gets both the keyword and the numbers SmsHelper maps to that keyword by name.
	 * SmsHelper.getInstance is called with the activity first, and its return value is not kept.
	 */
	@Override
	protected final ListProtocol createLoader() {
		SmsHelper.getInstance(getFragmentActivity());
		List<String> numbers = SmsHelper.getPhonesByName(keyword);
		return new ListDeleteSmsRequest(keyword,numbers);
	}

	@Override
	protected final int getItemLayoutRes() {
		return R.layout.item_retrive_delete_contacts;
	}

	/**
	 * Removes every row whose number is in holder.selectedList. It iterates over a copy of items,
	 * so removals do not disturb the loop. Example: with "123" selected, all shown messages from
	 * "123" disappear.
	 */
	public final void removeSelectedSms() {

		List<String> selectedNumbers = new ArrayList<String>(holder.selectedList);
		List<DeleteSms> allSms = new ArrayList<DeleteSms>(items);
		if(items != null){
			for(DeleteSms sms :allSms){
			    if(selectedNumbers.contains(sms.getNumber())){
			    	items.remove(sms);
				}
			}
		}
	}

	@Override
	protected final void onRowClick(int position, Object itemData) {
		DeleteSms sms = (DeleteSms) itemData;
		super.onRowClick(position, sms);
		sms.setCheck(!sms.isCheck());
		adapter.notifyDataSetChanged();
	}

	@Override
	protected final void onDataLoaded(List data) {
		super.onDataLoaded(data);

		// drop messages whose number is already shown in the list
		if(items !=null && data != null && !reloading){
			// Rows are matched by number alone, so a newly loaded number that is already shown is
			// dropped. The copy of data keeps the removals from breaking the loop.
			for (DeleteSms d : new ArrayList<DeleteSms>((List<DeleteSms>) data)) {
				for(DeleteSms s :(ArrayList<DeleteSms>)items){
					if(s.getNumber().equals(d.getNumber())){
						data.remove(d);
					}
				}
			}
		}

		if (data != null && data.size() > 0) {
			// The first row's count stands for the total; an empty reload sets it to zero.
			holder.setAllCount(((DeleteSms) data.get(0)).getCount());
		} else if (reloading) {
			holder.setAllCount("0");
		}
		holder.setSelectedCount("0");
		// Replays the newest queued keyword only when no refresh is running and search mode is on,
		// then empties the queue.
		if(searchHistory != null && searchHistory.size()>0 && !refreshView.isRefreshing() && editText.getVisibility() == View.VISIBLE){
			keyword=searchHistory.get(searchHistory.size()-1);
			refresh();
            searchHistory.clear();
		}
		// An empty box in search mode triggers a delayed search-button click, which ends in
		// clearSearchResult through SmsActionClickListener.
		if(editText.getVisibility() == View.VISIBLE&&getTrimmedText(editText).isEmpty()){
			new Handler().postDelayed(new SmsSearchClickRunnable(this), 100);
		}
		// toggling stack-from-bottom moves the list back to the top
		if (reloading) {
			ListView listView = refreshView.getRefreshableView();
            if (!listView.isStackFromBottom()) {
                listView.setStackFromBottom(true);
            }
            listView.setStackFromBottom(false);
        }
	}

	/**
	 * Leaving search mode consumes the back press and reloads the list; outside search mode it
	 * returns true.
	 */
	@Override
	public final boolean canGoBack() {
		setSearchVisible(false);
		if (editText.getVisibility() == View.VISIBLE) {
			toggleSearchMode(false);
			refresh();
			return false;
		}
		return true;
	}

	@Override
	protected final void onTopViewCreated(View view) {
		super.onTopViewCreated(view);
		// holder is created here, before onBottomViewCreated and createViewHolder use it.
		holder = new RetriveSmsHolder(getFragmentActivity(), this);
		holder.styleTitleBar(view);

		secondDesc = (TextView) view.findViewById(R.id.second_desc);
		secondDesc.setText(R.string.retrive_sms_hint);

		rightButton.setOnClickListener(this);
		editText.addTextChangedListener(searchWatcher);
	}

	@Override
	protected final void onBottomViewCreated(View bottomView) {
		super.onBottomViewCreated(bottomView);
		holder.bindButtons(bottomView);
	}


	/**
	 * Showing the box focuses it and opens the keyboard; hiding it closes the keyboard through the
	 * window token. Nothing happens while editText is null.
	 */
	public final void setSearchVisible(boolean visible) {
		if (editText != null) {
			if (visible) {
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) editText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, 0);
			} else {
				InputMethodManager imm = (InputMethodManager) getFragmentActivity()
						.getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		}
	}
	@Override
	protected final ItemBinder createViewHolder(View convertView) {
		holder.itemHolder = new RetriveSmsItemBinder(holder, convertView);
		return holder.itemHolder;
	}

	@Override
	protected final void onButtonClick(int viewId) {
		super.onButtonClick(viewId);
		String dialogMsg = getResources().getString(R.string.sure_to_recovery_sms);

		switch (viewId) {
				case R.id.retrive_seleted_layout:
					// Ignored while the total reads as the holder's formatted zero. The
					// placeholder in the dialog text receives the number of selected entries.
					if (!holder.getAllCountText().equals(RetriveSmsHolder.formatCount("0"))) {
						recoverType = "0";
						 dialogMsg = getResources().getString(R.string.sure_to_recovery_sms);
						if (holder.selectedList != null
							 && holder.selectedList.size() > 0) {
							 String dialog = String.format(dialogMsg, holder.selectedList.size() + "");
							 holder.showRetrieveDialog(SmsRetriveType.RETRIVE,
							 dialog);
						 } else {
							 SyncToggle.showToastResource(R.string.please_select_recovery_sms);
						 }
					}
					break;

				// Despite the layout id, this branch prepares a permanent delete of the selection
				// and needs at least one selected entry.
				case R.id.retrive_all_layout:
					if (!holder.getAllCountText().equals(RetriveSmsHolder.formatCount("0"))) {
						recoverType = "1";
						dialogMsg = getResources().getString(R.string.sure_to_delete_sms_permanent);
						if (holder.selectedList != null
							&& holder.selectedList.size() > 0) {
							String dialog = String.format(dialogMsg, holder.selectedList.size() + "");
							holder.showRetrieveDialog(SmsRetriveType.PERMANENT_DELETE, dialog);
						} else {
							SyncToggle.showToastResource(R.string.please_select_permanent_delete_sms);
						}
					}
					break;

				case R.id.ok:
					holder.dismissDialog();
					// A restore shows the holder's progress dialog starting at 0, while a
					// permanent delete shows the loading view. The request is then sent for either
					// value.
					if (recoverType.equals("0")) {
						holder.showProgressDialog(0);
					} else if (recoverType.equals("1")) {
						showLoading();
					}

					new RecoverSmsRequest(callback, recoverType, holder.selectedList).execute();
					break;
				default:
					break;
		}

	}

	/**
	 * The inherited paused flag is cleared right after the base pause handling, so it reads false
	 * while the fragment is paused.
	 */
	@Override
    public final void onPause() {
        super.onPause();
        paused = false;
	}
	
	@Override
    public final void onDestroy() {
    	super.onDestroy();
    	// The recovery's progress runnables stop touching the screen once it is gone.
    	holder.setFinished(true);
    	// The dialog is also closed, so none stays attached to the destroyed screen.
    	holder.dismissDialog();
    	holder.styleTitleBar(rootView);
    }
}
