/*
 * Holds one lazily created PushManager per process; the synchronized getInstance builds it once
 * from the application context and reuses it afterwards.
 */
package com.umeng.message.push;

import android.content.Context;

public class PushManager {

	private PushManager(Context context){
	    context = context.getApplicationContext();
	}

	private static PushManager instance = null;
	/**
	 * Return singleton instance of PushManager
	 */
	public static synchronized PushManager getInstance(Context context) {
		if(instance == null) {
			instance = new PushManager(context.getApplicationContext());
		}
		return instance;
	}

}
