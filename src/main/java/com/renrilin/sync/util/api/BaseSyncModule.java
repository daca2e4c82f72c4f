/*
 * Base for one sync module: subclasses supply the data work, and the final methods turn their
 * counts and statuses into controller calls. Every notify method, addProgress and ShowInfoTask do
 * nothing until setController has run, and nothing while the module is disabled. Progress is kept
 * as a synced/total pair reset by setTotal. The last server count is cached in SyncPreferences so
 * showSyncInfos can report it before doShowSyncInfos runs.
 */
package com.renrilin.sync.util.api;

import android.util.Log;

import com.renrilin.sync.util.utils.ExecutorManager;
import com.renrilin.sync.util.utils.SyncPreferences;

public abstract class BaseSyncModule {
    /**
     * 模块是否启用
     */
    boolean enabled;

    protected BaseSyncController syncController;

    private int syncedCount, totalCount;

    private Runnable showInfoTask = new ShowInfoTask(this);


    /**
     * Sends the cached server count, if any, before doShowSyncInfos so the UI has a value early.
     */
    public final void showSyncInfos() {
        Log.i("BaseSyncModule", "showSyncInfos");
        // Dropped by the controller while a sync is running.
        notifyStatus(ModuleStatus.STATUS_CHECKING);

        Integer count = (Integer) SyncPreferences.getInstance().getLastServerNum(getModuleName()).get();
        if (count != null) {
            notifyResultWithCache(count, false);
        }
        // 开始进行同步处理
        doShowSyncInfos();
    }

    /**
     * 获取待同步信息
     */
    protected abstract void doShowSyncInfos();

    /**
     * Runs the sync of this module.
     */
    public abstract void runSync();

    /**
     * Restarts counting: after setTotal(10) and then addProgress(3) twice, listeners get 3/10 and
     * 6/10.
     */
    public final void setTotal(int total) {
        this.syncedCount = 0;
        this.totalCount = total;
    }

    public final void addProgress(int count) {
        if (syncController != null && enabled) {
            // Zero or negative counts leave the tally unchanged but still report progress and
            // STATUS_SYNCING.
            if (count > 0) {
                syncedCount += count;
            }
            syncController.onModuleProgress(getModuleName(), this.syncedCount, this.totalCount);
            notifyStatus(ModuleStatus.STATUS_SYNCING);
        }
    }

    public final void notifyResultWithCache(int data, boolean isServer) {
        if (syncController != null && enabled) {
            // The count travels as the eventId of onModuleFlag and is stored as the last server
            // number whether or not isServer is set.
            syncController.onModuleFlag(getModuleName(), data, isServer);
            SyncPreferences.getInstance().getLastServerNum(getModuleName()).set(data);
        }
    }

    public final void notifyResult(int data, boolean isServer) {
        if (syncController != null && enabled) {
            syncController.onModuleResult(getModuleName(), data, isServer);
        }
    }

    public final void notifyStatus(ModuleStatus status) {
        if (syncController != null && enabled) {
            syncController.updateStatus(getModuleName(), status);
        }
    }

    /**
     * 登录事件
     */
    public abstract void onUserLogin();

    /**
     * 注销事件
     */
    public abstract void onUserLogout();

    /**
     * 中断事件
     */
    public abstract void onStop();

    /**
     * 获取本Module同步名称
     *
     * @return 本Module同步名称
     */
    public abstract ModuleName getModuleName();

    public final void setController(BaseSyncController controller) {
        this.syncController = controller;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }


    public final void scheduleShowInfo() {
        // Runs ShowInfoTask on the executor, which reads getShowInfoValue there.
        ExecutorManager.execute(showInfoTask);
    }

    protected abstract int getShowInfoValue();


    public final void notifySyncStart() {
        if (syncController != null && enabled) {
            syncController.startSync();
        }
    }

}
