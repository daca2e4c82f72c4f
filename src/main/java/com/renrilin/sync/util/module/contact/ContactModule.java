/*
 * A singleton sync module for contacts. It owns the contacts content observer: it registers the
 * observer when enabled or on login and unregisters it when disabled or on logout. It keeps a list
 * of SyncProgressListener objects so that logout can cancel running work. Each sync or info run
 * creates a ContactSyncProcessor, adds it as a listener for the length of the run and removes it
 * afterwards. runSync holds SyncLock.LOCK, the same lock the merge and diff-apply tasks take, so
 * these never run at the same time.
 */
package com.renrilin.sync.util.module.contact;

import android.util.Log;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.api.BaseSyncModule;
import com.renrilin.sync.util.api.ModuleName;
import com.renrilin.sync.util.module.contact.observer.ContactsContentObserver;
import com.renrilin.sync.util.module.contact.utils.IDMapperHelper;

import java.util.Iterator;
import java.util.LinkedList;

public final class ContactModule extends BaseSyncModule {
    /**
     * volatile so that the double-checked locking in getInstance never hands out a module whose
     * constructor has not finished.
     */
    private static volatile ContactModule instance;
    private static final Object lock = new Object();

    private LinkedList listeners;
    private ContactsContentObserver contentObserver;

    private ContactModule() {
        this.listeners = new LinkedList();
        this.contentObserver = ContactsContentObserver.getInstance(SyncApp.getInstance(), new org.android.agoo.net.channel.ContactObserverCallback());
    }

    public static ContactModule getInstance(){
        if(instance == null){
            synchronized (lock) {
                if (instance == null) {
                    instance = new ContactModule();
                }
            }
        }
        return instance;
    }

    public final void removeListener(SyncProgressListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public final void setEnabled(boolean enable) {
        super.setEnabled(enable);
        if (this.contentObserver != null)
            if (enable) {
                this.contentObserver.registerContentObserver(SyncApp.getInstance());
            } else {
                this.contentObserver.unregisterContentObserver(SyncApp.getInstance());
            }
    }

    public final void addListener(SyncProgressListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    @Override
    public final void doShowSyncInfos() {
        Log.e("ContactModule", "doShowSyncInfos...");
        ContactSyncProcessor processor = new ContactSyncProcessor(this);
        addListener(processor);
        processor.showSyncInfos();
        // showSyncInfos runs on the calling thread without the sync lock. The processor is listed
        // only so that a logout during the run can cancel it.
        removeListener(processor);
    }

    @Override
    public final void runSync() {
        ContactSyncProcessor processor = new ContactSyncProcessor(this);
        // The listener is added before the lock is taken, so a logout that happens while this
        // thread waits for the lock still cancels the processor.
        addListener(processor);
        synchronized (SyncLock.LOCK) {
            processor.startSync();
        }
        removeListener(processor);
    }

    @Override
    public final ModuleName getModuleName() {
        return ModuleName.CONTACT;
    }

    @Override
    public final void onStop() {
        IDMapperHelper.getInstance().resetKeyValue();
        // The lookup with null arguments may yield null. In that case only the ID mapper is reset.
        ContactsContentObserver observer = ContactsContentObserver.getInstance(null, null);
        if (observer != null) {
            observer.clearLastVersion();
        }
    }

    @Override
    public final int getShowInfoValue() {
        ContactsContentObserver observer = ContactsContentObserver.getInstance(null, null);
        if (observer != null) {
            return observer.getContactCount();
        }
        // -1 means no observer was available to count contacts.
        return -1;
    }

    @Override
    public final void onUserLogin() {
        if (this.contentObserver != null)
            this.contentObserver.registerContentObserver(SyncApp.getInstance());
    }

    @Override
    public final void onUserLogout() {
        System.err.println("onUserLogou");
        if (this.contentObserver != null)
            this.contentObserver.unregisterContentObserver(SyncApp.getInstance());
        // The list is locked while cancelling so that add and remove calls from sync threads
        // cannot change it during the iteration.
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext())
                ((SyncProgressListener) iterator.next()).cancel();
        }
    }

}
