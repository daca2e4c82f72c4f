/*
 * Shows a loaded recover diff. It refreshes every page already created, switches to the first of
 * the add, delete and update pages that has items, and makes the pager visible.
 */
package com.renrilin.sync.util.fragments.impl;

import android.view.View;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.utils.SyncToggle;

import java.util.List;

final class ShowRecoverResultRunnable implements Runnable {
    private ContactRecoverFragment owner;

    ShowRecoverResultRunnable(ContactRecoverFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // With no lists there is nothing to show, so the pager stays hidden and only the toast
        // appears.
        if (owner.recoverGroups == null || owner.recoverGroups.isEmpty()) {
            SyncToggle.showCenteredToastResource(R.string.recover_contact_process_error);
            return;
        }

        int firstSelectIndex = -1;
        for (int i = 0; i < owner.titles.size(); i++) {
            // For example, list sizes 0, 2, 1 select page 1, and all-empty lists fall back to page
            // 0; recoverGroups needs one list per title.
            if (firstSelectIndex < 0 && ((List) owner.recoverGroups.get(i)).size() > 0) {
                firstSelectIndex = i;
            }
            List items = (List) owner.recoverGroups.get(i);
            RecoverContactDetailFragment pageFragment = (RecoverContactDetailFragment) owner.pageCache.get(i);
            // Pages the adapter has not built yet are skipped; they get their items from
            // recoverGroups when they are created.
            if (pageFragment != null) {
                pageFragment.refreshItems(items);
            }
        }

        if (firstSelectIndex < 0) {
            firstSelectIndex = 0;
        }
        owner.viewPager.setCurrentItem(firstSelectIndex);
        owner.viewPager.setVisibility(View.VISIBLE);
    }
}
