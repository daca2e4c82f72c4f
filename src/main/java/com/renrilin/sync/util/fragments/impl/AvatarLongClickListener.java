/*
 * Long-pressing the main screen's avatar starts an ExportThread and returns true, which consumes
 * the press so no normal click follows.
 */
package com.renrilin.sync.util.fragments.impl;

import android.view.View;

final class AvatarLongClickListener implements View.OnLongClickListener {
	
	MainFragment mainFragment;
	
	AvatarLongClickListener(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}
	
	@Override
	public final boolean onLongClick(View v) {
		new ExportThread(this).start();
		return true;
	}
}
