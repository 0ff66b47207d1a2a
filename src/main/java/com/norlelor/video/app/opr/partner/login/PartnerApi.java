/*
 * Declares the partner-login requests: SMS code, verification-code image, user info, access token,
 * activation, token login and device type. Each method takes a request id, an Observer whose error
 * type is ApiException, and an isSync flag. The generic methods also take the model class that the
 * response is built into.
 */
package com.norlelor.video.app.opr.partner.login;

import android.graphics.Bitmap;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.result.PartnerLoginResult;
import com.norlelor.video.lib.share.data.Observer;

public interface PartnerApi {
    public <T> void requestSmsCode(String requestId, String mobile, String vcode, Class<T> clazz, Observer<T, ApiException> resultWrapper, boolean isSync);

    public <T> void requestUserInfo(String requestId, String thirdPartyOpenId, String thirdCookie, Class<T> modelClass, Observer<T, ApiException> resultWrapper, boolean isSync);

    public <T> void requestAccessToken(String requestId, int authenticated, String phoneNumber, String phoneSmsCode, Class<T> modelClass, Observer<T, ApiException> observer, boolean isSync);

    public <T> void requestActivation(String requestId, String accessToken, String cookie, Class<T> modelClass, Observer<T, ApiException> observer, boolean isSync);

    /**
     * The result type is fixed to Bitmap because the result is a decoded image, not a parsed
     * model.
     */
    public void requestVcodeImage(String requestId, int width, int height, Observer<Bitmap, ApiException> wrapperObserver, boolean isSync);

    public void loginWithToken(String requestId, String token, String encodedLocalMac, Observer<PartnerLoginResult, ApiException> observer, boolean isSync);

    public <T> void requestDeviceType(String requestId, Class<T> modelClass, Observer<T, ApiException> observer, boolean isSync);

    <T> void requestMobileAccessToken(String requestId, String phoneNumber, String phoneSmsCode, Class<T> modelClass, Observer<T, ApiException> observer, boolean isSync);
}
