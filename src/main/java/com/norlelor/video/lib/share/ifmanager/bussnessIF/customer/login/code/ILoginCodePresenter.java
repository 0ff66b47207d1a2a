package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.code;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.LoginContract;

/**
 * The image-code login's presenter: the typed code, the verify image, and the login it submits.
 */
public interface ILoginCodePresenter extends LoginContract.ILoginCodePresenter {
    void parseArguments();

    void setLoginInfo(String statSource, String seMsResult, String seAppId, String seModuleId, Boolean showSuccessToast, String pageSource);

    void setLoginBack(boolean back);

    void start();

    void stop();

    void destroy();

    void appendInput(String key);

    void deleteLastChar();

    void refreshVerifyCode();

    void postVerifyBlockShow();

    void submit();
}
