/*
 * Listener handed to FinalDb.create for the version database; the observer argument is not kept.
 */
package com.renrilin.sync.util.module.contact.observer;

import net.tsz.afinal.FinalDb;

final class DbUpdateListener implements FinalDb.DbUpdateListener {

    DbUpdateListener(ContactsContentObserver observer) {
    }
}
