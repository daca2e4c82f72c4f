package com.renrilin.sync.util.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.impl.component.AuthDialog;

/**
 * Without a network connection, offers to open the network settings.
 */
public final class NetworkDialogController {
	private static final NetworkDialogController instance = new NetworkDialogController();

	public static NetworkDialogController getInstance() {
		return instance;
	}

	/**
	 * Returns at once when online. Otherwise it shows a dialog, so it must be called on the UI
	 * thread while the activity is alive.
	 */
	public void checkNetwork(final Activity activity) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active. That case and a network that is
		// not yet connected both count as offline.
		NetworkInfo network = manager.getActiveNetworkInfo();
		if (network != null && network.isConnected()) {
			return;
		}
		final AuthDialog dialog = new AuthDialog(activity);
		dialog.showMessageRes(R.string.connect_error);
		dialog.setConfirmText(R.string.dialog_open_networksetting);
		dialog.getConfirmView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before leaving so it does not stay attached to the
				// activity.
				dialog.dismiss();
				// This opens the general settings screen, not a network page.
				activity.startActivity(new Intent("android.settings.SETTINGS"));
			}
		});
		dialog.show();
	}
}
