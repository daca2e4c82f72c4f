// Stand-in for the Umeng social SDK's logger (SocializeLog), on android.util.Log.
package com.umeng.socialize.utils;

import android.util.Log;

public class SocializeLog {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
