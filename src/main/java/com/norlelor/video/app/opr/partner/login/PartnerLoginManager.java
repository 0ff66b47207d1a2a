/*
 * Front end for partner login that fills in missing request ids and keeps one ObserverWrapper per
 * request kind, delegating to a PartnerApiHttpClient. Each request except requestUserInfo first
 * calls onCancel on the wrapper left by the previous request of the same kind. It then wraps the
 * caller's observer in a new wrapper, stores it and passes it to PartnerApi. Access token,
 * activation and device type are sent with isSync true; login, mobile access token, verification
 * image and SMS code are sent with false.
 */
package com.norlelor.video.app.opr.partner.login;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.result.PartnerLoginResult;
import com.norlelor.video.app.opr.group.bean.ApiResultType;
import com.norlelor.video.app.opr.partner.bean.ApiResultAccessToken;
import com.norlelor.video.app.opr.partner.bean.ApiResultActivation;
import com.norlelor.video.app.opr.partner.bean.ApiResultSmsCode;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.ObserverWrapper;

import java.util.UUID;

public class PartnerLoginManager {

    /**
     * Each field holds the wrapper of the latest request of its kind. It is null until that kind
     * is first requested and afterwards is replaced, never cleared.
     */
    private ObserverWrapper<ApiResultSmsCode, ApiException> smsCodeObserver;
    private ObserverWrapper<Bitmap, ApiException> bitmapObserver;
    private ObserverWrapper<ApiResultAccessToken, ApiException> accessTokenObserver;
    private ObserverWrapper<PartnerLoginResult, ApiException> partnerLoginObserver;
    private ObserverWrapper<ApiResultActivation, ApiException> activationObserver;
    private ObserverWrapper<ApiResultType, ApiException> deviceTypeObserver;
    /**
     * Each manager creates its own PartnerApiHttpClient.
     */
    private final PartnerApi partnerApi = new PartnerApiHttpClient();

    public void requestUserInfo(String requestId, String thirdPartyOpenId, String thirdCookie, Observer<String, ApiException> resultObserver, boolean isSync) {
        // An empty or null id is replaced by a random UUID, so every request carries an
        // X-Request-Id; each method below applies the same rule.
        requestId = TextUtils.isEmpty(requestId) ? UUID.randomUUID().toString() : requestId;
        // No wrapper or cancel step here: the caller's observer is used directly, with the
        // response parsed as String.
        partnerApi.requestUserInfo(requestId, thirdPartyOpenId, thirdCookie, String.class, resultObserver, isSync);
    }

    public void loginWithToken(String requestId, String token, final Observer<PartnerLoginResult, ApiException> observer) {
        if(partnerLoginObserver != null) {
            partnerLoginObserver.onCancel();
        }

        // Anonymous subclass; this wrapper is what PartnerApi sees and what the next
        // loginWithToken call cancels.
        partnerLoginObserver = new ObserverWrapper<PartnerLoginResult, ApiException>(observer) {
        };

        requestId = TextUtils.isEmpty(requestId) ? UUID.randomUUID().toString() : requestId;
        // Build.SERIAL when non-empty, otherwise the MAC address from DeviceUtils; TvApiPartnerApi
        // forwards it to the token-login API.
        String encodedLocalMac = TextUtils.isEmpty(Build.SERIAL) ? DeviceUtils.getMacAddr() : Build.SERIAL;
        partnerApi.loginWithToken(requestId, token, encodedLocalMac, partnerLoginObserver, false);
    }

    public void requestAccessToken(String requestId, int authenticated, String phoneNumber, String phoneSmsCode, final Observer<ApiResultAccessToken, ApiException> observer) {
        if(accessTokenObserver != null) {
            accessTokenObserver.onCancel();
        }

        accessTokenObserver = new ObserverWrapper<ApiResultAccessToken, ApiException>(observer) {
        };

        requestId = TextUtils.isEmpty(requestId) ? UUID.randomUUID().toString() : requestId;
        // true selects the executeRequest path in PartnerApiHttpClient.
        partnerApi.requestAccessToken(requestId, authenticated, phoneNumber, phoneSmsCode, ApiResultAccessToken.class, accessTokenObserver, true);
    }

    public void requestMobileAccessToken(String requestId, String phoneNumber, String phoneSmsCode, final Observer<ApiResultAccessToken, ApiException> observer) {
        // This shares accessTokenObserver with requestAccessToken, so a pending plain access-token
        // wrapper is cancelled too, and the reverse.
        if(accessTokenObserver != null) {
            accessTokenObserver.onCancel();
        }

        accessTokenObserver = new ObserverWrapper<ApiResultAccessToken, ApiException>(observer) {
        };

        requestId = TextUtils.isEmpty(requestId) ? UUID.randomUUID().toString() : requestId;
        partnerApi.requestMobileAccessToken(requestId, phoneNumber, phoneSmsCode, ApiResultAccessToken.class, accessTokenObserver, false);
    }

    public void requestActivation(String requestId, String accessToken, String nsso, final Observer<ApiResultActivation, ApiException> observer) {

        if(activationObserver != null) {
            activationObserver.onCancel();
        }

        activationObserver = new ObserverWrapper<ApiResultActivation, ApiException>(observer) {
        };

        requestId = TextUtils.isEmpty(requestId) ? UUID.randomUUID().toString() : requestId;
        // PartnerApiHttpClient sends nsso as the P00001 cookie.
        partnerApi.requestActivation(requestId, accessToken, nsso, ApiResultActivation.class, activationObserver, true);
    }

    public void requestDeviceType(String requestId, final Observer<ApiResultType, ApiException> observer) {
        if(deviceTypeObserver != null) {
            deviceTypeObserver.onCancel();
        }

        deviceTypeObserver = new ObserverWrapper<ApiResultType, ApiException>(observer) {
        };

        requestId = TextUtils.isEmpty(requestId) ? UUID.randomUUID().toString() : requestId;
        partnerApi.requestDeviceType(requestId, ApiResultType.class, deviceTypeObserver, true);
    }

    public void requestVcodeImage(String requestId, int width, int height, final Observer<Bitmap, ApiException> observer) {
        if(bitmapObserver != null) {
            bitmapObserver.onCancel();
        }

        bitmapObserver = new ObserverWrapper<Bitmap, ApiException>(observer) {
        };

        requestId = TextUtils.isEmpty(requestId) ? UUID.randomUUID().toString() : requestId;
        // The size is passed as width then height; PartnerApiHttpClient reorders it for
        // VcodeImageLoader.
        partnerApi.requestVcodeImage(requestId, width, height, bitmapObserver, false);
    }

    public void requestSmsCode(String requestId, String phoneNumber, String imageCode, final Observer<ApiResultSmsCode, ApiException> observer) {
        if(smsCodeObserver != null) {
            smsCodeObserver.onCancel();
        }

        smsCodeObserver = new ObserverWrapper<ApiResultSmsCode, ApiException>(observer) {
        };

        requestId = TextUtils.isEmpty(requestId) ? UUID.randomUUID().toString() : requestId;
        // imageCode may be empty, in which case the HTTP client leaves out vcode and QC005.
        partnerApi.requestSmsCode(requestId, phoneNumber, imageCode, ApiResultSmsCode.class, smsCodeObserver, false);
    }
}
