/*
 * Singleton SMS sync module that ties a shared SmsContentObserver and SmsBackUpProcessor runs into
 * the BaseSyncModule lifecycle. Enabling the module or logging in registers the observer;
 * disabling it or logging out unregisters it. doShowSyncInfos and runSync each list a new
 * processor in pendingTasks, run it, and then unlist it, so onUserLogout can cancel any processor
 * still running. onStop and getShowInfoValue look the observer up again rather than using the
 * stored one.
 */
package com.renrilin.sync.util.module.sms;

import android.util.Log;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.api.BaseSyncModule;
import com.renrilin.sync.util.api.ModuleName;
import com.renrilin.sync.util.module.sms.observer.SmsContentObserver;
import com.renrilin.sync.util.module.sms.observer.SmsObserverCallback;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 短信模块
 */
public final class SmsModule
        extends BaseSyncModule
{
    /**
     * Created lazily by getInstance; the lock plus the second null check mean concurrent first
     * calls build only one SmsModule.
     */
    private static SmsModule instance;
    private static final Object lock = new Object();
    /**
     * Set once in the constructor; every register and unregister call here goes through it and is
     * skipped if it is null.
     */
    private SmsContentObserver smsObserver;
    /**
     * Processors currently running; every access synchronizes on the list itself.
     */
    private LinkedList pendingTasks = new LinkedList();

    private void removeTask(SmsBackUpProcessor processor)
    {
        synchronized (pendingTasks)
        {
            pendingTasks.remove(processor);
            return;
        }
    }

    private SmsModule()
    {
        smsObserver = SmsContentObserver.getInstance(SyncApp.getInstance(), new SmsObserverCallback());
    }

    private void addTask(SmsBackUpProcessor processor)
    {
        synchronized (pendingTasks)
        {
            pendingTasks.add(processor);
            return;
        }
    }

    public static SmsModule getInstance()
    {
        if (instance == null) {
            synchronized (lock)
            {
                if (instance == null) {
                    instance = new SmsModule();
                }
            }
        }
        return instance;
    }

    @Override
    public final void setEnabled(boolean isEnabled)
    {
        super.setEnabled(isEnabled);
        if (smsObserver != null)
        {
            if (isEnabled) {
                smsObserver.registerContentObserver(SyncApp.getInstance());
            } else {
                smsObserver.unregisterContentObserver(SyncApp.getInstance());
            }
        }
    }

    @Override
    public final void doShowSyncInfos()
    {
        Log.e("SmsModule", "doShowSyncInfos...");
        SmsBackUpProcessor processor = new SmsBackUpProcessor(this);
        addTask(processor);
        // Runs outside the pendingTasks lock, so onUserLogout can cancel this processor while it
        // works.
        processor.checkSyncStatus();
        removeTask(processor);
    }

    @Override
    public final void runSync()
    {
        SmsBackUpProcessor processor = new SmsBackUpProcessor(this);
        addTask(processor);
        // The sync is the backup processor's backUpSms path.
        processor.backUpSms();
        removeTask(processor);
    }

    @Override
    public final ModuleName getModuleName()
    {
        return ModuleName.SMS;
    }

    @Override
    public final void onStop()
    {
        // Null means no observer is available, and stopping then does nothing.
        SmsContentObserver observer = SmsContentObserver.getInstance(null, null);
        if (observer != null) {
            observer.clearLastVersion();
        }
    }

    @Override
    public final int getShowInfoValue()
    {
        SmsContentObserver observer = SmsContentObserver.getInstance(null, null);
        if (observer != null) {
            return observer.getSmsCount();
        }
        // -1 marks that no observer exists, so no count is known.
        return -1;
    }

    @Override
    public final void onUserLogin()
    {
        if (smsObserver != null) {
            smsObserver.registerContentObserver(SyncApp.getInstance());
        }
    }

    @Override
    public final void onUserLogout()
    {
        System.err.println("onUserLogou");
        if (smsObserver != null) {
            smsObserver.unregisterContentObserver(SyncApp.getInstance());
        }
        System.err.println("onUserLogou 1");
        // Cancels every processor still listed; those already removed have returned and are not
        // touched.
        synchronized (pendingTasks)
        {
            System.err.println("onUserLogou 2");
            Iterator iterator = pendingTasks.iterator();
            while (iterator.hasNext()) {
                ((SmsBackUpProcessor)iterator.next()).cancel();
            }
        }
    }
}
