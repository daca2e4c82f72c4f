/*
 * Handles a tap on the SMS card's toggle row by clicking the toggle button, saving the resulting
 * enabled flag to preferences and passing it to the shared status panel.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.view.View;

import com.renrilin.sync.util.fragments.impl.MainFragment;

final class ModuleClickListener implements View.OnClickListener {
    private SmsModuleCard owner;

    ModuleClickListener(SmsModuleCard card) {
        this.owner = card;
    }

    @Override
    public final void onClick(View view) {
        // performClick runs the button's listener even though the button is not clickable, so
        // enabled already holds the new value when it is saved.
        this.owner.toggleButton.performClick();
        this.owner.prefs.isModuleSync(this.owner.module).set(
                Boolean.valueOf(this.owner.enabled));
        MainFragment.syncPanel.setModuleEnabled(this.owner.module,
                this.owner.enabled);
    }
}
