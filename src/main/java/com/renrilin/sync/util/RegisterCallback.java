package com.renrilin.sync.util;

import android.content.Intent;

import com.umeng.message.IUmengRegisterCallback;

final class RegisterCallback implements IUmengRegisterCallback {

	private SyncUtilApp app;

	RegisterCallback(SyncUtilApp syncUtilApp) {
		app = syncUtilApp;
	}

	@Override
	public final void onRegistered(String token) {
		Intent intent = new Intent("callback_receiver_action");
		app.sendBroadcast(intent);
	}

}
