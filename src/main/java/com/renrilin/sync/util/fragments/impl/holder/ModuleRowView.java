/*
 * Binds one module row of the sync screen (contacts, SMS or call log) to its views and keeps its
 * look in step with sync state. The constructor looks up the child views and picks the trailing
 * widget: a toggle for call log and a cloud count for the others. It then installs the row and
 * toggle listeners and applies the stored per-module preference. Status callbacks drive
 * setProgress, setCloudNum and the animation methods, which use setProgressVisible to swap the
 * trailing area between a spinning percentage and the toggle or count.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.api.ModuleName;
import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.utils.SyncPreferences;

/**
 * 模块视图
 */
public final class ModuleRowView {
    /**
     * Like context, cloudNumView and toggle, this is package-private because
     * ModuleRowClickListener reads it directly to pick a screen, pass the count and flip the
     * toggle.
     */
    ModuleName module;	//模块名称
    Context context;
   
	/**
    * 模块管理
    */ 
    SyncManager syncManager;
    
   /**
    * 模块偏好
    */ 
    SyncPreferences prefs;

    /**
     * 模块视图（root）
     */
    private View rowView;
    private LinearLayout progressLayout;	//进度条layout
    private RelativeLayout iconLayout;
        
    private ImageView iconView;	//icon
    private ImageView progressIconView;	//进度icon 
    
    private TextView nameView;	//模块名称 
    private TextView descView;	//模块描述
    TextView cloudNumView;	//云端数量
    private TextView progressText;	//进度文字
    
    private LinearLayout cloudNumLayout;
    
    ToggleButton toggle;		//toggleButton

    /**
    * 设置模块根布局、icon设置等
    * @param module
    * @param rowView
    * @param context
    */
    
    public ModuleRowView(ModuleName module, View rowView, Context context) {
      
        this.module = module;
        this.rowView = rowView;
        this.context = context;
        //获取同步管理对象
        this.syncManager = SyncManager.getInstance();
        this.prefs = SyncPreferences.getInstance();//管理同步偏好信息
        
        //获得各个成员的视图
        this.progressLayout = (LinearLayout)this.rowView.findViewById(R.id.module_progress_layout);
        this.iconLayout = (RelativeLayout)this.rowView.findViewById(R.id.module_icon_layout);
        this.iconView = (ImageView)this.rowView.findViewById(R.id.module_icon);
        this.progressIconView = (ImageView)this.rowView.findViewById(R.id.module_progress_icon);
        this.nameView = (TextView)this.rowView.findViewById(R.id.module_name);
        this.descView = (TextView)this.rowView.findViewById(R.id.module_desc);
        this.cloudNumView = (TextView)this.rowView.findViewById(R.id.module_cloud_num_tv);
        this.progressText = (TextView)this.rowView.findViewById(R.id.module_progress_tv);
        this.toggle = (ToggleButton)this.rowView.findViewById(R.id.module_toggle);
        this.cloudNumLayout = (LinearLayout)this.rowView.findViewById(R.id.module_cloud_num_layout);
        
        // Only call log rows show the toggle here, and they hide the count area it replaces.
        if(this.module.equals(ModuleName.CALLLOG)){
        	this.toggle.setVisibility(View.VISIBLE);
        	this.cloudNumLayout.setVisibility(View.INVISIBLE);
        }
        //联系人和短信模块根据云端数量更新显示
        if((this.module.equals(ModuleName.CONTACT)
        		|| this.module.equals(ModuleName.SMS)))
        {
        	this.updateCloudNumVisibility();
        }
		// The toggle takes neither focus nor taps itself, so a tap anywhere on the row reaches
		// rowClickListener, and the toggle changes only through setChecked.
		this.toggle.setFocusable(false);
		this.toggle.setClickable(false);
		// Field initializers run before the constructor body, so checkListener and
		// rowClickListener are already non-null here.
		this.toggle.setOnCheckedChangeListener(checkListener);
        // Applies the saved preference. Because this goes through setModuleEnabled, it also writes
        // the value to SyncManager and fires checkListener if the toggle's state changes.
        this.setModuleEnabled((Boolean)prefs.isModuleSync(module).get());

        this.rowView.setOnClickListener(this.rowClickListener);
    }
      
    /**
     * When on, the module's colour drawable is used; when off, a shared gray shape. For example,
     * an SMS row passed false gets layout_icon_shape_gray.
     */
    private void setIconBackground(boolean on,int onId){
    	int layoutId = 0;
    	
        if (on) {
        	layoutId = onId;
        } else {
        	layoutId = R.drawable.layout_icon_shape_gray;
           
        }
       
        this.iconLayout.setBackgroundResource(layoutId);
    }

    /**
    * 更新云端数量的显示
    */    
    private void updateCloudNumVisibility()
    {
    	// An empty trimmed count hides the count area, while any text switches the row out of
    	// progress through setProgressVisible(true). After setCloudNum(0) the text "0" is
    	// therefore shown here, even though setDescription hides a "0".
    	if ((this.module.equals(ModuleName.CONTACT)
                || this.module.equals(ModuleName.SMS))) 
    	{
    		if(this.cloudNumView.getText().toString().trim().equals("")){
    			this.cloudNumLayout.setVisibility(View.INVISIBLE);
    		}else{
    			this.setProgressVisible(true);
    		}
    	}
    }

    /** 
     * 切换进度与开关/云端数量的显示
     * @param on 为true时隐藏进度
     */  
    final void setProgressVisible(boolean on) {
    	// The trailing area holds either the progress block or the toggle/count. true shows the
    	// toggle (call log) or the count (others) and hides progress; false does the reverse. Each
    	// visibility is set only when it differs.
    	if (on) {
    		if(this.progressLayout.getVisibility() == View.VISIBLE){
    			this.progressLayout.setVisibility(View.INVISIBLE);
    		}
    		
    		//日志模块显示开关，其它模块显示更新数量
    		if(this.module.equals(ModuleName.CALLLOG)){
    			if(this.toggle.getVisibility() != View.VISIBLE){
                    this.toggle.setVisibility(View.VISIBLE);
                }
    		}else{
                if(this.cloudNumLayout.getVisibility() != View.VISIBLE){
                    this.cloudNumLayout.setVisibility(View.VISIBLE);
                }
    		}
    		
        } else {
        	//日志模块隐藏开关，其它模块隐藏更新数量
        	if(this.module.equals(ModuleName.CALLLOG)){
        		if(this.toggle.getVisibility() == View.VISIBLE){
                    this.toggle.setVisibility(View.INVISIBLE);
                }
    		}else{
                if(this.cloudNumLayout.getVisibility() == View.VISIBLE){
                    this.cloudNumLayout.setVisibility(View.INVISIBLE);
                }
    		}
        	
        	if(this.progressLayout.getVisibility() != View.VISIBLE){
        		this.progressLayout.setVisibility(View.VISIBLE);
        	}
        }
    }

    /**
     * 开始进度动画
     */
    public final void startProgressAnimation() {
        // This runs for every processing status and progress update, so an animation that is
        // already running is left alone rather than restarted.
        if (this.progressIconView.getAnimation() == null) {
            ImageView iv = this.progressIconView;
            
            AnimationSet set = new AnimationSet(false);
            
            // The 0.5 relative pivots spin the icon about its centre. Going from 359 to 0 turns it
            // counterclockwise once per second, forever.
            RotateAnimation rotateAnim = new RotateAnimation(359.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                
            rotateAnim.setDuration(1000L);
            rotateAnim.setRepeatCount(Animation.INFINITE);
            rotateAnim.setInterpolator(new LinearInterpolator());
                
            set.addAnimation(rotateAnim);
            iv.startAnimation(set);
        }
    }

    /**
     * 设置描述信息
     */
    public final void setDescription(int descResId) {
        this.descView.setText(descResId);
        // The count area is shown only when the module syncs, its text is neither empty nor "0",
        // and the row is not call log. For example, an enabled SMS row with "12" shows it and one
        // with "0" hides it.
        if(((Boolean)prefs.isModuleSync(module).get()) 
        		&& !this.cloudNumView.getText().toString().equals("")
        		&& !this.cloudNumView.getText().toString().equals("0")
        		&& !this.module.equals(ModuleName.CALLLOG)){
        	this.cloudNumLayout.setVisibility(View.VISIBLE);
        }else{
        	this.cloudNumLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The description step also decides count visibility from the current text, so count text set
     * before binding is taken into account.
     */
    public final void bindRow(int iconResId, int nameResId, int descResId) {
        this.iconView.setImageResource(iconResId);
        this.nameView.setText(nameResId);
        this.setDescription(descResId);
    }

    /**
     * 设置云端数量
     * @param cloudNum 
     */    
    public final void setCloudNum(int cloudNum, boolean isServer) {
     TextView tv = this.cloudNumView;
      
     if (null != tv) {  
         SyncApp app = SyncApp.getInstance();
         // The number text is set as is. The isServer argument is not used here.
         String strNum = new StringBuilder(String.valueOf(cloudNum)).toString();
         tv.setText(strNum);
         tv.setTextColor(app.getResources().getColor(R.color.main_content_default));  
      }
     // When the view exists its text is now a number, so contact and SMS rows leave progress
     // display here.
     this.updateCloudNumVisibility();
    }
    
    public final void setCloudNumText(String strNum) {
        // Null or empty input keeps the previous text, and unlike setCloudNum no visibility update
        // follows.
        if(strNum != null && !strNum.equals("")) {
            this.cloudNumView.setText(strNum);
        }

    }

    /**
     * Besides styling the views, this tells SyncManager whether the module is enabled, so calling
     * it changes which modules sync and not only the look.
     */
    public final void setModuleEnabled(boolean checked) {
		
    	//根据不同模块设定layout的样式
    	 if(this.module.equals(ModuleName.CONTACT)){
    		 this.setIconBackground(checked, R.drawable.layout_icon_shape_blue);
    	 }else if (this.module.equals(ModuleName.SMS)){
    		 this.setIconBackground(checked, R.drawable.layout_icon_shape_yellow);
    	 }else if (this.module.equals(ModuleName.CALLLOG)){
    		 this.setIconBackground(checked, R.drawable.layout_icon_shape_green);
    		 
    		 // Only the call log row swaps its description with the on/off state; contact and SMS
    		 // descriptions come from setDescription.
    		 if (checked) {
	             this.descView.setText(R.string.main_calllog_hint);
	         } else {
	             this.descView.setText(R.string.main_calllog_close_hint);
	         }
    	 }

        this.nameView.setEnabled(checked);
        this.toggle.setChecked(checked);
        //设置模块是否启用
        this.syncManager.setModuleEnabled(this.module, checked);
    }

    /**
     * 停止动画
     */
    public final void stopProgressAnimation() {
        // Cancelling and then clearing makes getAnimation() return null again, so a later
        // startProgressAnimation builds a fresh animation.
        if (this.progressIconView.getAnimation() != null) {
            this.progressIconView.getAnimation().cancel();
            this.progressIconView.clearAnimation();
        }
    }

    /**
     * 设置进度
     * @param progress
     */
    public final void setProgress(int progress) {
    	
    	// -1 means reset: the spinner stops and the toggle or count returns. Any other value is
    	// shown unchecked with a percent sign, so 42 becomes "42%".
    	if(progress == -1){
    		this.stopProgressAnimation();
    		this.setProgressVisible(true);
    	}else{	
    		this.startProgressAnimation();
    		this.setProgressVisible(false);
    		this.progressText.setText(new StringBuilder(String.valueOf(progress)).append("%").toString());
    		// At 100 the progress is put away 500 ms later on a Handler bound to the calling thread's
    		// looper.
    		if(progress == 100){
    			Handler mHandler = new Handler();
    			mHandler.postDelayed(new RowProgressDoneRunnable(this), 500L);
    		}
    	}
    }
    
    public final void setToggleEnabled(boolean enabled) {
		this.toggle.setEnabled(enabled);	
	}
    
    
    /** 按钮点击监听 */
    private View.OnClickListener rowClickListener = new ModuleRowClickListener(this);
    
	private CompoundButton.OnCheckedChangeListener checkListener = new CheckedChangeHandler(this);
}
