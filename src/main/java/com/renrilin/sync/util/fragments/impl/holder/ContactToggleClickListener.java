/*
 * Handles taps on the card's switch by flipping the card's toggle state. While a sync is running,
 * it flips the state back and shows a wait message instead of repainting the card.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.view.View;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.utils.SyncToggle;

final class ContactToggleClickListener implements View.OnClickListener {

    private ContactModuleCard card;

    ContactToggleClickListener(ContactModuleCard card) { this.card = card; }

    @Override
    public final void onClick(View v) {
        card.toggled = !card.toggled;

        // The flip happens first, so setToggled(!toggled) restores the original value and button
        // image.
        if (SyncManager.getInstance().isBusy()) {
            card.setToggled(!card.toggled);
            SyncToggle.showToastResource(R.string.wait_to_syncdone);
        } else {
            card.applyToggleState(card.toggled);
        }
    }
}
