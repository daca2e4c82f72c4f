// Stand-in for the Umeng analytics agent, under the obfuscated name the app calls: records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class f {
	/** Session pause. */
	public static void a(Context context) {
	}

	/** Session resume. */
	public static void b(Context context) {
	}

	/** Page start. */
	public static void a(String page) {
	}

	/** Page end. */
	public static void b(String page) {
	}

	/** Process exit. */
	public static void c(Context context) {
	}
}
