package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.account.contract;

/**
 * An operator login's picture-code step: the typed code is sent with the phone number to ask for
 * an SMS code.
 */
public interface ILoginCodePresenter {
    void pause();

    void resume();

    void setSessionToken(String sessionToken, String phoneNum, String pass, String pageCount, Boolean bool, String nextPageName);

    void appendCode(String code);

    void onEnter();

    void setBack(boolean pageBack);

    void refreshCodeIfReady();

    void deleteLastChar();

    void reportVerify();

    void onRetry();

    void readArguments();
}
