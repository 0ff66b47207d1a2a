package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.provider;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.callback.LoginCallback;

/**
 * A customer's group (operator) account sign-in, handed in by the customer's login provider
 * (IAccountManager.getGroupLoginProvider()); GroupAccountSignIn drives it.
 */
public interface GroupLoginProvider {
    /** Asks the operator for the account type again (GroupAccountManager keeps it). */
    void refreshAccountType();

    void onLoggedIn(Context context);

    void onNotLoggedIn();

    void login(LoginCallback callback);

    void logout();
}
