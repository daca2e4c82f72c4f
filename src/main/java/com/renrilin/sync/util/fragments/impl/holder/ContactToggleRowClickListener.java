/*
 * Makes a tap on the module row act as a tap on its toggle button. It then saves the owner's
 * toggled flag as that module's sync preference and passes the flag to the main sync panel.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.view.View;

import com.renrilin.sync.util.fragments.impl.MainFragment;
import com.renrilin.sync.util.utils.SyncPreferences;

final class ContactToggleRowClickListener implements View.OnClickListener
{
  private ContactModuleCard owner;

  ContactToggleRowClickListener(ContactModuleCard owner)
  {
    this.owner = owner;
  }

  public final void onClick(View view)
  {
    this.owner.toggleButton.performClick();
    SyncPreferences.isModuleSync(this.owner.moduleName).set(Boolean.valueOf(this.owner.toggled));
    MainFragment.syncPanel.setModuleEnabled(this.owner.moduleName, this.owner.toggled);
  }
}
