package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.account.login;

/**
 * The phone login page as its presenter drives it: phone input, SMS code, password login, and
 * the loading, tips and errors on the way.
 */
public interface ILoginView {
    void showPhoneInput(String phone, boolean autoFocus);

    void onPhoneValid();

    void showSmsLogin(String phone, boolean loginToSendSms);

    void showPasswordLogin();

    void onSmsCodeSending();

    void onSendCodeRestricted(String message);

    void updateCountdown(int seconds);

    void onBackInPhoneState();

    void onBackInSmsState();

    void showLoading(String title);

    void hideLoading();

    void showTips(String tips);

    void showToast(String text);

    void showLoginError(String message);

    void showSendCodeError(String message);

    void showPrivacyDialog();

    void showRegisterDialog();

    void onLoginSuccess();
}
