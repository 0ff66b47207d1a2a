package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.account.login;

import android.os.Bundle;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.LoginContract;

/**
 * The phone login's presenter: checks the phone, sends the SMS code, and logs in by code or
 * password.
 */
public interface ILoginPresenter extends LoginContract.ILoginPresenter {
    void setArguments(Bundle arguments);

    void setPingbackParams(String fromPingback, String block, String source, String extra, Boolean needToast, String rpage);

    void start();

    void onStop();

    void release();

    boolean isAvailable();

    void resetState();

    void onBackPressed();

    void onPhoneChanged(String phone);

    boolean isPhoneValid(String phone);

    boolean canInputPhone(String currPassword, String nextPassword);

    boolean canInputSmsCode(String currPassword, String nextPassword);

    void startSignUpFlow(String phone, boolean onlySmsLogin);

    void checkAccountForSms(String phone);

    void checkAccountForPassword(String phone);

    void backToPhoneInput(String phone);

    void resendVerificationCode(String phone);

    void loginBySmsCode(String phone, String smsCode);
}
