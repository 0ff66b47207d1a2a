package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.signin.presenter;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.signin.callback.ISignInCallback;

/**
 * An operator's group account sign-in: login, its cancel, the account type request, and the
 * renewal of the signed-in user's info.
 */
public interface ISignInPresenter {
    void login(ISignInCallback callback);

    void cancelLogin();

    void requestAccountType();

    void checkUserInfo(Context context);

    void startRenewTask();
}
