// Stand-in for the Umeng update checker (UmengUpdateAgent): checks nothing, shows nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	/** Whether to check for updates only on Wi-Fi. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/** Start an update check. */
	public static void update(Context context) {
	}
}
