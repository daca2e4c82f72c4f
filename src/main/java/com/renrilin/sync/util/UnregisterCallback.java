/*
 * When the push agent unregisters, broadcasts the shared callback action without the token extra
 * that registration adds.
 */
package com.renrilin.sync.util;

import android.content.Intent;

import com.umeng.message.IUmengUnregisterCallback;

final class UnregisterCallback implements IUmengUnregisterCallback {

	private SyncUtilApp app;

	UnregisterCallback(SyncUtilApp syncUtilApp) {
		app = syncUtilApp;
	}

	@Override
	public final void onUnregistered(String deviceToken) {
		Intent intent = new Intent("callback_receiver_action");
		app.sendBroadcast(intent);
	}

}
