/*
 * Handles the re-sync dialog. OK restarts sync through the panel only when the shared
 * SyncHelper.mobileDataDialogPending flag is 1, and Cancel resets that flag to 0. Every click, on
 * any view, then closes the dialog.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.view.View;

import com.renrilin.sync.util.R;

/**
 * 重新同步对话框监听类
 */
final class ResyncDialogListener implements View.OnClickListener {
    private SyncStatusPanel holder; //同步状态显示框
    
    /**
     * 设置所要显示的状态框
     * @param holder
     */
    ResyncDialogListener(SyncStatusPanel holder) {
        this.holder = holder;
    }
    
    /**
     * 根据点击不同按钮，进行不同响应
     */
    @Override
	public final void onClick(View v) {
    	if(v.getId() == R.id.ok) {
            if(android.support.v4.app.SyncHelper.mobileDataDialogPending == 1){
               this.holder.startOrStopSync(true);
           }
        } else if(v.getId() == R.id.cancel) {
        	android.support.v4.app.SyncHelper.mobileDataDialogPending = 0;
        }
        
        this.holder.dismissSyncDialog(); //关闭对话框
    }
}
