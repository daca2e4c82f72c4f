/*
 * Drives the contacts card on the main screen. The constructor finds its views in the parent
 * layout, registers a sync listener that updates the count, builds the action rows and paints the
 * card from the stored sync switch. The clear-contacts flow runs through helper listeners that
 * share this card's public fields: the options dialog sets clearMode, a confirm dialog follows,
 * and the result callback clears local data and resets the counts. The dialog field holds one
 * dialog at a time.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.content.Context;
import android.content.DialogInterface.OnKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.api.ModuleName;
import com.renrilin.sync.util.api.SyncListener;
import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.fragments.impl.component.AuthDialog;
import com.renrilin.sync.util.utils.SyncPreferences;
import com.common.app.ui.widget.ModuleActionRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ContactModuleCard {

    private ImageView moduleIcon;
    private TextView moduleNameView;
    /**
     * The sync listener and the result callback write to this view. applyToggleState reads its
     * text to decide whether to reveal countLayout.
     */
    public TextView countView;
    public ImageButton toggleButton;
    public LinearLayout countLayout;
    private LinearLayout toggleLayout;
    private RelativeLayout moduleLayout;
    private TextView nameHintView;

    /** 操作按钮: id, icon, title */
    private List<ModuleActionRow> rows = new ArrayList<ModuleActionRow>();

    /** 监听Contact模块状态 */
    public SyncListener moduleListener = new ModuleEventWatcher(this);

    private View parent;
    private RelativeLayout container;
    public ModuleName moduleName = ModuleName.CONTACT;

    private OnClickListener clickListener;
    private OnClickListener toggleClickListener = new ContactToggleClickListener(this);
    Context context;

    /** 清空模式: 0无操作; 1清空本地联系人; 2清空云端和本地 */
    public int clearMode = 0;
    /** 监听清空选项框 */
    private OnItemClickListener optionClickListener = new ClearOptionClickListener(this);
    /** 操作结果回调 */
    public ResultListener operationCallback = new ClearOperationCallback(this);
    /** 清空相关对话框 */
    public AuthDialog dialog;
    /** 设置后退按键 */
    private OnKeyListener dialogKeyListener = new BackKeyListener(this);

    SyncPreferences settings = SyncPreferences.getInstance();
    /**
     * The card's current switch state. It starts from the stored preference and is changed by
     * setToggled and by the toggle click listener.
     */
    boolean toggled;

    public ContactModuleCard(Context context, View parent, RelativeLayout container, OnClickListener clickListener) {
        // The stored setting's value is cast to Boolean and unboxed, so it must hold a Boolean.
        this.toggled = (Boolean) settings.isModuleSync(moduleName).getValue();

        this.parent = parent;
        this.context = context;
        this.container = container;
        this.clickListener = clickListener;

        // module info
        moduleLayout = (RelativeLayout) parent.findViewById(R.id.module_layout);
        moduleLayout.setBackgroundResource(R.color.blue);
        moduleIcon = (ImageView) parent.findViewById(R.id.module_icon);
        moduleNameView = (TextView) parent.findViewById(R.id.module_name);
        countView = (TextView) parent.findViewById(R.id.module_num);
        toggleButton = (ImageButton) parent.findViewById(R.id.module_toggle);
        countLayout = (LinearLayout) parent.findViewById(R.id.module_num_layout);
        nameHintView = (TextView) parent.findViewById(R.id.module_name_hint);

        moduleIcon.setBackgroundResource(R.drawable.contact_icon);
        moduleNameView.setText(R.string.main_contact);

        toggleLayout = (LinearLayout) parent.findViewById(R.id.module_toggle_layout);
        toggleLayout.setOnClickListener(new ContactToggleRowClickListener(this));

        // Registering here lets module flags update countView as soon as the card exists.
        SyncManager.getInstance().addListener(moduleListener);

        // A row is added only if its layout id exists under parent, so rows holds between zero and
        // four entries, all sharing the card's click listener.
        addRow(R.id.time_machine_layout, R.drawable.time_machine_icon, R.string.time_machine_recovery_contacts);
        addRow(R.id.retrieve_del_contacts_layout, R.drawable.delete_icon, R.string.retrieve_delete_contacts);
        addRow(R.id.merge_repeat_contacts_layout, R.drawable.merge_icon, R.string.merge_repeat_contacts);
        addRow(R.id.clear_contacts_layout, R.drawable.clear_icon, R.string.clear_contacts);
        toggleButton.setOnClickListener(toggleClickListener);

        // This runs last because it recolours rows, which must already be built.
        applyToggleState(toggled);
    }

    private void addRow(int xml_id, int icon_id, int title_id) {
        View row = parent.findViewById(xml_id);
        if (row != null) {
            ModuleActionRow actionRow = new ModuleActionRow(row, context, clickListener);
            actionRow.setup(R.color.blue, icon_id, title_id);
            rows.add(actionRow);
        }
    }

    // type 1: 确认提示; 2: 清空选项; 3: 清空进度
    public final void showClearDialog(int type, int message) {
        // Any open dialog is closed first and then replaced, so dialog always points to the newest
        // one.
        dismissDialog();

        // Type 1 needs a positive string resource id. With zero or below, the old dialog is closed
        // and nothing new is shown.
        if (type == 1 && message > 0) {
            dialog = new AuthDialog(context, type);
            dialog.showMessageRes(message);
            dialog.show();

            // The confirm button goes to the card's shared click listener, the same one the action
            // rows use.
            dialog.getConfirmView().setOnClickListener(clickListener);
            dialog.getConfirmView().setTextColor(-11955998);
        } else if (type == 2) {
            dialog = new AuthDialog(context, type);
            // Option order matters, because ClearOptionClickListener maps position 0 to local-only
            // and position 1 to cloud and local.
            List<Map<String, String>> options = new ArrayList<Map<String, String>>();
            Map<String, String> option1 = new HashMap<String, String>();
            option1.put("content", context.getString(R.string.clear_local));
            options.add(option1);

            Map<String, String> option2 = new HashMap<String, String>();
            option2.put("content", context.getString(R.string.clear_cloud_local));
            options.add(option2);
            dialog.setListItems(optionClickListener, options);
            dialog.show();
        } else if (type == 3) {
            dialog = new AuthDialog(context, type);
            dialog.showIconAndMessageRes(R.drawable.item_arrows_white, R.color.blue, R.string.isclearing);

            // 清空过程中，不允许点屏幕其他地方取消
            dialog.setCanceledOnTouchOutside(false);
            // 清空过程中，不允许点返回键
            dialog.setOnKeyListener(dialogKeyListener);

            dialog.show();
        }
    }

    /**
     * Updates only the field and the button image; colours and hint text change in
     * applyToggleState. If there is no toggle button, even the field is left unchanged.
     */
    public final void setToggled(boolean toggle) {
        if (toggleButton != null) {
            toggled = toggle;
            if (toggle) {
                toggleButton.setBackgroundResource(R.drawable.toggle_on);
            } else {
                toggleButton.setBackgroundResource(R.drawable.toggle_off);
            }
        }
    }

    public final boolean isToggled() { return this.toggled; }

    public final void clearLocalContacts() {
        // Hands the work to a ClearDataTask built with this card and returns without waiting for
        // it.
        new ClearDataTask(this).execute("");
    }

    public final void applyToggleState(boolean toggled) {
        setToggled(toggled);

        if (toggled) {
            // countLayout is shown again only if the count text is not blank, so a card that never
            // got a count keeps it hidden.
            if (!countView.getText().toString().trim().equals("")) {
                countLayout.setVisibility(View.VISIBLE);
            }

            nameHintView.setText(R.string.contacts_toggle_open_hint);
            container.setBackgroundResource(R.color.blue);
            moduleLayout.setBackgroundResource(R.color.blue);

            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).setThemeColor(R.color.blue);
            }
        } else {
            // INVISIBLE keeps the layout's space, so the card does not shift when it is switched
            // off.
            countLayout.setVisibility(View.INVISIBLE);
            nameHintView.setText(R.string.contacts_toggle_close_hint);
            container.setBackgroundResource(R.color.gray_title);
            moduleLayout.setBackgroundResource(R.color.gray_title);

            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).setThemeColor(R.color.gray_title);
            }
        }
    }

    public final void dismissDialog() {
        // The isShowing check means this can be called at any time, even before any dialog exists.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
