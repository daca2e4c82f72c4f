/*
 * Holds everything one sync run decides. Its lists are filled by buildSyncPlan and read by
 * runSync, and the batch callbacks set the local diff, the server timestamp and the download
 * outcome. All lists start empty, and the processor argument is not stored.
 */
package com.renrilin.sync.util.module.calllog;

import java.util.ArrayList;
import java.util.List;

import org.android.agoo.CalllogDiff;

final class SyncPlan {
	public final List uploadList;
	public final List insertLocal;
	public final List updateLocal;
	public final List deleteLocal;
	public final List addCalllogs;
	public final List updateCalllogs;
	List deleteCalllogs;
	List pendingUpdates;
	List lastVersionList;
	public CalllogDiff diff;
	public long serverTimestamp;
	public boolean downloadSuccess;
	
	SyncPlan(CalllogSyncProcessor processor) {
		uploadList = new ArrayList();
		insertLocal = new ArrayList();
		updateLocal = new ArrayList();
		deleteLocal = new ArrayList();
		addCalllogs = new ArrayList();
		updateCalllogs = new ArrayList();
		deleteCalllogs = new ArrayList();
		pendingUpdates = new ArrayList();
		lastVersionList = new ArrayList();
	}
}
