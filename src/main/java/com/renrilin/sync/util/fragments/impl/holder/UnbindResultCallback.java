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

  UnbindResultCallback(GmailBindHolder paramGmailBindHolder)
  {
    this.owner = paramGmailBindHolder;
  }

  public final void onFailed(String paramString)
  {
    this.owner.listener.hideLoading();
  }

  /**
   * Refreshes the cached user from the server, then clears the Gmail locally, so the cache shows
   * no Gmail even if the server data still has one.
   */
  public final void onSuccess(Object paramObject)
  {
    UserInfo localUserInfo = (UserInfo)paramObject;
    User localUser = SyncApp.getInstance().getAccount();
    localUser.fillUserInfo(localUserInfo);
    Log.i("unbindCallBack", "unbindCallBack getGmail:" + localUser.getGmail());
    this.owner.listener.hideLoading();
    localUser.setGmail(null);
    SyncApp.getInstance().setUser(localUser);
  }
}
