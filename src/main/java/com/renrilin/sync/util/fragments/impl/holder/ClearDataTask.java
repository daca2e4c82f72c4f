/*
 * Clears local contact data off the UI thread. It pauses the contacts observer, stops the contact
 * module, deletes every raw contact and resumes the observer, then zeroes both last-sync times and
 * shows a toast with the outcome. The owner card's dialog is closed whether the task completes or
 * is cancelled.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.os.AsyncTask;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.module.contact.ContactModule;
import com.renrilin.sync.util.module.contact.ContactsDataHelper;
import com.renrilin.sync.util.module.contact.observer.ContactsContentObserver;
import com.renrilin.sync.util.utils.SyncPreferences;
import com.renrilin.sync.util.utils.SyncToggle;

public final class ClearDataTask extends AsyncTask
{
  private ContactModuleCard owner;

  public ClearDataTask(ContactModuleCard owner)
  {
    this.owner = owner;
  }

  private String resetData()
  {
    try
    {
      ContactsContentObserver.getInstance(this.owner.context, null).setIsWatching(false);
      ContactModule.getInstance().onStop();
      ContactsDataHelper.getInstance(this.owner.context).deleteAllRawContacts();
      ContactsContentObserver.getInstance(this.owner.context, null).setIsWatching(true);
      SyncPreferences.getInstance().getLastSync().set(Long.valueOf(0L));
      SyncPreferences.getInstance().getLastSyncGetTime().set(Long.valueOf(0L));
      SyncToggle.showToastResource(R.string.option_success);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // A failed step must not leave the observer paused.
      ContactsContentObserver.getInstance(this.owner.context, null).setIsWatching(true);
      SyncToggle.showToastResource(R.string.option_failed);
    }
    // The result is always null, and onPostExecute does not read it.
    return null;
  }

  protected final Object doInBackground(Object[] params)
  {
    return resetData();
  }

  /**
   * AsyncTask runs this and onPostExecute on the UI thread, so the dialog can be dismissed here
   * directly.
   */
  protected final void onCancelled()
  {
    this.owner.dismissDialog();
  }

  protected final void onPostExecute(Object result)
  {
    this.owner.dismissDialog();
  }
}
