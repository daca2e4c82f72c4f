/*
 * Turns sync events into what the sync panel shows. Progress callbacks become a whole percentage,
 * current*100/total or 100 when total is 0 (30 of 120 gives 25), which goes to the matching row;
 * cloud counts go to that row's setCloudNum. Status callbacks choose a main and a remark string,
 * start or stop the sync helper and enable or disable the panel controls. Two flags persist
 * between calls: syncDone after a finished sync, and interrupted after a network error until the
 * next checking status clears it.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.api.ModuleName;
import com.renrilin.sync.util.api.ModuleStatus;
import com.renrilin.sync.util.api.SyncListener;
import com.renrilin.sync.util.fragments.impl.component.ToggleState;

/**
 * 获取同步状态变化监听类
 */

final class ModuleStatusHandler implements SyncListener {
	
	/**
	* 是否已完成过同步
	*/
	 private boolean syncDone;
	 
	/**
	* 同步是否被中断
	*/
	 private boolean interrupted;
	 
	/**
	* 显示同步状态框
	*/
	 private SyncStatusPanel holder;
	 
	/**
	* 状态检查
	*/
	 private Runnable checkDoneTask;
   
	 /**
	 * 设置显示同步状态框，初始化状态检查任务
	 * @param holder
	 */
	 ModuleStatusHandler(SyncStatusPanel holder) {
	     this.holder = holder;
	     syncDone = false;
	     interrupted = false;
	     // One task object is reused for every all-done status, and it calls back into this
	     // handler.
	     checkDoneTask = new StatusCheckTask(this);
	 }

    /**
     * 更新同步进度
     * @param id 模块
     * @param current 当前数量
     * @param total 总数量
     */
	@Override
	public final void onModuleProgress(ModuleName id, int current, int total) {
		
		/**
		* 获取进度
		*/
		int percent = total > 0 ? current * 100 / total : 100;
		
		// The remark line is hidden while progress comes in; the row shows the percentage.
		this.holder.hideRemark(String.valueOf(percent));
		
        /**
        * 根据模块更新模块的进度
        */
		if (this.holder.moduleItems != null && this.holder.moduleItems.get(id) != null) {
			
			((ModuleRowView) this.holder.moduleItems.get(id)).setProgress(percent);
		}
	}

    
    /**
    * 获取同步状态变化监听
    */
    @Override
	public final synchronized void onModuleStatus(ModuleName id, ModuleStatus status) {
		
	    if (null == status) {
			return;
		}
		
		// 0 means no string has been chosen. Both values can still be overridden by the
		// all-modules-off and checking rules below before they are shown.
		int main = 0;
		int remark = 0;
		boolean controlsEnabled = true;
		
		/**
		* 基本信息
		*/
		if (ModuleStatus.STATUS_DEFAULT == status) { 

		/**
		* 检查中或点击开始备份
		*/
		} else if ((ModuleStatus.STATUS_CHECKING == status)
				|| (ModuleStatus.STATUS_SYNC_CHECKING == status)) {
			main = R.string.main_sync_checking;
			
			// A new check clears the interrupted flag, so later results are no longer reported as
			// interrupted.
			interrupted = false;
			controlsEnabled = false;
			
		/**
		* 正在备份
		*/
		} else if (ModuleStatus.STATUS_PROCESSING == status) {
			ModuleRowView row = (ModuleRowView) this.holder.moduleItems.get(id);
			
			if (row != null) {
				row.startProgressAnimation();
			}		
			
		/**
		* 检查数据完成或全部完成
		*/
		} else if ((ModuleStatus.STATUS_CHECK_DONE == status)
				|| (ModuleStatus.STATUS_CHECK_ALL_DONE == status)) { 
			main = R.string.data_not_sync;
			int hint = R.string.click_to_sync;
			
			// Either a stored non-zero last sync time or a sync finished since this handler was
			// made switches the text to backed up. With lastSync 0 and syncDone false, "not
			// synced" and the click-to-sync hint stay.
			if (this.holder.settings.getLastSync().get() != null 
					&& ((Long) this.holder.settings.getLastSync().get()).longValue() != 0L) {
			    main = R.string.data_safe_backup;
	            hint = R.string.data_backuped;	
			} else if (syncDone) {
				main = R.string.data_safe_backup;
				hint = R.string.data_backuped;
			}
			
			// After a network error the main text says interrupted and the remark stays 0.
			if (interrupted) {
				main = R.string.main_sync_interrupt;
			} else {
				remark = hint;
			}

			this.holder.startOrStopSync(false);
		
		/**
		 * 需要同步
		 */
		} else if (ModuleStatus.STATUS_CHECK_DONE_NEED_2_SYNC == status) {
			main = R.string.data_not_sync;
			remark = R.string.click_to_sync;
			
			this.holder.startOrStopSync(false);

		/**
		* 不可用
		*/
		} else if (ModuleStatus.STATUS_NO_MODULE == status) {
			remark = R.string.main_sync_tip;
			
			// This dialog uses cancelListener, while the network error dialog uses retryListener.
			this.holder.showSyncDialog(R.string.main_sync_tip,
					R.string.dialog_remember, 0,
					holder.cancelListener);
			
			this.holder.startOrStopSync(false);
			
			main = 0;	

		/**
		* 正在同步
		*/
		} else if (ModuleStatus.STATUS_SYNCING == status) {
			main = R.string.issyncing;
			
			this.holder.syncHelper.startSync();

			controlsEnabled = false;
			
		/**
		* 同步完成
		*/
		} else if (ModuleStatus.STATUS_SYNC_DONE == status) {
			main = R.string.data_safe_backup;
			remark = R.string.data_backuped;
			
			// Only rows whose module syncs are driven to 100, which also schedules their delayed
			// progress cleanup.
			if((Boolean) this.holder.settings.isModuleSync(ModuleName.CONTACT).get()){  
				((ModuleRowView)this.holder.moduleItems.get(ModuleName.CONTACT)).setProgress(100);
			}
			if ((Boolean) this.holder.settings.isModuleSync(ModuleName.SMS).get()) {
				((ModuleRowView)this.holder.moduleItems.get(ModuleName.SMS)).setProgress(100);
			}
			if((Boolean) this.holder.settings.isModuleSync(ModuleName.CALLLOG).get()){
				((ModuleRowView)this.holder.moduleItems.get(ModuleName.CALLLOG)).setProgress(100);
			}
			
			this.holder.startOrStopSync(false);

			// This is remembered so that later check-done statuses show the backed-up text even
			// without a stored last sync time.
			syncDone = true;

		/**
		* 网络中断错误
		*/
		} else if (ModuleStatus.STATUS_NETWORK_ERROR == status) {
			interrupted = true;
			
			this.holder.showSyncDialog(R.string.main_sync_network_error,
					R.string.dialog_open_networksetting, 
					R.string.dialog_remember,
					holder.retryListener);
			
			this.holder.startOrStopSync(false);
			
		     // -1 stops the spinner of each syncing row and brings back its toggle or count.
		     if ((Boolean) this.holder.settings.isModuleSync(ModuleName.CONTACT).get()) {
                 ((ModuleRowView)this.holder.moduleItems.get(ModuleName.CONTACT)).setProgress(-1);
			 }
			 if ((Boolean) this.holder.settings.isModuleSync(ModuleName.SMS).get()) {
				((ModuleRowView)this.holder.moduleItems.get(ModuleName.SMS)).setProgress(-1);
			 }
			 if ((Boolean) this.holder.settings.isModuleSync(ModuleName.CALLLOG).get()) { 
				((ModuleRowView)this.holder.moduleItems.get(ModuleName.CALLLOG)).setProgress(-1);
			 }
			 main = R.string.main_sync_interrupt;
		}
		
		//所有模块都关闭
        if (!(Boolean) this.holder.settings.isModuleSync(ModuleName.CONTACT).get()
                && !(Boolean) this.holder.settings.isModuleSync(ModuleName.SMS).get()
                && !(Boolean) this.holder.settings.isModuleSync(ModuleName.CALLLOG).get()) {
                // When all three modules are off, this message replaces whatever the status chose.
                main = R.string.cloud_server_donot_open;
                remark = R.string.cloud_server_donot_open_hint;
        }
		
		// The checking text is always paired with an empty remark.
		if (main == R.string.main_sync_checking) {
			remark = R.string.empty;
		}
		
		holder.setTextIfChanged(holder.stateText,main);
		holder.setTextIfChanged(holder.remarkText, remark);
		// Controls are disabled only for checking and syncing statuses; every other status
		// re-enables them.
		holder.setAllEnabled(controlsEnabled);
		
		// STATUS_ALL_DONE has no branch above, so main and remark stay 0 unless all modules are
		// off, and the state text is set here.
		if (ModuleStatus.STATUS_ALL_DONE == status) {
			int resId = 0;
			
			if (interrupted) {
				resId = R.string.main_sync_interrupt;
			} else {
				resId = R.string.main_sync_done;
			}
			// The helper is set to DONE only after an uninterrupted run; an interrupted run leaves
			// its state unchanged.
			if (resId == R.string.main_sync_done) {
				this.holder.syncHelper.setState(ToggleState.DONE);				
			}

			holder.setTextIfChanged(holder.stateText, resId);
			
			// Two seconds later, StatusCheckTask re-runs this method as a check-done status if the
			// manager is idle.
			this.holder.handler.postDelayed(this.checkDoneTask, 2000L);
		} else {
			this.holder.syncHelper.setState(ToggleState.ENABLE);
		}
	}
	
    /**
     * 更新模块的云端数量
     * @param id 模块
     * @param cloudNum 云端数量
     */
    @Override
    public final void onModuleFlag(ModuleName id,int cloudNum, boolean isServer) {
    	ModuleRowView row = (ModuleRowView)this.holder.moduleItems.get(id);
    	
    	if (row != null){
    		row.setCloudNum(cloudNum, isServer);
    	}
    }
    
    @Override
    public final void onModuleResult(ModuleName id,int count,boolean isServer){
    	this.holder.moduleItems.get(id);
    }
}
