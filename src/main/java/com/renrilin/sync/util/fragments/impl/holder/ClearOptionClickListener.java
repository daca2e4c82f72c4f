/*
 * Turns a tap in the clear-options list into a clear mode on the card, then opens a confirmation
 * dialog with the matching hint.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.view.View;
import android.widget.AdapterView;

import com.renrilin.sync.util.R;

final class ClearOptionClickListener implements AdapterView.OnItemClickListener {

    private ContactModuleCard card;

    ClearOptionClickListener(ContactModuleCard card) { this.card = card; }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int hintId = R.string.clear_local_contacts_hint;

        // Position 0 gives mode 1 with the local-only hint, and position 1 gives mode 2 with the
        // cloud-and-local hint. Any other position keeps the card's previous mode and the local
        // hint.
        switch (position) {
            case 0:
                // 清空手机联系人
                card.clearMode = 1;
                break;
            case 1:
                // 清空手机和云端联系人
                card.clearMode = 2;
                hintId = R.string.clear_cloud_local_contacts_hint;
                break;
        }

        card.showClearDialog(1, hintId);
    }
}
