/*
 * Replaces the value of each CATEGORIES property with the numeric id of the contact group that has
 * that title, so later stages can store a group membership instead of a name. The constructor
 * loads every existing group into a title-to-id map. A title not in the map is created as a new
 * group and its id is cached. The property is then handed to the base handler.
 */
package com.renrilin.sync.util.module.contact.vcard.composer;

import android.content.Context;

import com.renrilin.sync.util.module.contact.ContactsDataHelper;
import com.renrilin.sync.util.module.contact.model.ContactKeyPair;
import com.renrilin.sync.util.module.contact.vcard.VCardProperty;
import com.renrilin.sync.util.module.contact.vcard.EntryHandlerBase;

import java.util.HashMap;
import java.util.List;

public final class CategoryMappingEntry extends EntryHandlerBase {

    private Context context;
    /**
     * Maps a group title to its group id as an Integer. It is filled from all groups at
     * construction and extended by lookupGroupId.
     */
    private HashMap groupIds;

    public CategoryMappingEntry(Context context, int vcardType) {
        super(-1040187392);
        this.context = context;
        groupIds = new HashMap();
        ContactsDataHelper.getInstance(context);
        List<ContactKeyPair> groups = ContactsDataHelper.getAllGroups();
        for (ContactKeyPair contactKeyPair : groups) {
            groupIds.put(contactKeyPair.getSecond(), Integer.valueOf(contactKeyPair.getFirst()));
        }
    }

    /**
     * Returns -1 for a null title or when creating the group fails. A failed id is not cached, so
     * the same title is tried again on its next lookup.
     */
    private int lookupGroupId(String title) {
        int groupId;
        if (title == null) {
            groupId = -1;
        } else {
            if (groupIds == null)
                groupIds = new HashMap();
            Integer cachedId = (Integer) groupIds.get(title);
            if (cachedId == null) {
                groupId = -1;
                try {
                    // addGroup returns the new id as text, which is parsed here; for example "17"
                    // becomes 17 and is cached under the title.
                    groupId = Integer.parseInt(ContactsDataHelper.getInstance(context).addGroup(title));
                    groupIds.put(title, groupId);
                } catch (Exception e) {
                }
                cachedId = Integer.valueOf(groupId);
            }
            groupId = cachedId.intValue();
        }
        return groupId;
    }

    @Override
    public final void onPropertyCreated(VCardProperty vcardproperty) {
        String name = vcardproperty.getName();
        if (name != null && "CATEGORIES".equals(name)) {
            List<String> values = vcardproperty.getValueList();
            if (values != null && !values.isEmpty()) {
                // Only the first element of the value list is looked up.
                String title = values.get(0);
                int groupId = lookupGroupId(title);
                // Ids of zero or below, including the -1 failure result, leave the raw value as
                // the title text, which GroupedVCardEntry cannot parse and so skips.
                if (groupId > 0)
                    vcardproperty.setRawValue((new StringBuilder(String.valueOf(groupId))).toString());
            }
        }
        super.onPropertyCreated(vcardproperty);
    }

    @Override
    public final void onEntryEnded() {
        super.onEntryEnded();
        clear();
    }
}
