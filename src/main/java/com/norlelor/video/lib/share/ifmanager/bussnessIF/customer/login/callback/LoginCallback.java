/*
 * Callbacks for a login attempt: start, success with the account, or error.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.callback;

public interface LoginCallback {

    void onStart();

    void onLoginSuccess(String account);

    void onError(Exception exception);
}
