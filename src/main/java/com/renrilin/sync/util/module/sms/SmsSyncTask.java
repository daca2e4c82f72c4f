/*
 * State of one backup run, shared by SmsBackUpProcessor and every SmsUploadCallback in the batch
 * chain.
 */
package com.renrilin.sync.util.module.sms;

import java.util.ArrayList;
import java.util.List;

import com.renrilin.sync.util.module.sms.observer.SmsChangeSet;

final class SmsSyncTask {
  public SmsChangeSet changes;
  public final List uploadSmsList = new ArrayList();
  public final List mappingList = new ArrayList();
  /**
   * Index of the last batch, not the number of batches.
   */
  public int batchCount;
  public int lastBatchSize;
  public boolean failed;
  public int batchIndex;

  SmsSyncTask(SmsBackUpProcessor processor) {
  }
}
