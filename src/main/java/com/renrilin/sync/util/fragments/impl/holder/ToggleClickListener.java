/*
 * Flips the SMS card's enabled flag on a toggle-button click. When no sync is busy it applies the
 * full enabled look; otherwise it restores the flag and shows a wait toast.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.view.View;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.utils.SyncToggle;

final class ToggleClickListener implements View.OnClickListener {
    private SmsModuleCard owner;

    ToggleClickListener(SmsModuleCard card) {
        this.owner = card;
    }

    @Override
    public final void onClick(View v) {
        this.owner.enabled = !this.owner.enabled;
        if(!SyncManager.getInstance().isBusy()){
            // setEnabled redraws the toggle through updateToggleImage, which stores the new flag
            // again.
            owner.setEnabled(this.owner.enabled);
        } else {
            // While a sync is busy, updateToggleImage puts back both the image and the enabled
            // flag.
            owner.updateToggleImage(!this.owner.enabled);
            SyncToggle.showToastResource(R.string.wait_to_syncdone);
        }
    }
}
