package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.module.contact.utils.TestUtil;
import com.renrilin.sync.util.utils.SyncToggle;

final class ExportThread extends Thread {
    private AvatarLongClickListener holder;

    ExportThread(AvatarLongClickListener listener) {
        holder = listener;
    }
	@Override
	public final void run() {
	    MainFragment mainFragment = holder.mainFragment;
		SyncToggle.showToast("start to export contacts...");
		SyncToggle.showToast("export success\npath:" + TestUtil.export(mainFragment.getActivity()));
	}
}
