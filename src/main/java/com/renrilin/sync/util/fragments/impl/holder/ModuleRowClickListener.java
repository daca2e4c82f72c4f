/*
 * Reacts to a tap on a module row. While SyncManager reports busy it only shows a wait toast.
 * Otherwise contact and SMS rows open their detail fragment in MyFragmentActivity, passing the
 * row's trimmed cloud count text as "cloudNum". The call log row instead flips its toggle, which
 * goes on to the row's checked-change listener.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.os.Bundle;
import android.view.View;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.activities.MyFragmentActivity;
import com.renrilin.sync.util.api.ModuleName;
import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.fragments.impl.ContactModuleFragment;
import com.renrilin.sync.util.fragments.impl.SmsModuleFragment;
import com.renrilin.sync.util.utils.SyncToggle;

/**
 * 模块按钮点击监听类
 */
final class ModuleRowClickListener implements View.OnClickListener {
    private ModuleRowView row;	//设置模块view
    
    /**
     * 设置row
     * @param r
     */
    ModuleRowClickListener(final ModuleRowView r) {
        this.row = r;
    }
    
    /**
     * 设置模块行点击监听，即进入联系人/短信界面或切换通话记录开关
     */
    @Override
	public final void onClick(View v) {
    	// This check comes first, so while a sync runs no fragment is started and no toggle
    	// changes.
    	if(SyncManager.getInstance().isBusy()){
    		SyncToggle.showToastResource(R.string.wait_to_syncdone);
    	}else{
    		Class fragmentClass = null;
        	Bundle args = new Bundle();
        	if(this.row.module.equals(ModuleName.CONTACT)) {
        		args.putString("cloudNum", this.row.cloudNumView.getText().toString().trim());
        	    fragmentClass = ContactModuleFragment.class;
        	} else if(this.row.module.equals(ModuleName.SMS)) {
        		args.putString("cloudNum", this.row.cloudNumView.getText().toString().trim());
        		fragmentClass = SmsModuleFragment.class;
        	} else if(this.row.module.equals(ModuleName.CALLLOG)){
            	if(row.toggle.isChecked()){
            		row.toggle.setChecked(false);
            	}else{
            		row.toggle.setChecked(true);
            	}
        		
        	}
        	 
        	// This stays null for call log rows and any other module, so no activity is started
        	// for them.
        	if(fragmentClass != null) {
        		MyFragmentActivity.startWithArgs(row.context, fragmentClass, args);   
        	}
    	}
    }
}
