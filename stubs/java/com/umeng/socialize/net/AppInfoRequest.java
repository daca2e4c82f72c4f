// Stand-in for the Umeng social SDK's app-info request (AppInfoRequest).
package com.umeng.socialize.net;

import android.content.Context;

import com.umeng.socialize.bean.ControllerInfo;

public class AppInfoRequest {
	public AppInfoRequest(Context context, ControllerInfo info) {
	}
}
