/*
 * Receives a computed ContactDiff, which is null when fetching failed.
 */
package com.renrilin.sync.util.module.contact;

public interface DiffCallback {
	/**
	 * 获取到服务器数据后的处理
	 * */
    void onDiffReady(boolean success, ContactDiff diff);
}
