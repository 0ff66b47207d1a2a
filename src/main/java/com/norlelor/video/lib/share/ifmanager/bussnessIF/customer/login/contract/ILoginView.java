package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.contract;

import android.os.Bundle;

/**
 * The phone login page an operator's ILoginPresenter drives.
 */
public interface ILoginView {
    void showPhoneStep(String phone, boolean autoFocus);

    void onPhoneNumberReady();

    void showVerifyCodeStep(String phone, boolean initialFocusOnNumber);

    void onSmsCodeSending();

    void updateCountdown(int seconds);

    /** The picture-code page, with the tip (KEY_ERROR_TIP) to show there. */
    void showCaptcha(Bundle args);

    void showLoading(String title);

    void dismissLoading();

    void showToast(String message);

    void onLoginFailed(String message);

    void showUrgeDialog();

    void closePage();
}
