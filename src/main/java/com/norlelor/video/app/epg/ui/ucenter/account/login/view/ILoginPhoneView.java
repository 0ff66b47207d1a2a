/*
 * Declares what a phone-login page provides. It forwards lifecycle, submit, back and input-change
 * events. It exposes the phone, password and verify-code values to read and set. It also controls
 * password masking, tips, the loading state, the forgot-password entry and fragment switching.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login.view;

import android.os.Bundle;
import android.text.method.TransformationMethod;
import com.norlelor.video.app.epg.ui.ucenter.account.login.fragment.LoginImgCodeFragment;

/**
 * 描述：login页面
 */
public interface ILoginPhoneView {
    /**
     * Receives the hosting LoginImgCodeFragment and its saved state when the page is created.
     */
    void onPageCreated(LoginImgCodeFragment fragmentWeakReference, Bundle savedInstanceState);

    void onResume();

    void onSubmit();

    void onClear();

    void onLoginSuccess();

    void onAgreementClick();

    void onPhoneChanged(String phone);

    void onPasswordChanged(String str);

    void onVerifyCodeChanged(String str);

    void onAccountChanged(String str);

    void onForgotPassword();

    void onBack();

    String getInputAccount();

    /**
     * Read alongside showPassword and hidePassword, which change how the password field displays
     * its text.
     */
    TransformationMethod getPasswordTransformation();


    String getInputVerifyCode();

    // What the password login presenter (LoginPhonePresenter) asks of its page.
    String getPhone();

    void setPhone(String phone);

    String getPassword();

    void setPassword(String password);

    void showPassword();

    void hidePassword();

    void showTip(String tip);

    void clearTip();

    void setLoadingText(String text);

    void showLoading();

    void hideLoading();

    void showForgetPassword();

    /**
     * Replaces the shown content with the given fragment and passes the bundle to it as arguments.
     */
    void switchFragment(LoginImgCodeFragment fragment, Bundle args);
}
