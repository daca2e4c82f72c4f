package com.renrilin.sync.util.fragments.impl;

import android.support.v4.app.FragmentActivity;

/**
 * Closes the host activity only if the fragment is not destroyed and is still attached.
 * getFragmentActivity() may return null.
 */
final class FinishActivityRunnable implements Runnable {
    private ContactRecoverFragment owner;

    FinishActivityRunnable(ContactRecoverFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!owner.destroyed) {
            FragmentActivity activity = owner.getFragmentActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
