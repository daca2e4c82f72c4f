/*
 * Lists deleted contacts in a pull-to-refresh list and lets the user restore the selected ones or
 * all of them. The package's listener, watcher, runnable and callback classes drive it through its
 * package-private members. On each refresh, keyword and holder.sortOrder feed a new
 * ListDeleteContactRequest. Loaded rows are filtered for repeats and bound through
 * RetriveContactsHolder, and keywords typed during a load are replayed once it ends. Restores pass
 * through a confirm dialog whose ok button sends RecoverContactsRequest, answered by
 * RetriveContactCallback. holder is created in onTopViewCreated, and every later hook and listener
 * relies on it.
 */
package com.renrilin.sync.util.fragments.impl;

import android.content.Context;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.base.ItemBinder;
import com.renrilin.sync.util.fragments.base.ListLoadCallback;
import com.renrilin.sync.util.fragments.base.ListRefreshFragment;
import com.renrilin.sync.util.fragments.impl.holder.ContactItemHolder;
import com.renrilin.sync.util.fragments.impl.holder.RetriveContactsHolder;
import com.renrilin.sync.util.pojo.DeleteContact;
import com.renrilin.sync.util.protocol.ListProtocol;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.request.ListDeleteContactRequest;
import com.renrilin.sync.util.protocol.request.RecoverContactsRequest;
import com.renrilin.sync.util.utils.SyncToggle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class RetriveContactFragment extends ListRefreshFragment {

    /**
     * Search text passed to the loader; "" means no filter. It is reset on every entry to or exit
     * from search mode.
     */
    String keyword = "";
    /**
     * "1" after the restore-all button and "0" after restore-selected; RetriveContactCallback
     * checks it to zero the total.
     */
    String recoverAll = "0";
    /**
     * Chooses the request form on ok: 1 restores the selection, 2 restores all. Any other value,
     * including the initial 0, sends nothing.
     */
    private int recoverType;
    /**
     * Keywords typed while a refresh was running; onDataLoaded replays only the last one.
     */
    List<String> searchHistory = new ArrayList<>();
    RetriveContactsHolder holder;
    private TextView secondDesc;
    private ResultListener callback = new RetriveContactCallback(this);
    private TextWatcher searchWatcher = new ContactSearchWatcher(this);

    String getSearchText(EditText text) {
        return getTrimmedText(text);
    }

    /**
     * Switches the title bar between the light search style and the blue browse style. It always
     * drops the adapter data, the selection and the keyword.
     */
    void toggleSearchMode(boolean isSearchMode) {
        holder.clearAdapterData();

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
            titleBar.setBackgroundResource(R.color.blue);
            titleShadow.setVisibility(View.INVISIBLE);
            // Clearing the box fires ContactSearchWatcher, which sees empty text and calls
            // clearSearchResult, so leaving search mode also empties the list and its counts.
            editText.setText("");
            keyword = "";
            holder.clearSelected();
        }
    }

    /**
     * Empties the visible list and zeroes both counters. The null check skips the list step before
     * any items exist.
     */
    void clearSearchResult() {
        holder.clearAdapterData();

        if (items != null) {
            items.clear();
            adapter.notifyDataSetChanged();
        }

        holder.clearSelected();
        holder.setAllCount("0");
        holder.setSelectedCount("0");
    }

    /**
     * Records the keyword first, so a call made during a running refresh is not lost: onDataLoaded
     * replays it. Example: typing "a", "ab", "abc" mid-load leaves three entries, and only "abc"
     * is searched afterwards.
     */
    void addSearchKeyword() {
        searchHistory.add(getTrimmedText(editText));

        if (!refreshView.isRefreshing()) {
            refresh();
        }
    }

    /**
     * Used on entry to search mode: it clears the rows and the selected count but keeps the total
     * count.
     */
    void clearListForSearch() {
        holder.clearAdapterData();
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
        return R.color.blue;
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
    protected final int getRightButtonIcon() {
        return R.drawable.more_white;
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
    protected final View.OnClickListener getSearchClickListener() {
        return new ActionClickListener(this);
    }

    @Override
    protected final View.OnClickListener getDefaultClickListener() {
        return new BackClickListener(this);
    }

    @Override
    protected final int getLeftLayoutRes() {
        return R.layout.fragment_listview;
    }

    @Override
    protected final PullToRefreshBase.Mode getRefreshMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    /**
     * Builds a new loader on every refresh, so the request carries the keyword and sort order
     * current at that moment.
     */
    @Override
    protected final void onBeforeRefresh() {
        super.onBeforeRefresh();
        holder.clearAdapterData();
        holder.clearSelected();
        loader = createLoader();
        loader.setListener(new ListLoadCallback(this));
    }

    @Override
    protected final ListProtocol createLoader() {
        return new ListDeleteContactRequest(keyword, holder.sortOrder);
    }

    @Override
    protected final int getItemLayoutRes() {
        return R.layout.item_retrive_delete_contacts;
    }

    /**
     * Flips the row's check flag and redraws the list so the checkbox shows the new state.
     */
    @Override
    protected final void onRowClick(int position, Object itemData) {
        DeleteContact contact = (DeleteContact) itemData;
        super.onRowClick(position, contact);
        contact.setCheck(!contact.isCheck());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onDataLoaded(List data) {
        super.onDataLoaded(data);

        // drop contacts that are already shown in the list
        if (items != null && data != null && !reloading) {
            // Iterates over a copy of data, so removing from data inside the loop does not break
            // the iteration. Rows matching an already shown row on both name and number are
            // dropped.
            for (DeleteContact d : new ArrayList<DeleteContact>((List<DeleteContact>) data)) {
                ArrayList<DeleteContact> deleteContacts = (ArrayList<DeleteContact>) items;

                for (DeleteContact deleteContact : deleteContacts) {
                    if (deleteContact.getName().equals(d.getName()) &&
                        deleteContact.getNumber().equals(d.getNumber())) {
                        data.remove(d);
                    }
                }
            }
        }

        // The holder receives the filtered data for binding.
        holder.bindList(adapter, listView, items, data);

        if (data != null && data.size() > 0) {
            // The first row's count is taken as the total for the whole result and kept in
            // countText for the restore-all dialog.
            holder.countText = ((DeleteContact) data.get(0)).getCount();
            holder.setAllCount(holder.countText);
        } else if (reloading) {
            holder.setAllCount("0");
        }

        holder.setSelectedCount("0");

        // Replays the newest queued keyword only when no refresh is running and search mode is on,
        // then empties the queue.
        if (searchHistory != null && searchHistory.size() > 0
            && !refreshView.isRefreshing() && editText.getVisibility() == View.VISIBLE) {
            keyword = searchHistory.get(searchHistory.size() - 1);
            refresh();
            searchHistory.clear();
        }

        // In search mode with an empty box, a click on the search button is posted 100 ms later.
        // ActionClickListener then sees empty text and calls clearSearchResult, so no unfiltered
        // rows remain shown.
        if (editText.getVisibility() == View.VISIBLE && getTrimmedText(editText).isEmpty()) {
            new Handler().postDelayed(new SearchClickRunnable(this), 100);
        }

        // toggling stack-from-bottom moves the list back to the top
        if (reloading) {
            if (!listView.isStackFromBottom()) {
                listView.setStackFromBottom(true);
            }

            listView.setStackFromBottom(false);
        }
    }

    /**
     * Consumes the back press while search mode is on, by leaving it and reloading; otherwise it
     * lets the back navigation proceed.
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

        // Creating holder here is what makes the bottom-view, list-view and row-binding hooks
        // usable.
        holder = new RetriveContactsHolder(getFragmentActivity(), this);
        holder.setBottomPadding(view);

        secondDesc = (TextView) view.findViewById(R.id.second_desc);
        secondDesc.setText(R.string.retrieve_contacts_by_time);

        rightButton.setOnClickListener(this);
        // From here on, each edit of the search box goes through ContactSearchWatcher.
        editText.addTextChangedListener(searchWatcher);
    }

    @Override
    protected final void onBottomViewCreated(View bottomView) {
        super.onBottomViewCreated(bottomView);

        holder.initCountViews(bottomView);
    }

    /**
     * Showing the box focuses it and opens the soft keyboard; hiding it closes the keyboard
     * through the box's window token. Both steps are skipped when editText is null.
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
                    .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected final void onLeftViewCreated(View leftView) {
        super.onLeftViewCreated(leftView);

        holder.initListView(leftView);
    }

    @Override
    protected final ItemBinder createViewHolder(View convertView) {
        // The latest row binder is kept on the holder as well as returned to the base class.
        holder.contactItemBinder = new ContactItemHolder(holder, convertView);
        return holder.contactItemBinder;
    }

    @Override
    protected final void onButtonClick(int viewId) {
        super.onButtonClick(viewId);

        // The dialog text is a format string; its placeholder receives a count. Example: 3
        // selected ids give "3".
        String dialogMessage = getResources().getString(R.string.sure_to_recovery_contacts);

        switch (viewId) {
            case R.id.retrive_seleted_layout:
                // Does nothing while the holder's total reads as its formatted zero, so there is
                // nothing to restore.
                if (!holder.getAllNumText().equals(RetriveContactsHolder.wrapInParens("0"))) {
                    recoverAll = "0";
                    dialogMessage = getResources().getString(R.string.sure_to_recovery_contacts);
                    String confirmMessage;

                    // Without a selection it shows a prompt to select contacts instead of the
                    // dialog.
                    if (holder.selectedIds != null && holder.selectedIds.size() > 0) {
                        confirmMessage = String.format(dialogMessage,
                            holder.selectedIds.size() + "");
                        recoverType = 1;
                        holder.showRecoverDialog(confirmMessage);
                    } else {
                        SyncToggle.showToastResource(R.string.please_select_recovery_contacts);
                    }
                }

                break;
            case R.id.retrive_all_layout:
                if (!holder.getAllNumText().equals(RetriveContactsHolder.wrapInParens("0"))) {
                    recoverAll = "1";
                    // For restore-all, the placeholder gets countText, the total taken from the
                    // last loaded data.
                    dialogMessage = String.format(getResources().getString(R.string.sure_to_recovery_contacts),
                        holder.countText);
                    recoverType = 2;
                    holder.showRecoverDialog(dialogMessage);
                }

                break;
            case R.id.byName:
                holder.dismissMenu();

                // With an empty search box in search mode, the menu closes but the sort order
                // stays unchanged and no refresh runs.
                if (getTrimmedText(editText).isEmpty() && editText.getVisibility() == View.VISIBLE) {
                    return;
                }

                // The new sort order takes effect through createLoader on the refresh below.
                holder.sortOrder = "name";
                secondDesc.setText(R.string.retrieve_contacts_by_name);
                refresh();
                break;
            case R.id.byTime:
                holder.dismissMenu();

                if (getTrimmedText(editText).isEmpty() && editText.getVisibility() == View.VISIBLE) {
                    return;
                }

                holder.sortOrder = "timestamp";
                secondDesc.setText(R.string.retrieve_contacts_by_time);
                refresh();
                break;
            case R.id.ok:
                holder.dismissRecoverDialog();

                // The dialog's ok uses recoverType, set when the dialog was opened, to pick the
                // request form.
                if (recoverType == 1) {
                    showLoading();
                    new RecoverContactsRequest(
                        callback, recoverAll,
                        holder.selectedIds, null).execute();
                } else if (recoverType == 2) {
                    showLoading();

                    // In search mode a restore-all also sends the trimmed query, limiting it to
                    // the matching contacts.
                    if (editText.getVisibility() == View.VISIBLE) {
                        new RecoverContactsRequest(callback, recoverAll,
                            holder.selectedIds,
                            getTrimmedText(editText)).execute();

                    } else {
                        new RecoverContactsRequest(
                            callback, recoverAll, holder.selectedIds,
                            null).execute();
                    }
                }

                break;
            case R.id.btn_right:
                holder.showMenu(rightTextButton);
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
}
