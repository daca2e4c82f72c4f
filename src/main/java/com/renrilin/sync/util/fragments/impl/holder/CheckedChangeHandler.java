/*
 * Handles a module row's switch. While SyncManager reports busy, it flips the switch back and
 * shows a wait toast. Otherwise it applies the new state to the row and stores it as that module's
 * sync preference. When the switch is turned on, it also asks the row's sync manager to check sync
 * data and disables the toggle.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.widget.CompoundButton;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.utils.SyncPreferences;
import com.renrilin.sync.util.utils.SyncToggle;

final class CheckedChangeHandler implements android.widget.CompoundButton.OnCheckedChangeListener {
   private ModuleRowView outer;

   CheckedChangeHandler(ModuleRowView row) {
      this.outer = row;
   }

   @Override
   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if(SyncManager.getInstance().isBusy()) {
         // a sync is still running, so the switch goes back to its previous state
         this.outer.toggle.setChecked(isChecked ^ true);
         SyncToggle.showToastResource(R.string.wait_to_syncdone);
      } else {
         this.outer.setModuleEnabled(isChecked);
         SyncPreferences.isModuleSync(this.outer.module).setValue(Boolean.valueOf(isChecked));
         if(isChecked) {
            this.outer.syncManager.checkSyncData();
            // Nothing in this listener enables the toggle again.
            this.outer.setToggleEnabled(false);
         }
      }

   }
}
