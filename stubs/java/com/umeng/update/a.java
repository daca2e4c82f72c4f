// Stand-in for the Umeng update checker, under the obfuscated name the app calls: checks nothing, shows nothing.
package com.umeng.update;

import android.content.Context;

public class a {
	/** Update option switch. */
	public static void a(boolean on) {
	}

	/** Start an update check. */
	public static void a(Context context) {
	}
}
