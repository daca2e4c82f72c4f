/*
 * Loads the saved version rows from the table into the observer's cache, replacing what the cache
 * held before. The isIniting flag makes a second run return at once while a load is under way, and
 * the database lock holds off comparisons and updates until the load is done.
 */
package com.renrilin.sync.util.module.contact.observer;

import java.util.List;

/**
 * 从数据库加载已保存的版本信息到缓存
 * 
 */
final class SetupVersionTask implements Runnable {
    private ContactsContentObserver observer;

    SetupVersionTask(ContactsContentObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        if (ContactsContentObserver.isIniting) {
            return;
        }

            ContactsContentObserver.isIniting = true;
            List list = null;
            synchronized (observer.finalDb) {
                list = observer.finalDb.findAll(ContactObserverInfo.class);
                // The cache is cleared before the check below, so an empty or missing table leaves
                // an empty cache and no entries left over from before.
                observer.mLastVersionMap.clear();
                if (list != null && !list.isEmpty()) {
                    observer.put2Cache(list);
                }
            }
            ContactsContentObserver.isIniting = false;
        }

}
