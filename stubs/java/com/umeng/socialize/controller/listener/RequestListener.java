// Stand-in for the Umeng social SDK's request listener.
package com.umeng.socialize.controller.listener;

public interface RequestListener {
	void onStart();

	void onComplete();
}
