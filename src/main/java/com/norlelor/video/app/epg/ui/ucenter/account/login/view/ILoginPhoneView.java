package com.norlelor.video.app.epg.ui.ucenter.account.login.view;

import android.os.Bundle;
import android.text.method.TransformationMethod;
import com.norlelor.video.app.epg.ui.ucenter.account.login.fragment.LoginImgCodeFragment;

/**
 * 描述：login页面
 */
public interface ILoginPhoneView {
    /**
     * Receives the fragment itself and the bundle as the page hands them over.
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
     * The returned method decides how the password field shows its characters.
     */
    TransformationMethod getPasswordTransformation();


    String getInputVerifyCode();
}
