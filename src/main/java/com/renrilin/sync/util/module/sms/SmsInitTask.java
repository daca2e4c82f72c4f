package com.renrilin.sync.util.module.sms;

import com.renrilin.sync.util.module.sms.observer.SmsContentObserver;
import com.renrilin.sync.util.module.contact.SyncLock;

/**
 * Holding SyncLock.LOCK makes syncs that take this lock run one at a time, and the observer is
 * fetched before syncCloud reads it.
 */
final class SmsInitTask
  implements Runnable
{
  private final SmsSyncCallback callback;
  
  SmsInitTask(SmsSyncCallback callback)
  {
    this.callback = callback;
  }
  
  @Override
  public final void run()
  {
    synchronized (SyncLock.LOCK)
    {
      SmsDownloadProcessor.observer = SmsContentObserver.getInstance(null, null);
      SmsDownloadProcessor.syncCloud(this.callback);
    }
  }
}
