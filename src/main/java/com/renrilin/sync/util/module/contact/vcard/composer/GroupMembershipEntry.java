/*
 * Holds one contact group id taken from a numeric CATEGORIES value. When insert operations are
 * built, it adds a group_membership data row with that id in data1. It has no entry label and
 * never reports itself empty.
 */
package com.renrilin.sync.util.module.contact.vcard.composer;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import com.renrilin.sync.util.module.contact.vcard.VCardEntry;
import com.renrilin.sync.util.module.contact.vcard.EntryOperation;

import java.util.List;

final class GroupMembershipEntry
	implements EntryOperation
{
    /**
     * Set by GroupedVCardEntry right after construction; the constructor stores nothing.
     */
    public int groupId;

    GroupMembershipEntry(GroupedVCardEntry groupedvcardentry)
    {
    }

   @Override
   public final void constructInsertOperation(List operations, int backReferenceIndex)
    {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        // raw_contact_id refers back to operation backReferenceIndex in the same batch, so the raw
        // contact insert must come before this one in operations.
        builder.withValueBackReference("raw_contact_id", backReferenceIndex);
        builder.withValue("mimetype", "vnd.android.cursor.item/group_membership");
        builder.withValue("data1", Integer.valueOf(groupId));
        operations.add(builder.build());
    }

    @Override
    public final VCardEntry.EntryLabel getEntryLabel()
    {
        return null;
    }

    @Override
    public final boolean isEmpty()
    {
        return false;
    }
}
