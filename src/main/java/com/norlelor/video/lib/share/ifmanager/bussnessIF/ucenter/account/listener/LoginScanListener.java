package com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.listener;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.bean.UserInfoBean;

/**
 * Hears how a sign-in (IGalaAccountCloud.loginByScan / loginByKeyInput) ended. For a QR sign-in a
 * failure also means "not confirmed on the phone yet".
 */
public interface LoginScanListener {
    void onLoginSuccess(UserInfoBean userInfo);

    void onLoginFail(ApiException e);
}
