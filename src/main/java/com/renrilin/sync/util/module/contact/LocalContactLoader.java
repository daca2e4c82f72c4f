/*
 * Runnable that appends all local contacts to a given list and skips the append when the read
 * returns null.
 */
package com.renrilin.sync.util.module.contact;

import com.renrilin.sync.util.module.contact.utils.ContactUtil;

import java.util.List;

/**
 * 读取本地联系人线程
 */
final class LocalContactLoader implements Runnable {

    private final List contacts;

    LocalContactLoader(List list) {
        contacts = list;
    }

    @Override
    public final void run() {
        List localContacts = ContactUtil.getLocalContacts(null);
        if(null != localContacts)contacts.addAll(localContacts);
    }
}
