package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.listener;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.callback.LoginCallback;

/**
 * The result of a group (operator) account login, as the device login page takes it: handed to
 * GroupAccountManager.login, so it is the login provider's LoginCallback too; the provider's error
 * is the login's failure.
 */
public interface IGroupLoginResultListener extends LoginCallback {
    void onLoginFail(Exception exception);

    void onCancelLogin();

    @Override
    default void onStart() {
    }

    @Override
    default void onError(Exception exception) {
        onLoginFail(exception);
    }
}
