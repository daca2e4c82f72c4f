/*
 * Listens to sync events for the SMS card and writes the module's count into it. Only count flags
 * are handled; the progress, status and result callbacks do nothing.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.view.View;

import com.renrilin.sync.util.api.ModuleName;
import com.renrilin.sync.util.api.ModuleStatus;
import com.renrilin.sync.util.api.SyncListener;

final class SmsCountListener implements SyncListener {
    private SmsModuleCard card;

    SmsCountListener(SmsModuleCard card) {
        this.card = card;
    }

    @Override
    public final void onModuleProgress(ModuleName module, int progress, int total) {
    }

    @Override
    public final void onModuleFlag(ModuleName module, int count, boolean isServer) {
        // Events for other modules and negative counts are ignored; a disabled card keeps its
        // count row hidden until it is enabled.
        if (module.equals(card.module) && count >= 0) {
            if (card.enabled && card.countLayout.getVisibility() != View.VISIBLE) {
                card.countLayout.setVisibility(View.VISIBLE);
            }
            // The text is set even while the card is disabled, so a later setEnabled(true) finds
            // non-blank text and shows the row; a count of 0 shows as "0".
            card.countView.setText(count + "");
        }
    }

    @Override
    public final void onModuleStatus(ModuleName module, ModuleStatus status) {
    }

    @Override
    public final void onModuleResult(ModuleName module, int count, boolean changed) {
    }
}
