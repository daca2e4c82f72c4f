/*
 * Receives the outcome of a contact restore request. On failure it shows the message and hides
 * loading. On success it clears the selection, asks SyncManager to check sync data, shows a
 * success toast and reloads the list.
 */
package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.utils.SyncToggle;

final class RetriveContactCallback implements ResultListener {

    private RetriveContactFragment fragment;

    RetriveContactCallback(RetriveContactFragment f) {
        fragment = f;
    }

    @Override
    public final void onFailed(String msg) {
        SyncToggle.showToast(msg);
        fragment.hideLoading();
    }

    @Override
    public final void onSuccess(Object result) {
        fragment.holder.clearSelected();
        fragment.holder.setSelectedCount("0");
        SyncManager.getInstance().checkSyncData();

        SyncToggle.showToastResource(R.string.option_success);

        // recoverAll becomes "1" only through the restore-all button, so only then is the total
        // reset to zero before the reload.
        if (fragment.recoverAll.endsWith("1")) {
            fragment.holder.setAllCount("0");
        }

        fragment.hideLoading();
        fragment.refresh();
    }

}
