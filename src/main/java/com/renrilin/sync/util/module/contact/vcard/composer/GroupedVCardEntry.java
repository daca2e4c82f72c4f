/*
 * Extends the base vCard entry so that each CATEGORIES property whose raw value is an integer
 * group id also yields a GroupMembershipEntry. Those memberships are passed to the entry builder
 * after all base data.
 */
package com.renrilin.sync.util.module.contact.vcard.composer;

import android.accounts.Account;

import com.renrilin.sync.util.module.contact.vcard.VCardProperty;
import com.renrilin.sync.util.module.contact.vcard.VCardEntry;
import com.renrilin.sync.util.module.contact.vcard.EntryBuilder;

import java.util.ArrayList;
import java.util.List;

public final class GroupedVCardEntry extends VCardEntry {
    private List groupMemberships;

    public GroupedVCardEntry(int vcardType, Account account) {
        super(vcardType, account);
    }

    @Override
    public final void addProperty(VCardProperty vcardproperty) {
        super.addProperty(vcardproperty);
        if (vcardproperty.getName().equals("CATEGORIES")) {
            String rawValue = vcardproperty.getRawValue();
            try {
                // A raw value that is not an integer, such as a group title CategoryMappingEntry
                // could not map, throws here and is ignored, so no membership is added. For
                // example, "12" gives group id 12.
                int groupId = Integer.parseInt(rawValue);
                if (groupMemberships == null)
                    groupMemberships = new ArrayList();
                GroupMembershipEntry groupMembershipEntry = new GroupMembershipEntry(this);
                groupMembershipEntry.groupId = groupId;
                groupMemberships.add(groupMembershipEntry);
            } catch (Exception e) {
            }

        }
    }

    @Override
    protected final void iterateAllData(EntryBuilder entrybuilder) {
        super.iterateAllData(entrybuilder);
        iterateOneList(this.groupMemberships, entrybuilder);
    }
}
