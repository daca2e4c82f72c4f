// Stand-in for the Umeng social SDK's status listener.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.ControllerInfo;

public interface StatusListener {
	void onStart();

	void onComplete(int status, ControllerInfo info);
}
