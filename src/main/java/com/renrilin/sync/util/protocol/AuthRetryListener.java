/*
 * Listener that AuthRetryProtocol registers on its base request. It forwards results to the
 * caller's listener, except that the first failure whose text equals the bad-credentials string
 * starts a login with the stored account. The login result then goes to the protocol's
 * DispatchListener instead of the caller.
 */
package com.renrilin.sync.util.protocol;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.request.LoginRequest;
import com.renrilin.sync.util.pojo.User;

final class AuthRetryListener implements ResultListener {
  private AuthRetryProtocol protocol;

  AuthRetryListener(AuthRetryProtocol protocol) {
    this.protocol = protocol;
  }

  @Override
public final void onFailed(String errorMsg) {
    // The text is loaded lazily and cached in a static field shared by all protocols.
    if (AuthRetryProtocol.authErrorText == null) {
      AuthRetryProtocol.authErrorText = SyncApp.getInstance().getString(R.string.name_pwd_error);
    }

    // on an auth error, log in again once and then repeat the request
    if (AuthRetryProtocol.authErrorText.equals(errorMsg) && !protocol.retried) {
      // Set before the login so that a second auth failure reaches the caller instead of logging
      // in again; doPost and post clear it.
      protocol.retried = true;
      User user = SyncApp.getInstance().getAccount();
      // With no stored account no login is possible, so the failure goes on to the caller.
      if (user != null) {
        new LoginRequest(user.getUsername(), user.getPassword(), protocol.resultHandler).doPost();
        return;
      }
    }

    if (protocol.userListener != null) {
      protocol.userListener.onFailed(errorMsg);
    }
  }

  @Override
public final void onSuccess(Object result) {
    if (protocol.userListener != null) {
      protocol.userListener.onSuccess(result);
    }
  }
}
