/*
 * Runs the sync status area of the main page: a status line, a remark line, the sync toggle
 * helper, and one row for each of contacts, SMS and call log. The constructor registers
 * ModuleStatusHandler with SyncManager and asks it to check sync data; unregisterListeners must be
 * called later to release the toggle helper and remove that listener. Taps on the sync control go
 * through onSyncClicked, which stops a running sync, asks for confirmation on mobile data, or
 * starts a sync through startOrStopSync. Module switches reach setModuleEnabled, which updates the
 * matching row and the status text.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.SyncUtilApp;
import com.renrilin.sync.util.api.ModuleName;
import com.renrilin.sync.util.api.SyncListener;
import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.fragments.impl.component.AuthDialog;
import com.renrilin.sync.util.fragments.impl.component.ToggleState;
import com.renrilin.sync.util.utils.SyncPreferences;
import com.renrilin.sync.util.utils.SyncToggle;

import java.util.Collection;
import java.util.HashMap;

public final class SyncStatusPanel {
    private AuthDialog dialog;

    /**
     * Raw map from ModuleName to its ModuleRowView; a module whose view was not found has no
     * entry.
     */
    public HashMap moduleItems = new HashMap();
    Handler handler = new Handler();

    private SyncListener syncListener = new ModuleStatusHandler(this);
    private View.OnClickListener dialogOkListener = new ResyncDialogListener(this);
    /**
     * Package-private, and so reachable from the handler classes in this package.
     */
    View.OnClickListener retryListener = new ResyncSettingsClickListener(
            this);
    View.OnClickListener cancelListener = new DialogDismissListener(this);

    TextView remarkText;
    SyncToggle syncHelper;
    SyncPreferences settings;
    private View rootView;
    TextView stateText;
    Context context;
    private SyncManager syncCore;

    public SyncStatusPanel(Context context, View rootView) {
        this.settings = SyncPreferences
                .getInstance();

        this.rootView = rootView;
        this.context = context;
        this.syncHelper = SyncToggle.getInstance(this.context, rootView);
        rootView.findViewById(R.id.state_progress);
        this.stateText = (TextView) rootView.findViewById(R.id.state_tv);
        this.remarkText = (TextView) rootView.findViewById(R.id.state_remark_tv);
        this.syncCore = SyncManager.getInstance();
        this.syncCore.addListener(syncListener);
        addModuleItem(ModuleName.CONTACT, R.id.module_contact,
                R.drawable.contact_icon, R.string.main_contact);
        addModuleItem(ModuleName.SMS,
                R.id.module_sms,
                R.drawable.sms_icon,
                R.string.main_sms);
        addModuleItem(ModuleName.CALLLOG,
                R.id.module_calllog,
                R.drawable.calllog_icon,
                R.string.main_calllog);
        this.syncCore.checkSyncData();
    }

    /**
     * Picks the open or closed hint from the module's stored sync flag; for example, SMS switched
     * off gives main_sms_close_hint. A module other than the three falls back to main_contact_hint
     * without reading preferences.
     */
    private int hintFor(ModuleName name) {
        int hintRes = R.string.main_contact_hint;
        if (name.equals(ModuleName.CONTACT)) {
            hintRes = (((Boolean) settings.isModuleSync(name).get())
                    .booleanValue()) ? R.string.main_contact_hint
                    : R.string.main_contact_close_hint;
        } else if (name.equals(ModuleName.SMS)) {
            hintRes = (((Boolean) settings.isModuleSync(name).get())
                    .booleanValue()) ? R.string.main_sms_hint
                    : R.string.main_sms_close_hint;
        } else if (name.equals(ModuleName.CALLLOG)) {
            hintRes = (((Boolean) settings.isModuleSync(name).get())
                    .booleanValue()) ? R.string.main_calllog_hint
                    : R.string.main_calllog_close_hint;
        }
        return hintRes;
    }

    /**
     * The same listener is set on both buttons, so it must check which view was clicked. A
     * resource id of 0 clears that button's text instead. The dialog ignores outside touches and
     * back presses, so it closes only through its buttons or dismissSyncDialog.
     */
    void showSyncDialog(int bodyResId, int okResId, int cancelResId,
                                View.OnClickListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dismissSyncDialog();
        }
        dialog = new AuthDialog(context);
        this.dialog.getConfirmView().setOnClickListener(listener);
        this.dialog.getCancelView().setOnClickListener(listener);
        this.dialog.setTitle(R.string.main_sync_dialog_title);
        this.dialog.showMessageRes(bodyResId);
        if (okResId != 0) {
            this.dialog.setConfirmText(okResId);
        } else {
            this.dialog.clearConfirmText(null);
        }
        if (cancelResId != 0) {
            this.dialog.setCancelText(cancelResId);
        } else {
            this.dialog.clearCancelText(null);
        }
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        this.dialog.show();
    }

    /**
     * Compares the trimmed current text with the resource string and sets it only when they
     * differ. A resId of 0 or less clears the text instead, and only if the text is not already
     * blank.
     */
    void setTextIfChanged(TextView tv, int resId) {
        // The view is made visible even when the text is cleared.
        if (tv.getVisibility() != View.VISIBLE) {
            tv.setVisibility(View.VISIBLE);
        }
        if (resId > 0) {
            if (!tv.getText().toString().trim()
                    .equals(SyncUtilApp.getUtilApp().getString(resId))) {
                tv.setText(resId);
            }
        } else if (!tv.getText().toString().trim().equals("")) {
            tv.setText("");
        }
    }

    /**
     * A null module or a missing view id adds nothing, which is why callers check moduleItems.get
     * before use.
     */
    private void addModuleItem(ModuleName module, int viewId,
                               int iconRes, int titleRes) {
        View moduleRoot = rootView.findViewById(viewId);
        if (module != null && moduleRoot != null) {
            ModuleRowView moduleRow = new ModuleRowView(module,
                    moduleRoot, context);
            moduleRow.bindRow(iconRes, titleRes,
                    hintFor(module));
            moduleItems.put(module, moduleRow);
        }
    }

    final void hideRemark(String message) {
        this.remarkText.setVisibility(View.GONE);
    }

    /**
     * With false, only the toggle helper is stopped. With true, the sync starts only when
     * SyncManager is not busy and an account is set, and the core starts before the helper. If the
     * helper then reports syncing and the status line shows neither the checking text nor the
     * syncing text, the status is set to checking and the remark is cleared.
     */
    final void startOrStopSync(boolean started) {
        if (!started) {
            this.syncHelper.stopSync();
        } else if (!this.syncCore.isBusy()
                && SyncUtilApp.getUtilApp().getAccount() != null) {
            this.syncCore.startSync();
            this.syncHelper.startSync();
            if (stateText != null && remarkText != null
                    && syncHelper != null && this.syncHelper.isSyncing()) {
                String txt = this.stateText.getText()
                        .toString().trim();
                if (!txt.equals(SyncUtilApp.getUtilApp().getString(
                        R.string.main_sync_checking))
                        && !txt.equals(SyncUtilApp.getUtilApp().getString(
                        R.string.issyncing))) {
                    setTextIfChanged(this.stateText,
                            R.string.main_sync_checking);
                    setTextIfChanged(this.remarkText, 0);
                }
            }
        }
    }

    final void dismissSyncDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Pairs with the constructor's addListener; without this call, SyncManager keeps a reference
     * to this panel's listener.
     */
    public final void unregisterListeners() {
        this.syncHelper.release();
        this.syncCore.removeListener(syncListener);
    }

    public final void setModuleEnabled(ModuleName module, boolean enabled) {

        // A dialog is closed on enabling only when it is showing the sync tip message.
        if (enabled
                && this.dialog != null
                && this.dialog.isShowing()
                && this.dialog.getMessageView()
                .getText()
                .toString()
                .trim()
                .equals(SyncUtilApp
                        .getUtilApp().getString(
                                R.string.main_sync_tip))) {
            dismissSyncDialog();
        }
        // hintFor reads the preference, so the caller must store the module's new flag first, as
        // ModuleClickListener does.
        if (module != null && moduleItems != null
                && moduleItems.get(module) != null) {
            ((ModuleRowView) moduleItems.get(module)).setModuleEnabled(enabled);
            ((ModuleRowView) moduleItems.get(module)).setDescription(hintFor(module));
        }
        // Enabling any module asks SyncManager to check sync data again.
        if (enabled) {
            this.syncCore.checkSyncData();
        }
        // When all three modules are off, whichever was just switched, the status and remark lines
        // show the not-open texts.
        if (!((Boolean) settings.isModuleSync(ModuleName.CONTACT).get())
                .booleanValue()
                && !((Boolean) settings.isModuleSync(ModuleName.SMS).get()).booleanValue()
                && !((Boolean) settings.isModuleSync(ModuleName.CALLLOG)
                .get()).booleanValue()) {
            setTextIfChanged(this.stateText,
                    R.string.cloud_server_donot_open);
            setTextIfChanged(this.remarkText,
                    R.string.cloud_server_donot_open_hint);
        }
    }

    public final void setAllEnabled(boolean enabled) {
        this.syncHelper.setEnabled(enabled);
        for (ModuleRowView row : (Collection<ModuleRowView>) this.moduleItems.values()) {
            if (row != null) {
                row.setToggleEnabled(enabled);
            }
        }
    }

    /**
     * Toggle states other than ENABLE do nothing. With the toggle enabled, a running sync is
     * stopped; otherwise the active network type is read, and it stays -1 when nothing is
     * connected. Only when the stored sync mode is 0 and that type is mobile does the confirmation
     * dialog appear, with dialogOkListener on both buttons. On Wi-Fi, or with no network, the sync
     * starts straight away.
     */
    public final void onSyncClicked() {
        boolean onMobileData = false;
        if (this.syncHelper.getState() == ToggleState.ENABLE
                && this.syncHelper.isSyncing()) {
            startOrStopSync(false);
        } else if (this.syncHelper.getState() == ToggleState.ENABLE
                && !this.syncHelper.isSyncing()) {
            int networkType = -1;
            NetworkInfo info = ((ConnectivityManager) SyncApp.getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info != null && info.isConnectedOrConnecting()) {
                networkType = info.getType();
            }
            // ConnectivityManager.TYPE_MOBILE = 0
            if (networkType == ConnectivityManager.TYPE_MOBILE) {
                onMobileData = true;
            }
            SyncPreferences prefs = SyncPreferences
                    .getInstance();
            boolean mobileMode = ((Integer) prefs.getSyncMode()
                    .get()).intValue() == 0;
            if (mobileMode && onMobileData) {
                android.support.v4.app.SyncHelper.mobileDataDialogPending = 1;
                showSyncDialog(R.string.main_sync_dialog_content,
                        R.string.main_sync_dialog_positive,
                        R.string.main_sync_dialog_negative,
                        this.dialogOkListener);
            } else {
                startOrStopSync(true);
            }
        }
    }
}
