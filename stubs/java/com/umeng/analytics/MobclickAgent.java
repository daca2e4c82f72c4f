// Stand-in for the Umeng analytics agent (MobclickAgent): records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	/** Process exit. */
	public static void onKillProcess(Context context) {
	}
}
