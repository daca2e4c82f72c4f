/*
 * Progress listener that is also told whether a sync finished successfully.
 */
package com.renrilin.sync.util.module.contact;

public interface SyncCompletionListener extends SyncProgressListener {
	/**
	 * 同步完成后的处理
	 * */
    void onComplete(boolean success);
}
