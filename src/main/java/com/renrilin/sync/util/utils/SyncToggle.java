package com.renrilin.sync.util.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.renrilin.sync.util.SyncApp;

/**
 * Toasts, callable from any thread: each is shown on the main thread with the application context.
 */
public class SyncToggle {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void showToast(String text) {
		show(text, false);
	}

	public static void showToastResource(int resId) {
		show(SyncApp.getInstance().getString(resId), false);
	}

	public static void showCenteredToast(String text) {
		show(text, true);
	}

	public static void showCenteredToastResource(int resId) {
		show(SyncApp.getInstance().getString(resId), true);
	}

	private static void show(final String text, final boolean centered) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(SyncApp.getInstance(), text, Toast.LENGTH_SHORT);
				if (centered) {
					toast.setGravity(Gravity.CENTER, 0, 0);
				}
				toast.show();
			}
		});
	}
}
