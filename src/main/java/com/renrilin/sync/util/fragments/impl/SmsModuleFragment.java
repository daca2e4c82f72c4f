package com.renrilin.sync.util.fragments.impl;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.activities.MyFragmentActivity;
import com.renrilin.sync.util.fragments.base.BaseFragment;
import com.renrilin.sync.util.fragments.impl.component.AuthDialog;
import com.renrilin.sync.util.fragments.impl.holder.SmsModuleCard;
import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.module.sms.SmsDownloadProcessor;
import com.renrilin.sync.util.utils.ProfileManager;
import com.renrilin.sync.util.utils.SyncToggle;

/**
 * The SMS module page: toggle, cloud count and the SMS tools. Each tool writes
 * the SMS provider, so this app is made the default SMS app first, and leaving the page offers to
 * give that role back to the app saved in ProfileManager.
 */
public class SmsModuleFragment extends BaseFragment {
	private SmsModuleCard holder;
	Handler handler = new Handler();
	AuthDialog progressDialog;
	private AuthDialog smsAppDialog;
	/** The tool waiting for this app to become the default SMS app. */
	private SyncAction pendingAction = SyncAction.NONE;
	private boolean restoringSmsApp;

	@Override
	protected final int getTitleBackgroundColor() {
		return R.color.icon_green;
	}

	@Override
	protected final int getTitleButtonTextColor() {
		return getResources().getColor(R.color.theme_module_page_back_btn);
	}

	@Override
	protected final int getLeftButtonIcon() {
		return R.drawable.back_white;
	}

	@Override
	protected final int getLeftTextRes() {
		return R.string.app_name;
	}

	@Override
	protected final int getTitleShadowVisibility() {
		return View.INVISIBLE;
	}

	@Override
	protected final View.OnClickListener getDefaultClickListener() {
		return new DefaultSmsClickListener(this);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_contact_module, null);
		initTitleBar(rootView);
		// The SMS page has three tools; the contact page's fourth row stays hidden.
		rootView.findViewById(R.id.clear_contacts_layout).setVisibility(View.GONE);
		holder = new SmsModuleCard(getFragmentActivity(), rootView, titleBar, this);
		Bundle extra = getFragmentActivity().getIntent().getExtras();
		// Without intent extras the count row keeps its layout default. An empty or missing
		// "cloudNum" hides it with INVISIBLE, which keeps its space.
		if (extra != null) {
			String num = extra.getString("cloudNum");
			if (num == null || num.isEmpty()) {
				holder.countLayout.setVisibility(View.INVISIBLE);
			} else {
				holder.countView.setText(num);
			}
		}
		return rootView;
	}

	@Override
	public final void onButtonClick(int buttonId) {
		super.onButtonClick(buttonId);
		// R.id.ok is the confirm button of the restore dialog (showSmsAppDialog sets this fragment
		// as its listener); it hands the default SMS role back.
		if (buttonId == R.id.ok) {
			setDefaultSmsApp(true);
			return;
		}
		SyncAction action = SyncAction.NONE;
		switch (buttonId) {
			case R.id.time_machine_layout:
				action = SyncAction.CLEARSMS;
				break;
			case R.id.retrieve_del_contacts_layout:
				action = SyncAction.RECYCLESMS;
				break;
			case R.id.merge_repeat_contacts_layout:
				action = SyncAction.SYNCCLOUD;
				break;
		}
		if (action == SyncAction.NONE) {
			return;
		}
		// The order of checks sets which hint wins: a running sync first, then the module toggle.
		if (SyncManager.getInstance().isBusy()) {
			SyncToggle.showToastResource(R.string.wait_to_syncdone);
		} else if (!holder.isEnabled()) {
			SyncToggle.showToastResource(R.string.please_open_toggle);
		} else if (Build.VERSION.SDK_INT < 19 || isDefaultSmsApp()) {
			run(action);
		} else {
			// The tool waits until onResume, after the system's change-default screen returns.
			pendingAction = action;
			setDefaultSmsApp(false);
		}
	}

	private void run(SyncAction action) {
		if (action == SyncAction.CLEARSMS) {
			MyFragmentActivity.start(getFragmentActivity(), SmsArrangementFragment.class);
		} else if (action == SyncAction.RECYCLESMS) {
			MyFragmentActivity.start(getFragmentActivity(), RetriveSmsFragment.class);
		} else if (action == SyncAction.SYNCCLOUD) {
			updateProgress(0);
			SmsDownloadProcessor.start(new SmsProgressCallback(this));
		}
	}

	private boolean isDefaultSmsApp() {
		return getFragmentActivity().getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(getFragmentActivity()));
	}

	/** Shows the download progress dialog at the given percentage. */
	final void updateProgress(int percent) {
		// The dialog is built once and reused by later updates. Taps outside it do not close it.
		if (progressDialog == null) {
			progressDialog = new AuthDialog(getFragmentActivity(), 3);
			progressDialog.setOnKeyListener(new BackKeyListener(this));
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// percent fills the string's format argument; the first call passes 0.
		progressDialog.updateIconAndMessage(R.drawable.item_arrows_white, R.color.icon_green,
				getString(R.string.sms_syncing_from_cloud, percent));
		progressDialog.show();
	}

	/** The download is over (called on its worker thread): close the dialog, check the counts. */
	final void refreshSmsState() {
		handler.post(new RecoverDismissTask(this));
		SyncManager.getInstance().checkSyncData();
	}

	/** Asks whether to give the default SMS app back; OK asks again. */
	final void showSmsAppDialog() {
		if (smsAppDialog == null) {
			// The dialog is built once; later calls only show it again.
			smsAppDialog = new AuthDialog(getFragmentActivity(), 1);
			smsAppDialog.showMessageRes(R.string.sms_default_app_restore);
			smsAppDialog.getConfirmView().setOnClickListener(this);
		}
		smsAppDialog.show();
	}

	/**
	 * restore: asks the system to make the saved app the default SMS app again; otherwise saves
	 * the current default and asks to make this app the default.
	 */
	final void setDefaultSmsApp(boolean restore) {
		String packageName = getFragmentActivity().getPackageName();
		if (restore) {
			packageName = (String) ProfileManager.getSmsDefaultPackageName().getValue();
		} else {
			// The current default is saved before the request, so a later restore can give the
			// role back to that app.
			ProfileManager.getSmsDefaultPackageName().setValue(Telephony.Sms.getDefaultSmsPackage(getFragmentActivity()));
		}
		// A request to take the role sets this to false, so onResume does not treat it as a
		// restore.
		restoringSmsApp = restore;
		Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
		intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
		startActivity(intent);
	}

	@Override
	public final boolean canGoBack() {
		// The host never handles back itself; the default click listener decides, and it must
		// accept a null view.
		getDefaultClickListener().onClick(null);
		return false;
	}

	/** Back from the system's default SMS app question. */
	@Override
	public final void onResume() {
		super.onResume();
		// A restore request succeeded once this app is no longer the default, so the page closes.
		// If the user declined, the page stays open.
		if (restoringSmsApp && !isDefaultSmsApp()) {
			getFragmentActivity().finish();
		} else if (pendingAction != SyncAction.NONE) {
			SyncAction action = pendingAction;
			// The pending tool is cleared before it runs, so a later resume cannot run it again.
			// If the user declined the role, the tool is dropped.
			pendingAction = SyncAction.NONE;
			if (isDefaultSmsApp()) {
				run(action);
			}
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (smsAppDialog != null) {
			smsAppDialog.dismiss();
		}
		// Unregistering keeps SyncManager from calling into this fragment after it is gone.
		SyncManager.getInstance().removeListener(holder.countListener);
	}
}
