/*
 * Turns an ApiException into an ApiExceptionModel holding its API code, its HTTP code as text, its
 * URL and sometimes its message, and maps such a model to an ErrorEvent. The two static methods
 * chain: the model built by fromApiException is the input toErrorEvent expects, and the mapping
 * checks the network state only when the HTTP code is -50.
 */
package com.norlelor.video.app.epg.home.data.request;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit2.data.data.Model.ApiExceptionModel;
import com.norlelor.video.lib.share.uikit2.data.data.Model.ErrorEvent;

public class ApiExceptionUtils {
    public static ApiExceptionModel fromApiException(ApiException apiException) {
        ApiExceptionModel model = new ApiExceptionModel();
        // A null exception yields an empty model rather than null, so the result can always be
        // passed on to toErrorEvent.
        if (apiException == null) {
            return model;
        }
        Exception exception = apiException.getException();
        String code = apiException.getCode();
        // The wrapped message is copied only for the codes E102, E103 and E104, and only if a
        // wrapped exception exists.
        if (exception != null && ("E102".equals(code) || "E103".equals(code) || "E104".equals(code))) {
            model.setErrorMessage(exception.getMessage());
        }
        model.setApiCode(code);
        // The int is stored as text, so -50 becomes "-50", which is the form toErrorEvent compares
        // against.
        model.setHttpCode(apiException.getHttpCode() + "");
        model.setErrorUrl(apiException.getUrl());
        return model;
    }

    public static ErrorEvent toErrorEvent(ApiExceptionModel model) {
        if (model == null) {
            return ErrorEvent.C_SUCCESS;
        }
        ErrorEvent errorEvent;
        String httpCode = model.getHttpCode();
        String apiCode = model.getApiCode();
        ErrorEvent tmp = ErrorEvent.C_SUCCESS;
        // HTTP -50 is checked before any API code. Net state 3 or 4 gives C_ERROR_INTERNET, while
        // 0 or any other value gives C_ERROR_NONET.
        if ("-50".equals(httpCode)) {
            int hasNet = NetWorkManager.getInstance().getNetState();
            LogUtils.d("EPG/home/ApiExceptionUtils", "dealApiException() get net state:", Integer.valueOf(hasNet));
            if (hasNet == 0) {
                errorEvent = ErrorEvent.C_ERROR_NONET;
            } else if (hasNet == 3 || hasNet == 4) {
                errorEvent = ErrorEvent.C_ERROR_INTERNET;
            } else {
                errorEvent = ErrorEvent.C_ERROR_NONET;
            }
        } else if ("E100".equals(apiCode)) {
            errorEvent = ErrorEvent.C_ERROR_E000054;
        } else if ("E004".equals(apiCode)) {
            errorEvent = ErrorEvent.C_ERROR_E000012;
        } else if ("E003".equals(apiCode)) {
            errorEvent = ErrorEvent.C_ERROR_E000001;
        } else if ("-100".equals(apiCode)) {
            errorEvent = ErrorEvent.C_ERROR_JSON;
        } else if ("-1010".equals(apiCode)) {
            errorEvent = ErrorEvent.C_ERROR_MAC;
        } else {
            errorEvent = ErrorEvent.C_ERROR_E_OTHER;
        }
        LogUtils.d("EPG/home/ApiExceptionUtils", "generateErrorEvent httpcode = ", httpCode, ", api code = ", apiCode, " errorEvent=", errorEvent);
        return errorEvent;
    }
}
