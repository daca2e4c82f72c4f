package com.renrilin.sync.util.module.contact.observer;

import net.tsz.afinal.h;

/**
 * Passed to the database factory as its update listener; it does nothing.
 */
final class DbUpdateListener implements h {

    DbUpdateListener(ContactsContentObserver observer) {
    }
}
