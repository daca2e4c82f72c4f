/*
 * Reacts to the end of a clear-contacts operation for a ContactModuleCard. A failure closes the
 * card's dialog and shows the error as a toast. A success starts clearing local contacts and
 * resets both the card's count and the matching sync-panel row's cloud count to "0".
 */
package com.renrilin.sync.util.fragments.impl.holder;

import com.renrilin.sync.util.api.ModuleName;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.fragments.impl.MainFragment;
import com.renrilin.sync.util.utils.SyncToggle;

final class ClearOperationCallback implements ResultListener {

    private ContactModuleCard card;

    ClearOperationCallback(ContactModuleCard card) { this.card = card; }

    @Override
    public final void onFailed(String error) {
        // The dialog may never have been created, so it is dismissed only when one exists.
        if (this.card.dialog != null) {
            this.card.dialog.dismiss();
        }

        SyncToggle.showToast(error);
    }

    @Override
    public final void onSuccess(Object result) { this.card.clearLocalContacts();
        // The count shows 0 at once, while the local contacts are still being cleared.
        this.card.countView.setText("0");
        // The sync-panel row is looked up by the card's module name in
        // MainFragment.syncPanel.moduleItems and cast to ModuleRowView.
        ModuleName moduleName = this.card.moduleName;
        if (moduleName != null && "0" != null && !"0".equals("")) {
            ((ModuleRowView) MainFragment.syncPanel.moduleItems.get(moduleName)).setCloudNumText("0");
        }
    }
}
