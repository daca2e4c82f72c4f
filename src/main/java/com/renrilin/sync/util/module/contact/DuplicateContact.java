/*
 * A view model for one card in a duplicate group. It holds the card's name, phone numbers and
 * emails, plus flags saying which of them repeat within the group. computeDuplicateFlags reads the
 * count map that ContactSyncHelper.countValue filled for the group, so it must run after every
 * card of that group has been counted.
 */
package com.renrilin.sync.util.module.contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DuplicateContact {
    public List emailDuplicated;
    public List emails = new ArrayList();
    public ezvcard.VCard contact;
    public String name;
    public List phoneDuplicated;
    public List phoneNumbers = new ArrayList();
    public boolean nameDuplicated;
    public boolean checked;

    public DuplicateContact(ezvcard.VCard contact) {
        this.contact = contact;
    }

    /**
     * A value is duplicated when its normalized count is above 1. A missing type or key counts as
     * 1, which means not duplicated.
     */
    private static boolean isDuplicate(HashMap map, String key, String type) {
        String str = ContactSyncHelper.normalizeKey(type,key);
        Integer value = null;
        if (map.get(type) != null){
            value = (Integer)((HashMap)map.get(type)).get(str);
        }
        return ((value != null) ? value.intValue() : 1) > 1 ? true : false;
    }

    public final void computeDuplicateFlags(HashMap map){
        this.nameDuplicated = isDuplicate(map, this.name, "name");
        this.phoneDuplicated = new ArrayList(this.phoneNumbers.size());
        for (int i = 0; i < this.phoneNumbers.size(); i++)
        {
            // The country code is stripped here because countValue stored phone counts without it,
            // so "+86123" finds the count for "123".
            String number = ContactSyncHelper.stripCountryCode((String)this.phoneNumbers.get(i));
            this.phoneDuplicated.add(i, Boolean.valueOf(isDuplicate(map, number, "phoneNumber")));
        }
        // The flag lists line up by index with emails and phoneNumbers.
        this.emailDuplicated = new ArrayList(this.emails.size());
        for (int i = 0; i < this.emails.size(); i++)
        {
            String email = (String)this.emails.get(i);
            this.emailDuplicated.add(i, Boolean.valueOf(isDuplicate(map, email, "email")));
        }
    }
}
