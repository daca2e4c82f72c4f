/*
 * Builds and runs the SMS tidy-up (deletion) screen. init inflates a green top header and a bottom
 * bar with delete-all and delete-selected buttons, then wires the pull-to-refresh list to an
 * SmsListAdapter and to item-click and refresh listeners that receive this panel. The public
 * fields hold the adapter, count views, item list and selection state shared with those helpers.
 * showDialog and dismissDialog keep at most one AuthDialog open, and deleteItems hands the chosen
 * threads to SmsHelper.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.base.BaseFragment;
import com.renrilin.sync.util.fragments.impl.component.AuthDialog;
import com.renrilin.sync.util.module.sms.SmsHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除界面
 */
public final class SmsArrangementPanel{
    public SmsListAdapter adapter;                    //对象列表适配器

    public TextView allNumView;                 //显示全部个数的控件
    public TextView selectedNumView;             //显示选中个数的控件
    public List items;                           //ListView的对象列表
    public boolean finished;                     //界面是否已关闭

    public List selectedItems = new ArrayList();       //保存选中的对象
    public int selectionMode;                    //选中的状态
    Context context;                      //上下文


    private View topView;                 //顶部视图
    PullToRefreshListView pullRefreshView;           //下拉刷新的ListView
    private ListView listView;                       //ListView
    private View bottomView;                 //底部视图
    private View.OnClickListener clickListener;      //点击事件监听器
    private AuthDialog dialog;                //对话框
    
    /**
     * 根据上下文实例化
     * @param context
     * @param clickListener
     */
    public SmsArrangementPanel(Context context, View.OnClickListener clickListener) {
         this.context = context;
         this.clickListener= clickListener;
    }

    /**
     * 格式化显示的数量
     * @param num
     */
    public static String formatCount(String num) {
        // Null or empty input gives an empty string. Otherwise, "5" becomes "（5）" in full-width
        // parentheses followed by four spaces.
        String strCount = "";
        if(num != null && !num.isEmpty()) {
            strCount = "（"+num+"）"+"    ";
        }
        
        return strCount;
    }
    
    /**
     * 获取输入文本
     * @return
     */
    public final String getAllCountText() {
        
      // The trim drops the trailing spaces of the formatted count, so after updateCounts this
      // returns "（0）". allNumView is set only by init.
      return this.allNumView.getText().toString().trim();
    }

    
    /**
     * 初始化顶部、底部视图和列表，并设置适配器
     * @param inflater
     * @param view
     * @param fragment
     */
    public final void init(LayoutInflater inflater, View view,BaseFragment fragment) {      
        RelativeLayout topLayout = (RelativeLayout)view.findViewById(R.id.topview);
        // The view is inflated with the container as parent for layout params but not attached,
        // then added explicitly below.
        this.topView = inflater.inflate(R.layout.item_retrive_delete_contacts_top, topLayout, false);
        if (null != this.topView) {
            topLayout.addView(topView);
            View v = this.topView;
            // Only the bottom padding is replaced, with the top_panel_padding_y dimension cut to
            // whole pixels.
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), (int) this.context.getResources().getDimension(R.dimen.top_panel_padding_y));
            v.setBackgroundResource(R.color.icon_green);
            ((ImageView)v.findViewById(R.id.second_icon)).setBackgroundResource(R.drawable.arragement_icon);
            ((TextView)v.findViewById(R.id.second_title)).setText(R.string.arrangement_sms);
            ((TextView)v.findViewById(R.id.second_desc)).setText(R.string.arrangement_sms_hint);
        }
        
        RelativeLayout bottomLayout = (RelativeLayout)view.findViewById(R.id.bottomview);
        this.bottomView = inflater.inflate(R.layout.item_retrive_delete_contacts_bottom, bottomLayout, false);
        if (null != this.bottomView) {
        	bottomLayout.addView(bottomView);
        	View v = this.bottomView;
            
        	// Both buttons report to the listener given to the constructor, which also gets the
        	// confirm button of type 1 dialogs, so it has to tell them apart by view.
        	v.findViewById(R.id.retrive_all_layout).setOnClickListener(this.clickListener);
            v.findViewById(R.id.retrive_seleted_layout).setOnClickListener(this.clickListener);
            
            ((TextView) v.findViewById(R.id.retrive_all)).setText(R.string.delete_all);

            TextView button = (TextView) v.findViewById(R.id.retrive_seleted);
            button.setText(R.string.delete_seleted);
            button.setTextColor(0xff50e3c2);
            
            // The count views exist only from here on, and updateCounts and getAllCountText depend
            // on them.
            allNumView = (TextView) v.findViewById(R.id.retrive_all_num);
            selectedNumView = (TextView) v.findViewById(R.id.retrive_seleted_num);
            selectedNumView.setTextColor(0xff50e3c2);
            updateCounts();
         }
        
        this.pullRefreshView = (PullToRefreshListView)view.findViewById(R.id.list_view);
        
        this.listView = this.pullRefreshView.getRefreshableView();
        this.listView.setDividerHeight(0);
        this.listView.setSelector(R.drawable.list_view_bg);
        this.listView.setFadingEdgeLength(0);
        
        // The adapter and both listeners receive this panel and reach its shared fields through
        // it.
        this.adapter = new SmsListAdapter(this, this.context);      
        this.adapter.setFragment(fragment);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new SmsItemClickListener(this));
        
        this.pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        this.pullRefreshView.setOnRefreshListener(new SmsPullRefreshListener(this));
        
        // Posts SmsRefreshDoneRunnable after 200 ms when pulling from the start is enabled, which
        // the mode set just above provides.
        if (this.pullRefreshView != null) {
            PullToRefreshBase.Mode mode = this.pullRefreshView.getMode();
            
            if (mode == PullToRefreshBase.Mode.BOTH ||
                mode == PullToRefreshBase.Mode.PULL_FROM_START) {
            	this.pullRefreshView.postDelayed(new SmsRefreshDoneRunnable(this), 200L);
            }
        }        
    }

    /**
     * 将选中个数和总个数重置为0
     */
    public final void updateCounts() {
        // This guards calls made before init, or when the bottom view was not inflated.
        if(this.allNumView != null && this.selectedNumView != null) {
            this.allNumView.setText(formatCount("0"));
            this.selectedNumView.setText(formatCount("0"));
        }
    }
    
    /**
     * 显示对话框
     * @param message 提示信息
     * @param type 对话框类型
     */
    public final void showDialog(String message,int type) {
        // Any dialog still showing is closed first, so at most one is open.
        this.dismissDialog();
        
        // Type 1 is a delete confirmation whose message appears only when non-empty. Type 3 is a
        // progress notice that outside taps cannot close and whose key events go to
        // ScreenBackKeyListener.
        if(type == 1){
            this.dialog = new AuthDialog(this.context, type);
            if(message != null && !message.isEmpty()) {
                this.dialog.showMessageText(message);
            }
            this.dialog.getConfirmView().setOnClickListener(this.clickListener);
            this.dialog.setConfirmText(R.string.sure_to_delete);
            this.dialog.setCancelText(R.string.reSelect);
            
        }else if(type == 3){
            this.dialog = new AuthDialog(this.context, type);
                        
            this.dialog.showIconAndMessageRes(R.drawable.item_arrows_white, R.color.icon_green, R.string.isarrangeing);
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setOnKeyListener(this.keyListener);
        }
        
        this.dialog.show();
    }
    
    /**
     * Created together with the panel and reused for every type 3 dialog.
     */
    private DialogInterface.OnKeyListener keyListener = new ScreenBackKeyListener(SmsArrangementPanel.this);
    
    /**
     * 删除所有所选对象
     */
    public final void deleteItems(List deleteList){
        // A null or empty list does nothing. Otherwise SmsHelper is obtained with the context
        // before the static deleteThreads call.
        if(deleteList != null && deleteList.size() > 0){
            SmsHelper.getInstance(context);
            SmsHelper.deleteThreads(deleteList);
        }
    }
    
    /**
     * 关闭对话框
     */
    public final void dismissDialog() {
    	
        // dialog is null until the first showDialog, and a dialog that is already closed is not
        // dismissed again.
        if (this.dialog != null &&
            this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
    
}
