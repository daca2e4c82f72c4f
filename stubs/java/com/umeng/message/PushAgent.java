// Stand-in for the Umeng push agent (PushAgent): keeps its callbacks and a local token, contacts no push service.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
	private static PushAgent instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private IUmengRegisterCallback registerCallback;
	private IUmengUnregisterCallback unregisterCallback;
	private String token;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void setRegisterCallback(IUmengRegisterCallback callback) {
		registerCallback = callback;
	}

	public void setUnregisterCallback(IUmengUnregisterCallback callback) {
		unregisterCallback = callback;
	}

	/** Registers locally: a token made on this device is reported on the main thread. */
	public void enable() {
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
		}
		final String t = token;
		handler.post(new Runnable() {
			public void run() {
				if (registerCallback != null) registerCallback.onRegistered(t);
			}
		});
	}
}
