/*
 * Contract for reporting sync totals and progress and for cancelling a run.
 */
package com.renrilin.sync.util.module.contact;

public interface SyncProgressListener {
	/**
	 * 设置同步总数量
	 * */
    void setTotal(int total);

    boolean isCancelled();

    void cancel();

    /**
     * 通知同步子进度
     * */
    void onProgress(int progress);
}
