/*
 * Receives the result of the login that AuthRetryListener starts. On success it stores the
 * returned User as the current account and repeats the original request by type, so the new token
 * is used. A failure goes straight to the caller's listener.
 */
package com.renrilin.sync.util.protocol;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.pojo.User;

final class DispatchListener implements ResultListener {
  private AuthRetryProtocol protocol;

  DispatchListener(AuthRetryProtocol protocol) {
    this.protocol = protocol;
  }

  @Override
public final void onFailed(String msg) {
    if (protocol.userListener != null) {
      protocol.userListener.onFailed(msg);
    }
  }

  @Override
public final void onSuccess(Object result) {
    // The cast throws ClassCastException for anything but a User.
    SyncApp.getInstance().setUser((User) result);
    switch (protocol.getRequestType()) {
      case 1:
        protocol.get();
        break;

      case 2:
        // postWithHeaders does not clear retried, so a second auth failure reaches the caller.
        protocol.postWithHeaders();
        break;

      case 3:
        protocol.post();
        break;

      case 4:
        protocol.sync();
        break;
    }
  }
}
