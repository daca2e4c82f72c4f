package com.renrilin.sync.util.utils;

/**
 * Receives push messages from PushManager; getCMD() is the key it is registered under.
 */
public interface PushMessageListener {
	/**
	 * Runs on the main thread and receives every message, not only those for its command.
	 */
	void onListen(String message);

	/**
	 * Registering another listener with an equal command replaces this one.
	 */
	String getCMD();
}
