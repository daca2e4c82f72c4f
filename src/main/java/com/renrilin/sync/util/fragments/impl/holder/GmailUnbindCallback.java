/*
 * Handles the reply to the Gmail removal request. On failure it hides the fragment's loading
 * indicator. On success it sets the static unbound flag and requests user info, whose reply goes
 * to the owner's resultCallback.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.request.ShowUserInfoRequest;

final class GmailUnbindCallback
  implements ResultListener
{
  private GmailBindHolder owner;

  GmailUnbindCallback(GmailBindHolder owner)
  {
    this.owner = owner;
  }

  public final void onFailed(String message)
  {
    this.owner.listener.hideLoading();
  }

  public final void onSuccess(Object result)
  {
    GmailBindHolder.unbound = true;
    new ShowUserInfoRequest(this.owner.resultCallback).execute();
  }
}
