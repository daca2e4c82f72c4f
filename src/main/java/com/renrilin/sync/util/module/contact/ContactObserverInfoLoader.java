/*
 * A task that copies every contact observer entry into a map supplied by the caller.
 * syncDuplicates runs it in a task batch next to LocalContactLoader. When there is no observer
 * instance, the map is left unchanged.
 */
package com.renrilin.sync.util.module.contact;

import com.renrilin.sync.util.module.contact.observer.ContactsContentObserver;

import java.util.HashMap;

final class ContactObserverInfoLoader implements Runnable {
    private final HashMap observerInfoMap;

    ContactObserverInfoLoader(HashMap map) {
        this.observerInfoMap = map;
    }

    @Override
    public final void run() {
        ContactsContentObserver observer = ContactsContentObserver.getInstance(null, null);
        if (observer != null) {
            this.observerInfoMap.putAll(observer.getAllContactObserverInfoMap(null));
        }
    }
}
