/*
 * Binds one group of duplicate contacts to a merge-list row and keeps the owner's selection in
 * step. The checked flag of the group's first contact sets the tint of the row's check icon. The
 * group is then added to or removed from owner.selectedGroups before the owner's selected-count
 * label is refreshed. Binding runs whenever a row is drawn, so the selection set is updated as
 * rows scroll into view.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.base.ItemBinder;
import com.renrilin.sync.util.module.contact.DuplicateContact;

import java.util.List;

/**
 * 联系人Row
 *
 */
public final class ContactMergeViewHolder implements ItemBinder {

    private ContactMergeHolder owner;
    private ImageView checkIcon;
    private LinearLayout contentLayout;

    public ContactMergeViewHolder(ContactMergeHolder owner, View view) {
        this.owner = owner;
        contentLayout = (LinearLayout) view.findViewById(R.id.merge_content_contact_layout);
        view.findViewById(R.id.checkBox);
        checkIcon = (ImageView) view.findViewById(R.id.checkBox_iv);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void bind(Object data) {
        List<DuplicateContact> contacts = (List<DuplicateContact>) data;
        // 显示联系人详细内容
        owner.showContactDetails(contentLayout, contacts);

        // Only the first contact's flag decides the state of the whole group.
        if (contacts.get(0).checked) {
            checkIcon.setImageResource(R.color.blue);

            // The contains check stops a group from being added twice when the same row is bound
            // again.
            if (owner.selectedGroups != null && !owner.selectedGroups.contains(contacts)) {
                owner.selectedGroups.add(contacts);
            }
        } else {
            checkIcon.setImageResource(R.color.theme_color_4);

            if (owner.selectedGroups != null && owner.selectedGroups.size() > 0 && owner.selectedGroups.contains(contacts)) {
                owner.selectedGroups.remove(contacts);
            }
        }

        if (owner.selectedGroups != null) {
            TextView selectedCountView = owner.selectedCountView;
            // The size becomes a string and is formatted by ContactMergeHolder.formatCount before
            // it is shown.
            selectedCountView.setText(ContactMergeHolder.formatCount("" + owner.selectedGroups.size()));
        }
    }
}
