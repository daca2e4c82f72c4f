/*
 * Carries one syncCloud run: DownloadCallback sets finished and timestamp, LocalVersionTask sets
 * localVersion, and syncCloud fills the lists. The three package-private lists are applied to the
 * observer rather than to local messages.
 */
package com.renrilin.sync.util.module.sms;

import com.renrilin.sync.util.module.sms.observer.SmsChangeSet;

import java.util.ArrayList;
import java.util.List;

public final class SmsSyncResult
{
  public final List toInsertLocal = new ArrayList();
  public final List toUpdateLocal = new ArrayList();
  public final List toDeleteLocal = new ArrayList();
  public final List toAddCloud = new ArrayList();
  public final List conflicts = new ArrayList();
  List deleteCloudSms = new ArrayList();
  List cloudDeleteList = new ArrayList();
  List versionUpdates = new ArrayList();
  public boolean finished;
  /**
   * Server time from the download; it is saved as the last get time only after a sync with changes
   * succeeds.
   */
  public long timestamp;
  public SmsChangeSet localVersion;
}
