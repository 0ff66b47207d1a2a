package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.account.contract;

/**
 * The page an AccountCheckContract reports to: the check ended, timed out, or found the account
 * invalid (signed out).
 */
public interface AccountPresenterView {
    void onCheckFinished(String message);

    void onCheckTimeout(String message);

    void onAccountInvalid(String message);
}
