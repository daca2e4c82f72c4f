/*
 * Runs the call-log sync module and keeps a single lazily created instance of it. It registers the
 * content observer to follow the enabled and login state, and runs each check or sync through a
 * fresh CalllogSyncProcessor. Each processor stays in tasks for as long as its call runs, so
 * onUserLogout can cancel work that is in progress. onStop clears the cached mappings and the
 * observer's last version.
 */
package com.renrilin.sync.util.module.calllog;

import android.util.Log;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.api.BaseSyncModule;
import com.renrilin.sync.util.api.ModuleName;
import com.renrilin.sync.util.module.calllog.cache.CallLogCache;
import com.renrilin.sync.util.module.calllog.observer.CalllogContentObserver;

import java.util.Iterator;
import java.util.LinkedList;

public final class CalllogModule extends BaseSyncModule {
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile CalllogModule instance;
    private static final Object lock = new Object();
    /**
     * Processors that are running now. Every access locks the list itself, because onUserLogout
     * walks it while runs add and remove entries.
     */
    private LinkedList tasks = new LinkedList();
    /**
     * Registered and unregistered as the module is enabled, disabled, logged in or logged out; a
     * null value skips each of those steps.
     */
    private CalllogContentObserver observer = CalllogContentObserver.getInstance(SyncApp.getInstance(),
            new ezvcard.CalllogObserverCallback());
    
    private void removeTask(CalllogSyncProcessor task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }
    
    private void addTask(CalllogSyncProcessor task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }
    
    private CalllogModule() {
        
    }
    
    public static CalllogModule getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CalllogModule();
                }
            }
        }
        return instance;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (observer != null) {
            if (enabled) {
                observer.registerContentObserver(SyncApp.getInstance());
            } else {
                observer.unregisterContentObserver(SyncApp.getInstance());
            }
        }
    }

    @Override
    public final void doShowSyncInfos() {
    	Log.e("CalllogModule", "doShowSyncInfos...");
        // The task is listed only while showSyncInfos runs on this thread, so a logout in that
        // window can cancel it.
        final CalllogSyncProcessor task = new CalllogSyncProcessor(this);
        addTask(task);
        task.showSyncInfos();
        removeTask(task);
    }

    @Override
    public final void runSync() {
        final CalllogSyncProcessor task = new CalllogSyncProcessor(this);
        addTask(task);
        task.runSync();
        removeTask(task);
    }

	@Override
	public final ModuleName getModuleName() {
		return ModuleName.CALLLOG;
	}

	@Override
	public final void onStop() {
		// 清空calllogMappings缓存
		CallLogCache.getInstance().clearMappings();
		// A null observer is skipped, and only the cache is cleared.
		CalllogContentObserver instance = CalllogContentObserver.getInstance(null, null);
		if (instance != null) {
			instance.clearLastVersion();
		}
	}
	
	@Override
	public final int getShowInfoValue() {
		CalllogContentObserver instance = CalllogContentObserver.getInstance(null, null);
		// -1 is returned when no observer is available to count records.
		int counts = -1;
		if (instance != null) {
			counts = instance.getCalllogCount();
		}
		return counts;
	}

	@Override
	public final void onUserLogin() {
		if (observer != null) {
			observer.registerContentObserver(SyncApp.getInstance());
		}
	}

	@Override
	public final void onUserLogout() {
	    System.err.println("onUserLogou");
		if (observer != null) {
			observer.unregisterContentObserver(SyncApp.getInstance());
		}
		System.err.println("onUserLogou 1");
		// cancel only sets a flag, so each processor stops at its next check of that flag rather
		// than at once.
		synchronized (tasks) {
		    System.err.println("onUserLogou 2");
            for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
                CalllogSyncProcessor task = (CalllogSyncProcessor) iterator.next();
                task.cancel();
            }
        }
	}
}
