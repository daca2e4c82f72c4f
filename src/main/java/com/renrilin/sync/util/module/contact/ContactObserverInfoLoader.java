package com.renrilin.sync.util.module.contact;

import com.renrilin.sync.util.module.contact.observer.ContactsContentObserver;

import java.util.HashMap;

/**
 * Copies every contact observer info entry into the shared map. It leaves the map untouched if the
 * observer does not exist yet.
 */
final class ContactObserverInfoLoader implements Runnable {
    private final HashMap observerInfoMap;

    ContactObserverInfoLoader(HashMap map) {
        this.observerInfoMap = map;
    }

    @Override
    public final void run() {
        ContactsContentObserver localTimeMachine = ContactsContentObserver.getInstance(null, null);
        if (localTimeMachine != null) {
            this.observerInfoMap.putAll(localTimeMachine.getAllContactObserverInfoMap(null));
        }
    }
}
