/*
 * Builds the SMS card on the main page. It finds the card's views, adds up to three sub-menu
 * entries, registers a listener that fills in the message count, and paints the card green or gray
 * according to the stored SMS sync preference. The enabled field is shared with
 * ModuleClickListener and ToggleClickListener, which flip it and save it. setEnabled redraws the
 * toggle, hint, backgrounds and sub-item colors from that field, while updateToggleImage changes
 * only the toggle image and the flag.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.api.ModuleName;
import com.renrilin.sync.util.api.SyncListener;
import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.utils.SyncPreferences;
import com.common.ui.view.menu.ModuleMenuItem;

import java.util.ArrayList;
import java.util.List;

public final class SmsModuleCard {
    private RelativeLayout titleLayout;
    private ImageView icon;
    private TextView nameView;
    /**
     * countView, toggleButton and countLayout are public and read or changed by the listener
     * classes.
     */
    public TextView countView;
    public ImageButton toggleButton;
    public LinearLayout countLayout;
    private TextView hintView;

    /**
     * Holds a ModuleMenuItem for each sub-item view that exists; setEnabled recolors them all.
     */
    private List moduleViews = new ArrayList();

    /**
     * Mirrors the SMS sync preference at construction; after that, the click listeners change it
     * before the preference is written.
     */
    boolean enabled;
    private View rootView;
    public SyncListener countListener = new SmsCountListener(this);

    private LinearLayout toggleLayout;

    private View.OnClickListener toggleClickListener = new ToggleClickListener(this);
    private Context context;
    private View.OnClickListener clickListener;
    private RelativeLayout cardLayout;

    SyncPreferences prefs = SyncPreferences.getInstance();
    public ModuleName module = ModuleName.SMS;

    public SmsModuleCard(Context context, View cardView,
                         RelativeLayout moduleView, View.OnClickListener clickListener) {
        // Field initializers run before the constructor body, so prefs and module are already set
        // when enabled is read.
        enabled = ((Boolean) prefs.isModuleSync(module).get())
                .booleanValue();
        this.rootView = cardView;
        this.context = context;
        this.cardLayout = moduleView;
        this.clickListener = clickListener;
        this.titleLayout = (RelativeLayout) this.rootView
                .findViewById(R.id.module_layout);
        this.titleLayout.setBackgroundResource(R.color.icon_green);
        icon = (ImageView) this.rootView
                .findViewById(R.id.module_icon);
        this.nameView = (TextView) this.rootView
                .findViewById(R.id.module_name);
        this.countView = (TextView) this.rootView
                .findViewById(R.id.module_num);
        this.toggleButton = (ImageButton) this.rootView
                .findViewById(R.id.module_toggle);
        this.countLayout = (LinearLayout) this.rootView
                .findViewById(R.id.module_num_layout);
        this.hintView = (TextView) this.rootView
                .findViewById(R.id.module_name_hint);
        this.icon.setBackgroundResource(R.drawable.sms_icon);
        this.nameView.setText(R.string.main_sms);
        this.toggleLayout = (LinearLayout) this.rootView
                .findViewById(R.id.module_toggle_layout);
        this.toggleLayout.setOnClickListener(new ModuleClickListener(this));
        // The card registers for count updates; the SMS page removes the listener when it is destroyed.
        SyncManager.getInstance().addListener(this.countListener);
        // Each sub-item uses the same caller click listener, which must distinguish entries by
        // view id.
        addSubItem(R.id.time_machine_layout,
                R.drawable.arragement_icon,
                R.string.sms_arrangement);
        addSubItem(R.id.retrieve_del_contacts_layout,
                R.drawable.delete_icon,
                R.string.sms_retrive);
        addSubItem(R.id.merge_repeat_contacts_layout,
                R.drawable.sms_download_from_cloud,
                R.string.sms_download_from_cloud);
        this.toggleButton.setOnClickListener(this.toggleClickListener);
        // A tap on the button goes to the toggle row, which flips the button and switches the
        // module; the button's own listener only changes the look.
        this.toggleButton.setClickable(false);
        // Applies the stored state to every view once all views and sub-items exist.
        setEnabled(this.enabled);
    }

    /**
     * A view id missing from the card is skipped without error, leaving fewer entries in
     * moduleViews.
     */
    private void addSubItem(int viewId, int iconRes, int textRes) {
        View subView = this.rootView.findViewById(viewId);
        if (subView != null) {
            ModuleMenuItem menuView = new ModuleMenuItem(subView,
                    this.context, this.clickListener);
            menuView.setItem(R.color.icon_green, iconRes,
                    textRes);
            this.moduleViews.add(menuView);
        }
    }

    /**
     * The flag is stored only when the button exists, so with no button neither the image nor
     * enabled changes.
     */
    public final void updateToggleImage(boolean enabled) {
        if (this.toggleButton != null) {
            this.enabled = enabled;
            if (enabled) {
                this.toggleButton
                        .setBackgroundResource(R.drawable.toggle_on);
            } else {
                this.toggleButton
                        .setBackgroundResource(R.drawable.toggle_off);
            }
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Enabling shows the count row only if countView already holds non-blank text; otherwise the
     * row keeps its current visibility until SmsCountListener sets a count. Disabling hides the
     * row and switches every background to gray.
     */
    public final void setEnabled(boolean enabled) {
        updateToggleImage(enabled);
        if (enabled) {
            if (!(this.countView.getText().toString().trim()
                    .equals(""))) {
                this.countLayout.setVisibility(View.VISIBLE);
            }
            this.hintView.setText(R.string.sms_toggle_open_hint);
            this.cardLayout
                    .setBackgroundResource(R.color.icon_green);
            this.titleLayout.setBackgroundResource(R.color.icon_green);
            for (int i = 0; i < moduleViews.size(); i++) {
                ((ModuleMenuItem) moduleViews.get(i)).setThemeColor(
                        R.color.icon_green);
            }
        } else {
            // INVISIBLE keeps the row's space in the layout.
            this.countLayout.setVisibility(View.INVISIBLE);
            this.hintView.setText(R.string.sms_toggle_close_hint);
            this.cardLayout.setBackgroundResource(R.color.gray_title);
            this.titleLayout.setBackgroundResource(R.color.gray_title);
            for (int i = 0; i < moduleViews.size(); i++) {
                ((ModuleMenuItem) moduleViews.get(i)).setThemeColor(R.color.gray_title);
            }
        }
    }
}
