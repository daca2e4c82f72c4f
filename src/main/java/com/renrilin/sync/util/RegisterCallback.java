/*
 * Passes a push registration token on to the app by broadcasting it under the shared callback
 * action, stored under the PushManager.EXTRA_TOKEN extra.
 */
package com.renrilin.sync.util;

import android.content.Intent;

import com.renrilin.sync.util.utils.PushManager;
import com.umeng.message.IUmengRegisterCallback;

final class RegisterCallback implements IUmengRegisterCallback {

	private SyncUtilApp app;

	RegisterCallback(SyncUtilApp syncUtilApp) {
		app = syncUtilApp;
	}

	@Override
	public final void onRegistered(String token) {
		Intent intent = new Intent("callback_receiver_action");
		intent.putExtra(PushManager.EXTRA_TOKEN, token);
		app.sendBroadcast(intent);
	}

}
