/*
 * Dismisses the recover progress dialog on the handler's thread, but only while the fragment is
 * not destroyed and the dialog exists and is showing.
 */
package com.renrilin.sync.util.fragments.impl;

final class HideProgressRunnable implements Runnable {
    private ContactRecoverFragment owner;

    HideProgressRunnable(ContactRecoverFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!owner.destroyed) {
            if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                owner.progressDialog.dismiss();
            }
        }
    }
}
