package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.account.contract;

/**
 * An operator's account check: asks the server for the signed-in account's status and reports to
 * an AccountPresenterView; its answers wait while paused.
 */
public interface AccountCheckContract {
    void pause();

    void resume();

    /** False when nobody is signed in; else the check starts (a negative delay skips the request). */
    boolean checkAccount(long delayMillis);
}
