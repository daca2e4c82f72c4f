package com.renrilin.sync.util.module.contact.observer;

import java.util.List;

/**
 * 按系统通讯录的最新数据重建版本库
 * 
 */
final class RefreshVersionTask implements Runnable {
    private ContactsContentObserver observer;

    RefreshVersionTask(ContactsContentObserver observer) {
        this.observer = observer;
    }

    /**
     * This task shares the static isRefreshing flag with ClearVersionTask, so while either one
     * runs, the other returns without doing anything.
     */
    @Override
    public void run() {
        if (ContactsContentObserver.isRefreshing) {
            return;
        }

            ContactsContentObserver.isRefreshing = true;
            List list = null;
            synchronized (observer.finalDb) {
                // The system contacts are read while the lock is held, so comparisons wait until
                // the rebuild is done. A failed read (null) keeps the saved versions.
                list = observer.getAllContactObserverInfosList();
                if (list != null) {
                    // 先清空已保存的版本记录，再重新保存
                    observer.finalDb.deleteAll(ContactObserverInfo.class);
                    // Rows with contact_id 0 are dropped before saving, so they never reach the
                    // table or the cache.
                    observer.filter0ContactId(list);
                    observer.saveContactsVersion(list);
                    observer.mLastVersionMap.clear();
                    observer.put2Cache(list);
                }
            }
            ContactsContentObserver.isRefreshing = false;
        }

}
