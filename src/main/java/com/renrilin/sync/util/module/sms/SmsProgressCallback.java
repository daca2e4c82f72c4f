/*
 * Progress sink passed to the observer's cache update; SmsUploadCallback implements it.
 */
package com.renrilin.sync.util.module.sms;

public interface SmsProgressCallback {
	  void setTotal(int total);
	  
	  boolean isCancelled();
	  
	  void onProgress(int progress);
}
