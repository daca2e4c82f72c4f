/*
 * Receives the duplicate diff and ends the loading view, then logs the elapsed time. On success it
 * stores the diff and its three lists and posts ShowRecoverResultRunnable; on failure it only
 * shows a connection error toast.
 */
package com.renrilin.sync.util.fragments.impl;

import android.util.Log;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.module.contact.ContactDiff;
import com.renrilin.sync.util.module.contact.DiffCallback;
import com.renrilin.sync.util.utils.SyncToggle;

import java.util.ArrayList;

final class RecoverResultCallback implements DiffCallback {
    private ContactRecoverFragment owner;

    RecoverResultCallback(ContactRecoverFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDiffReady(boolean success, ContactDiff diff) {
        owner.hideLoading();
        // startTime becomes a duration here; for example, a start at 1000 ms and a callback at
        // 1450 ms logs 450.
        owner.startTime = System.currentTimeMillis() - owner.startTime;
        Log.i("time", "total cost time=" + owner.startTime + ", result=" + diff);
        if (success) {
            // A successful but null diff still posts the result task, which shows the process
            // error toast if recoverGroups was never built.
            if (diff != null) {
                owner.recoverGroups = new ArrayList(owner.titles.size());
                owner.recoverGroups.add(diff.addItems);
                owner.recoverGroups.add(diff.deleteItems);
                owner.recoverGroups.add(diff.updateItems);
            }
            owner.contactResult = diff;
            owner.handler.post(owner.showResultTask);
        } else {
            SyncToggle.showCenteredToastResource(R.string.recover_contact_connect_error);
        }
    }
}
