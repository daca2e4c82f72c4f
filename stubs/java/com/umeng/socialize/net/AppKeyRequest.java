// Stand-in for the Umeng social SDK's app-key request (AppKeyRequest).
package com.umeng.socialize.net;

import android.content.Context;

import com.umeng.socialize.bean.ControllerInfo;

public class AppKeyRequest {
	public AppKeyRequest(Context context, ControllerInfo info) {
	}
}
