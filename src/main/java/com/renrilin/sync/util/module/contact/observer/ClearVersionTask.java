/*
 * Wipes both the saved version table and the in-memory version cache while holding the database
 * lock. A run returns at once if isRefreshing is already set, and it shares that flag with the
 * rebuild task.
 */
package com.renrilin.sync.util.module.contact.observer;

final class ClearVersionTask implements Runnable {
    private ContactsContentObserver observer;

    ClearVersionTask(ContactsContentObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        if (ContactsContentObserver.isRefreshing) {
            return;
        }

            ContactsContentObserver.isRefreshing = true;
            synchronized (observer.finalDb) {
                observer.finalDb.deleteAll(ContactObserverInfo.class);
                observer.mLastVersionMap.clear();
            }
            ContactsContentObserver.isRefreshing = false;
        }

}
