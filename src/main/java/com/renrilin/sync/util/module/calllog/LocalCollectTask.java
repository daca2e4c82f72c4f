/*
 * Runs the local half of buildSyncPlan. It compares the call log with the observer's saved version
 * and stores the resulting diff in the plan. It then turns the added, updated and deleted entries
 * into the three lists the processor uploads, and reports the local count and a change flag to the
 * module. It stops between steps when the processor is cancelled.
 */
package com.renrilin.sync.util.module.calllog;

import android.support.v4.app.SyncHelper;

import java.util.List;

import org.android.agoo.CalllogDiff;

final class LocalCollectTask implements Runnable {
	private CalllogSyncProcessor processor;
	private final SyncPlan plan;
	private final List addList;
	private final List updateList;
	private final List deleteList;

	LocalCollectTask(CalllogSyncProcessor processor, SyncPlan plan, List addList, List updateList,
			List deleteList) {
		this.processor = processor;
		this.plan = plan;
		this.addList = addList;
		this.updateList = updateList;
		this.deleteList = deleteList;
	}

	@Override
	public final void run() {
		if (!processor.cancelled) {
			processor.logStepCost("get local compareVersion start");
			final CalllogDiff compareVersion = processor.observer.compareVersion(false);
			if (!processor.cancelled) {
				processor.logStepCost("get local compareVersion finish");
				// Set before the lists are filled, so plan.diff exists even if a later cancel
				// stops the task.
				this.plan.diff = compareVersion;
				final CalllogModule module = processor.module;
				final int localCount = compareVersion.localCount;
				final int updateCount = compareVersion.updated.size();
				final int addCount = compareVersion.added.size();
				final int deleteCount = compareVersion.deleted.size();
				// The module is notified twice with the same count; the second call bases its flag
				// on the sizes of the converted lists.
				module.notifyResult(localCount, (updateCount + addCount + deleteCount) > 0);
				final List added = SyncHelper.toUploadItems(compareVersion.added);
				// Appended to the list owned by buildSyncPlan, which reads it after the batch
				// ends.
				this.addList.addAll(added);
				processor.logStepCost("calllog addInfos local size="+this.addList.size());
				if (!processor.cancelled) {
					final List updated = SyncHelper.toUploadItems(compareVersion.updated);
					this.updateList.addAll(updated);
					processor.logStepCost("calllog updateInfos local size="+this.updateList.size());
					if (!processor.cancelled) {
						final List deleted = SyncHelper.toDeleteItems(compareVersion.deleted);
						this.deleteList.addAll(deleted);
						final boolean needSync = (this.addList.size() + this.updateList.size() + this.deleteList.size()) > 0;
						processor.module.notifyResult(compareVersion.localCount, needSync);
						processor.logStepCost("calllog deleteInfos local size="+compareVersion.deleted.size());
					}
				}
			}
		}
	}
}
