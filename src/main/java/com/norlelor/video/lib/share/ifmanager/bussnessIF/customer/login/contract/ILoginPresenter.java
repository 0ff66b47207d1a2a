package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.contract;

import android.os.Bundle;

/**
 * An operator's phone login: the phone step, the SMS code step, sign-up and login.
 */
public interface ILoginPresenter {
    void pause();

    void resume();

    void start();

    void setData(Bundle data);

    void setLoginParams(String fromPage, String str, String str2, String str3, Boolean toast, String callbackId);

    void reset();

    void onBackPressed();

    void onTextInput(String text);

    void onPhoneNumberChanged(String phone);

    boolean isPhoneNumberValid(String phone);

    boolean canInputPhoneNumber(String phone, String key);

    boolean canInputVerifyCode(String phone, String key);

    boolean supportsOtherLogin();

    void submitPhoneNumber(String phone);

    void signUp(String phone, boolean initialFocusOnNumber);

    void backToPhoneStep(String initialPhone);

    void resendVerifyCode(String phone);

    void login(String phoneNumber, String verifyCode);
}
