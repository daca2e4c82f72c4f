/*
 * Clears MainFragment's static exiting flag when the timer fires, which ends the two-second
 * double-back window.
 */
package com.renrilin.sync.util.fragments.impl;

import java.util.TimerTask;

final class ExitTimerTask extends TimerTask {
	
	ExitTimerTask(MainFragment mainFragment) {
	}
	
	@Override
	public final void run() {
		MainFragment.exiting = false;
	}
}
