/*
 * Singleton controller that registers ContactModule, SmsModule and CalllogModule and relays every
 * module callback to the registered SyncListeners. Each of the four callbacks locks the listener
 * list and posts one task per listener to a Handler on the application's main looper. Listeners
 * therefore run on the main thread, whichever thread the module reported from. addListener and
 * removeListener take the same lock, and a new listener is told the current status at once.
 */
package com.renrilin.sync.util.manager;

import android.os.Handler;

import com.renrilin.sync.util.SyncUtilApp;
import com.renrilin.sync.util.api.BaseSyncController;
import com.renrilin.sync.util.api.ModuleName;
import com.renrilin.sync.util.api.ModuleStatus;
import com.renrilin.sync.util.api.SyncListener;
import com.renrilin.sync.util.module.calllog.CalllogModule;
import com.renrilin.sync.util.module.contact.ContactModule;
import com.renrilin.sync.util.module.sms.SmsModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 自己的托管器
 * 
 * 
 */
public final class SyncManager extends BaseSyncController {
    /**
     * Guarded by synchronizing on the list itself, since callbacks come from the executor threads
     * running the passes while the UI adds or removes listeners.
     */
    private final List            listeners = new ArrayList(); // 资源竞争，需要加锁处理

    private Handler               handler;
    private static volatile SyncManager instance;
    private static final Object   lock = new Object();

    /**
     * Lazily created under a double check on the lock. The field is volatile, so the unlocked
     * first check sees only a fully built manager.
     */
    public static SyncManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once per process, because the constructor is private and only getInstance calls it; the
     * modules go into the controller's static list.
     */
    private SyncManager() {
        // Bound to the application's main looper, so posting works from any thread and doesn't
        // depend on a calling activity.
        handler = new Handler(SyncUtilApp.getUtilApp().getMainLooper());
        // 注册通讯录模块
        registerModule(ContactModule.getInstance());
        // 注册短信模块
        registerModule(SmsModule.getInstance());
        // 注册通话记录模块
        registerModule(CalllogModule.getInstance());
    }

    @Override
    protected void onModuleStatus(ModuleName moduleName, ModuleStatus status) {
        synchronized (listeners) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                SyncListener listener = (SyncListener) iterator.next();
                // The status is captured per task, so each listener gets the value of this call
                // even if the status changes before the post runs.
                StatusTask task = new StatusTask(this, listener, moduleName, status);
                handler.post(task);
            }
        }
    }

    public final void removeListener(SyncListener listener) {
        synchronized (listeners) {
            // Null or unknown listeners are ignored.
            if (listener != null && listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public final void onModuleFlag(ModuleName moduleName, int eventId, boolean data) {
        synchronized (listeners) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                SyncListener listener = (SyncListener) iterator.next();
                FlagTask task = new FlagTask(this, listener, moduleName, eventId, data);
                handler.post(task);
            }
        }
    }

    @Override
    public final void onModuleProgress(ModuleName moduleName, int count, int total) {
        synchronized (listeners) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                SyncListener listener = (SyncListener) iterator.next();
                ProgressTask task = new ProgressTask(this, listener, moduleName, count, total);
                handler.post(task);
            }
        }
    }

    @Override
    public final void onModuleResult(ModuleName moduleName, int eventId, boolean data) {
        synchronized (listeners) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                SyncListener listener = (SyncListener) iterator.next();
                ResultTask task = new ResultTask(this, listener, moduleName, eventId, data);
                handler.post(task);
            }
        }
    }

    public final void addListener(SyncListener listener) {
        synchronized (listeners) {
            // Duplicates and null are ignored; a new listener is called directly on the caller's
            // thread, inside the lock, with a null module name and the current status, not through
            // the handler.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
                // 通知当前状态
                listener.onModuleStatus(null, getStatus());
            }
        }
    }

}
