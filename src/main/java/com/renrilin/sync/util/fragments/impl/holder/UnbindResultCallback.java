/*
 * Handles the user-info reply after a Gmail removal. It copies the info into the current account,
 * logs its Gmail, hides loading, then clears the Gmail and stores the account back. A failure only
 * hides loading.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.util.Log;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.pojo.UserInfo;

final class UnbindResultCallback
  implements ResultListener
{
  private GmailBindHolder owner;

  UnbindResultCallback(GmailBindHolder owner)
  {
    this.owner = owner;
  }

  public final void onFailed(String message)
  {
    this.owner.listener.hideLoading();
  }

  public final void onSuccess(Object result)
  {
    UserInfo userInfo = (UserInfo)result;
    // The account must be non-null here.
    User user = SyncApp.getInstance().getAccount();
    user.fillUserInfo(userInfo);
    Log.i("unbindCallBack", "unbindCallBack getGmail:" + user.getGmail());
    this.owner.listener.hideLoading();
    // Clearing the Gmail after fillUserInfo leaves the stored account without a Gmail whatever the
    // reply held.
    user.setGmail(null);
    SyncApp.getInstance().setUser(user);
  }
}
