package android.support.v4.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The app's build flags (debug logging and the server choice), the pending mobile-data dialog flag,
 * and the call-log sync helpers.
 */
public final class u_2 {

	private static boolean debug;
	// server choice: inner, dev, alt, beta; none set means production
	private static String server = "";

	// 1 while the sync-on-mobile-data dialog is pending
	public static int a_3;

	public static void a(Context context) {
		debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static boolean b() {
		return debug;
	}

	public static boolean c() {
		return server.equals("inner");
	}

	public static boolean d() {
		return server.equals("dev");
	}

	public static boolean e() {
		return server.equals("alt");
	}

	public static boolean f() {
		return server.equals("beta");
	}
}
