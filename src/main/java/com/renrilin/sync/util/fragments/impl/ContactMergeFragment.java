/*
 * Runs the contact merge screen. The list's views and state live in a ContactMergeHolder, and this
 * fragment handles the title bar, the merge buttons and the back key. Pressing either merge button
 * opens a confirm dialog and stores the chosen mode in mergeMode. The dialog's OK button then
 * starts the merge for that mode and asks SyncManager to check sync data. The holder is created in
 * onCreateView, so canGoBack, onButtonClick and onDestroy rely on onCreateView having run first.
 */
package com.renrilin.sync.util.fragments.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.base.BaseFragment;
import com.renrilin.sync.util.fragments.impl.holder.ContactMergeHolder;
import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.utils.SyncToggle;

public class ContactMergeFragment extends BaseFragment {
    private ContactMergeHolder contactHolder;

    @Override
    protected final int getTitleBackgroundColor() {
        return R.color.blue;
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
        return R.string.main_contact;
    }

    @Override
    protected final int getTitleShadowVisibility() {
        return View.INVISIBLE;
    }

    @Override
    public final View onCreateView(LayoutInflater inf, ViewGroup cont, Bundle save) {
        super.onCreate(save);
        View rootView = inf.inflate(R.layout.fragment_pull_2_refresh_list_view, null);
        initTitleBar(rootView);
        contactHolder = new ContactMergeHolder(getFragmentActivity(), this);
        contactHolder.setupViews(inf, rootView, this);
        return rootView;
    }

    @Override
    public final boolean canGoBack() {
        // Back is blocked only while the holder's progress dialog exists and is showing; a null
        // dialog allows leaving.
        return contactHolder.progressDialog == null || !contactHolder.progressDialog.isShowing();
    }

    /**
     * Records which merge OK will run: 1 for the selected groups, 2 for all groups. It starts at
     * 0, so OK runs no merge until a merge button has been confirmed. It is not reset after OK, so
     * a later OK repeats the last mode.
     */
    private int mergeMode;

    @Override
    protected final void onButtonClick(int viewId) {
        super.onButtonClick(viewId);
        String confirmMessage = getResources().getString(R.string.sure_to_merge_contacts);
        switch (viewId) {
            case R.id.retrive_seleted_layout:
                // Nothing happens while the holder's count label equals the formatted count of
                // zero.
                if (!contactHolder.getCountText().equals(ContactMergeHolder.formatCount(String.valueOf(0)))) {
                    String formatString = getResources().getString(R.string.sure_to_merge_contacts);
                    if (contactHolder.selectedGroups != null && contactHolder.selectedGroups.size() > 0) {
                        // The selected group count goes into the sure_to_merge_contacts format as
                        // a string; for example, 3 selected groups fills the placeholder with "3".
                        confirmMessage = String.format(formatString, contactHolder.selectedGroups.size() + "");
                        mergeMode = 1;
                        contactHolder.showDialog(1, confirmMessage);
                    } else {
                        SyncToggle.showToastResource(R.string.please_select_merge_contacts);
                    }
                }
                break;
            case R.id.retrive_all_layout:
                if (!contactHolder.getCountText().equals(ContactMergeHolder.formatCount(String.valueOf(0)))) {
                    // Here the all-groups count goes into the same format string as an int.
                    confirmMessage = String.format(confirmMessage, contactHolder.allGroups.size());
                    mergeMode = 2;
                    contactHolder.showDialog(1, confirmMessage);
                }
                break;
            case R.id.ok:
                contactHolder.dismissDialog();
                // Mode 1 (selected groups) maps to startMerge(0) and mode 2 (all groups) to
                // startMerge(1).
                if (mergeMode == 1) {
                    contactHolder.startMerge(0);
                } else if (mergeMode == 2) {
                    contactHolder.startMerge(1);
                }
                // Checks the sync data again after any OK press, even when mergeMode chose no
                // merge.
                SyncManager.getInstance().checkSyncData();
                break;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // record the destroyed state on the holder and close its dialog if destroyed
        if (contactHolder.finished = destroyed) {
            contactHolder.dismissDialog();
        }
    }
}
