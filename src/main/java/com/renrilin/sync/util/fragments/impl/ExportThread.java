/*
 * Runs the contact export on a separate thread after an avatar long press. It shows one toast
 * before starting and a second toast with the path that TestUtil.export returns for the fragment's
 * activity.
 */
package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.module.contact.utils.TestUtil;
import com.renrilin.sync.util.utils.SyncToggle;

final class ExportThread extends Thread {
    private AvatarLongClickListener listener;

    ExportThread(AvatarLongClickListener listener) {
        this.listener = listener;
    }
	@Override
	public final void run() {
	    MainFragment mainFragment = listener.mainFragment;
		SyncToggle.showToast("start to export contacts...");
		SyncToggle.showToast("export success\npath:" + TestUtil.export(mainFragment.getActivity()));
	}
}
