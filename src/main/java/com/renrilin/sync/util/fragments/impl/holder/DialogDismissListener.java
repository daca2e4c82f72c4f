/*
 * Handles clicks in the sync dialog: a click on the OK button stops the running sync through the
 * panel's syncHelper and then closes the dialog, and clicks on any other view are ignored.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.view.View;

import com.renrilin.sync.util.R;

/**
 * 设置关闭对话框监听类
 */
final class DialogDismissListener implements View.OnClickListener {
    private SyncStatusPanel holder; //同步框状态
    
    /**
     * 设置holder
     * @param holder
     */
    DialogDismissListener(SyncStatusPanel holder) {
        this.holder = holder;
    }
    
    /**
     * 如果用户点击确定按钮，停止同步，并关闭对话框
     */
    @Override
	public final void onClick(View v) {
    	if(v.getId() == R.id.ok) {
    		holder.syncHelper.stopSync();
            this.holder.dismissSyncDialog();
    	}
    }
}
