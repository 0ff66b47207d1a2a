/*
 * Maps the asynchronous access-token login callback onto the shared Observer. onSubscribe(null)
 * comes first, then onComplete with the PartnerLoginResult or onError with the ApiException.
 */
package com.norlelor.video.app.opr.partner.login;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.PartnerLoginResult;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

// Token login goes through the TV API; the remaining requests are implemented by subclasses.
public abstract class TvApiPartnerApi implements PartnerApi {

    /**
     * serialNo is sent after the token, followed by the device fingerprint, which is read again on
     * each call from the application context.
     */
    @Override
    public void loginWithToken(String requestId, String token, String serialNo, final Observer<PartnerLoginResult,ApiException> observer, boolean isSync) {
        observer.onSubscribe(null);
        ITVApi.accessTokenLoginApi().callAsync(new IApiCallback<PartnerLoginResult>() {
            @Override
            public void onSuccess(PartnerLoginResult partnerLoginResult) {
                observer.onComplete(partnerLoginResult);
            }

            @Override
            public void onException(ApiException e) {
                observer.onError(e);
            }
        }, token, serialNo, GetInterfaceTools.getFingerPrintHelper().getFingerPrint(AppRuntimeEnv.get().getApplicationContext(), null));
    }

}
