/*
 * Coordinates the sync modules. It keeps every registered module in static collections, runs the
 * check and sync passes on ExecutorManager through SameTaskProcessor wrappers, and holds one
 * global status. Modules report through updateStatus and the abstract callbacks, which a subclass
 * such as SyncManager forwards to listeners. Login fans out onUserLogin to each module; logout
 * runs onUserLogout and then onStop on all modules, clears SyncPreferences and shuts the executor
 * down. The check pass runs only while SyncApp holds an account.
 */
package com.renrilin.sync.util.api;

import android.util.Log;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.utils.ExecutorManager;
import com.renrilin.sync.util.utils.SameTaskProcessor;
import com.renrilin.sync.util.utils.SyncPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 各项同步功能托管 本Controller类负责各项module的处理，业务上不得在此类实现新功能 <br/>
 * 业务都放到Module上去,本Controller只做托管处理
 *
 */
public abstract class BaseSyncController {
    /**
     * Static, so the lookup by name and the ordered list are shared by all controllers and read
     * directly by the task classes.
     */
    private static final HashMap moduleMap = new HashMap();
    static final ArrayList modules = new ArrayList();

    // 同步状态
    private ModuleStatus status = ModuleStatus.STATUS_DEFAULT;

    private SameTaskProcessor syncProcessor = new SameTaskProcessor(new SyncModulesTask(this), 500L);

    private SameTaskProcessor checkProcessor = new SameTaskProcessor(new CheckModulesTask(this), 500L);

    /**
     * 重置状态
     */
    void resetStatus() {
        // Listeners see STATUS_NO_MODULE, then the status settles at STATUS_DEFAULT.
        updateStatus(null, ModuleStatus.STATUS_NO_MODULE);

        updateStatus(null, ModuleStatus.STATUS_DEFAULT);
    }

    /**
     * Does nothing when no user is logged in. The sync step runs each enabled module's runSync.
     */
    public final void startSync() {
        Log.e("BaseSyncController", "start sync...");
        // 用户已经登录，可以开始同步了
        if (SyncApp.getInstance().getAccount() != null) {
            ExecutorManager.execute(syncProcessor);
        }
    }

    /**
     * 设置某个模块的数量
     */
    public abstract void onModuleProgress(ModuleName moduleName, int count, int total);

    /**
     * 设置事件通知
     */
    public abstract void onModuleFlag(ModuleName moduleName, int eventId, boolean data);

    /**
     * 通知全局状态
     */
    protected final void updateStatus(ModuleName moduleName, ModuleStatus status) {
        // Check-phase statuses can't overwrite a running sync: with status STATUS_SYNCING, a
        // module's notifyStatus(STATUS_CHECKING) returns here unrecorded and unreported, while
        // STATUS_SYNC_DONE or STATUS_ALL_DONE pass.
        if ((ModuleStatus.STATUS_SYNCING == this.status || ModuleStatus.STATUS_SYNC_CHECKING == this.status)
                && (ModuleStatus.STATUS_CHECK_DONE == status
                || ModuleStatus.STATUS_CHECK_DONE_NEED_2_SYNC == status
                || ModuleStatus.STATUS_CHECKING == status)
                ) {
            return;
        }
        this.status = status;
        onModuleStatus(moduleName, status);
    }

    /**
     * 设置某个模块是否启用
     */
    public final void setModuleEnabled(ModuleName name, boolean enabled) {

        BaseSyncModule module = (BaseSyncModule) moduleMap.get(name);
        if (module != null) {
            module.setEnabled(enabled);
        }
    }

    public final void registerModule(BaseSyncModule module) {
        if (module == null) {
            return;
        }
        module.setController(this);
        ModuleName name = module.getModuleName();
        // Registering the same name again replaces the map entry but appends the module to the
        // list again, so both passes visit it twice.
        moduleMap.put(name, module);
        modules.add(module);

        // 刷新状态
        boolean enabled = (Boolean) SyncPreferences.getInstance().isModuleSync(name).get();
        // The saved per-module switch is applied after the map entry exists, since
        // setModuleEnabled looks the module up there.
        setModuleEnabled(name, enabled);
    }

    public final void onUserChanged(User user) {
        if (user == null) {
            onUserLogout();
        } else {
            for (int i = 0, _count = modules.size(); i < _count; i++) {
                BaseSyncModule module = (BaseSyncModule) modules.get(i);
                module.onUserLogin();
            }
        }
    }

    public final void checkSyncData() {
        Log.e("BaseSyncController", "checkSyncData...");
        // 用户已经登录，可以开始同步了
        if (SyncApp.getInstance().getAccount() != null) {
            ExecutorManager.execute(checkProcessor);
        }
    }

    public abstract void onModuleResult(ModuleName moduleName, int eventId, boolean data);

    protected abstract void onModuleStatus(ModuleName moduleName, ModuleStatus status);

    public final void onUserLogout() {
        System.err.println("controller.... onUserLogout");
        for (int i = 0, _count = modules.size(); i < _count; i++) {
            BaseSyncModule module = (BaseSyncModule) modules.get(i);
            module.onUserLogout();
        }
        // Every module gets onUserLogout before any module gets onStop.
        for (int i = 0, _count = modules.size(); i < _count; i++) {
            BaseSyncModule module = (BaseSyncModule) modules.get(i);
            module.onStop();
        }
        SyncPreferences.getInstance().clear();
        ExecutorManager.shutdown();
        updateStatus(null, ModuleStatus.STATUS_DEFAULT);
    }

    public final ModuleStatus getStatus() {
        return status;
    }

    /**
     * STATUS_PROCESSING and the done statuses count as idle.
     */
    public final boolean isBusy() {
        return status != null && (status == ModuleStatus.STATUS_CHECKING
                || status == ModuleStatus.STATUS_SYNC_CHECKING
                || status == ModuleStatus.STATUS_SYNCING);
    }
}
