/*
 * Handles the network-error dialog. OK opens the device settings screen, then stops the sync and
 * closes the dialog; Cancel stops the sync and closes it; other views do nothing.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.renrilin.sync.util.R;

/**
 * 打开网络设置对话框监听类
 */
final class ResyncSettingsClickListener implements View.OnClickListener {
    private SyncStatusPanel holder; //同步框状态
    
    /**
     * 设置holder
     * @param holder
     */
    ResyncSettingsClickListener(SyncStatusPanel holder) {
        this.holder = holder;
    }
    
    /**
     * 根据用户点击确定/取消按钮，对视图进行不同响应
     */
    @Override
	public final void onClick(View v) {
    	if(v.getId() == R.id.ok) {
    		Intent intent;
            // From API level 11 on, the generic android.settings.SETTINGS action is used. Older
            // releases target a settings activity in the com.android.phone package explicitly,
            // with a VIEW action.
            if(Build.VERSION.SDK_INT >= 11){                
        		intent = new Intent("android.settings.SETTINGS");                	
            }else{                	
                intent = new Intent(); 
                ComponentName comp = new ComponentName("com.android.phone","com.android.phone.Settings");
                intent.setComponent(comp);
                intent.setAction("android.intent.action.VIEW");
            }
            
        	this.holder.context.startActivity(intent);
        	holder.syncHelper.stopSync();
            this.holder.dismissSyncDialog();
            
        } else if(v.getId() == R.id.cancel) {
        	holder.syncHelper.stopSync();
            this.holder.dismissSyncDialog();
        }
    }
}
