package com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account;

import android.content.Context;

import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.result.ApiResultData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.bean.UserInfoResult;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.listener.LoginScanListener;

/**
 * The account operations that go to the account server: sign-in, cookie renewal, VIP check, sign-out.
 */
public interface IGalaAccountCloud {
    void renewCookie(IApiCallback<ApiResultData> callback);

    void checkVipAccount(String authCookie);

    /**
     * Asks the passport for the signed-in user's profile (with the stored cookie) and stores it.
     * Waits for the passport's user info answer (a failure with its ApiException); null when
     * nobody is signed in.
     */
    UserInfoResult updateUserInfo();

    /**
     * A QR sign-in: asks the passport whether the QR token was confirmed on a phone.
     */
    void loginByScan(String token, LoginScanListener listener);

    /**
     * A sign-in with account and password, and the image code when the passport asked for one ("" else).
     */
    void loginByKeyInput(String account, String password, String code, LoginScanListener listener);

    void saveUserInfo(String authCookie, String uid, String userName, String partnerUserId, String extra);

    boolean logOut(Context context, String s1, String logoutType);
}
