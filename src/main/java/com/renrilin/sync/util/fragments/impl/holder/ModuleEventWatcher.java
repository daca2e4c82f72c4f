/*
 * Listens to sync events for the card and reacts only to module flags, writing a non-negative
 * count for the card's own module into countView. Progress, result and status events are ignored.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.view.View;

import com.renrilin.sync.util.api.ModuleName;
import com.renrilin.sync.util.api.ModuleStatus;
import com.renrilin.sync.util.api.SyncListener;

final class ModuleEventWatcher implements SyncListener {

    private ContactModuleCard card;

    ModuleEventWatcher(ContactModuleCard card) { this.card = card; }

    @Override
    public void onModuleProgress(ModuleName moduleName, int progress, int total) {
        // nothing to do
    }

    @Override
    public void onModuleFlag(ModuleName moduleName, int count, boolean isServer) {
        // Counts for other modules and negative counts are skipped. For example, a count of 12 for
        // the card's module sets the text to "12".
        if (moduleName.equals(this.card.moduleName) && count >= 0) {
            // A toggled-off card keeps its count layout hidden until it is toggled on.
            if (card.toggled && card.countLayout.getVisibility() != View.VISIBLE) {
                card.countLayout.setVisibility(View.VISIBLE);
            }

            // The text is set even while the card is switched off, so the latest count is ready
            // when the layout is shown again.
            card.countView.setText("" + count);
        }
    }

    @Override
    public void onModuleResult(ModuleName moduleName, int count, boolean isServer) {
        // nothing to do
    }

    @Override
    public void onModuleStatus(ModuleName moduleName, ModuleStatus status) {
        // nothing to do
    }
}
