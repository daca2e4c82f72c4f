package com.renrilin.sync.util.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Push on the app's side. The push process sends its messages (ACTION_MESSAGE, text in
 * EXTRA_MESSAGE) and its registration results ("callback_receiver_action", token in EXTRA_TOKEN,
 * none after unregistering) as broadcasts; while init() is in force the main process hands the
 * messages to the listeners and keeps the token as registrationId.
 */
public final class PushManager {
	public static final String ACTION_MESSAGE = "com.renrilin.sync.util.push.message";
	public static final String ACTION_CALLBACK = "callback_receiver_action";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_TOKEN = "token";

	/**
	 * Null until a registration result arrives, and null again after an unregister result.
	 */
	public static String registrationId;

	private static PushManager instance;
	// one listener per command name
	private static final Map<String, PushMessageListener> listeners = new LinkedHashMap<String, PushMessageListener>();

	public IUmengRegisterCallback registerCallback;
	public IUmengUnregisterCallback unregisterCallback;
	private PushAgent agent;
	private final BroadcastReceiver receiver = new PushReceiver();
	// the application context the receiver is registered with, null when not listening
	private Context listening;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void configureAgent(PushAgent agent) {
		this.agent = agent;
	}

	public void init(Context context) {
		// Push is enabled on every call, but the receiver is registered only once per application
		// context.
		PushAgent.getInstance(context).enable();
		Context app = context.getApplicationContext();
		// Compared by identity, so repeated init calls with any context of the same app do not
		// register twice.
		if (listening != app) {
			IntentFilter filter = new IntentFilter(ACTION_MESSAGE);
			filter.addAction(ACTION_CALLBACK);
			if (Build.VERSION.SDK_INT >= 33) {
				// RECEIVER_NOT_EXPORTED exists from API 33. It limits delivery to broadcasts from
				// the app itself, which includes its push process.
				app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				app.registerReceiver(receiver, filter);
			}
			listening = app;
		}
	}

	public void unregister(Context context) {
		// Unregisters from the recorded application context. When not listening, this does
		// nothing.
		if (listening != null) {
			listening.unregisterReceiver(receiver);
			listening = null;
		}
	}

	public static synchronized void addListener(PushMessageListener... added) {
		for (PushMessageListener listener : added) {
			// A later listener with an equal command name replaces the earlier one.
			listeners.put(listener.getCMD(), listener);
		}
	}

	public static synchronized void removeListener(PushMessageListener listener) {
		// Removes the first entry whose value equals this listener. A listener that was already
		// replaced is gone, so removing it leaves the newer listener in place.
		listeners.values().remove(listener);
	}

	static void dispatch(String message) {
		List<PushMessageListener> current;
		synchronized (PushManager.class) {
			// Works on a copy taken under the lock. Listeners can then add or remove listeners
			// without a ConcurrentModificationException, and they run without holding the lock.
			current = new ArrayList<PushMessageListener>(listeners.values());
		}
		for (PushMessageListener listener : current) {
			// Every listener receives every message, whatever its command name.
			listener.onListen(message);
		}
	}

	static final class PushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_MESSAGE.equals(intent.getAction())) {
				// A message broadcast without the extra reaches the listeners as null.
				dispatch(intent.getStringExtra(EXTRA_MESSAGE));
			} else {
				// Any other action counts as a registration result. A broadcast without a token
				// sets registrationId to null.
				registrationId = intent.getStringExtra(EXTRA_TOKEN);
			}
		}
	}
}
