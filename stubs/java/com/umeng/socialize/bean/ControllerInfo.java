// Stand-in for the Umeng social SDK's controller state (ControllerInfo): keeps and reports nothing.
package com.umeng.socialize.bean;

import android.content.Context;

public class ControllerInfo {
	public boolean initialized;

	public void setAuthStatus(Context context, SHARE_MEDIA platform, int status) {
	}

	public static void recordAction(Context context, SHARE_MEDIA platform, int action) {
	}
}
