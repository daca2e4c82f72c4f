package com.renrilin.sync.util.utils;

import java.util.concurrent.ThreadFactory;

/**
 * Named daemon threads, so idle pool threads never keep the process alive.
 */
final class DaemonThreads implements ThreadFactory {
	private final String name;
	private int count;

	DaemonThreads(String name) {
		this.name = name;
	}

	@Override
	public synchronized Thread newThread(Runnable r) {
		Thread t = new Thread(r, name + "-" + (++count));
		t.setDaemon(true);
		return t;
	}
}
