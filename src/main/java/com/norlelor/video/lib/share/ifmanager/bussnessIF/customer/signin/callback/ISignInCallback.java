package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.signin.callback;

/**
 * The end of an operator's group account sign-in: the uid signed in, the error, or the cancel.
 */
public interface ISignInCallback {
    void onLoginSuccess(String uid);

    void onLoginError(Exception exception);

    void onLoginCancel();
}
