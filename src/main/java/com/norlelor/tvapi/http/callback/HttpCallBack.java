/*
 * Base for typed result callbacks: subclasses supply onResponse, and onFailure by default forwards
 * the exception to the global handler when one is set.
 */
package com.norlelor.tvapi.http.callback;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.utils.HttpExceptionUtils;

public abstract class HttpCallBack<T> {
    public abstract void onResponse(T t);

    public void onFailure(ApiException apiException) {
        if (HttpExceptionUtils.getGlobalHandler() != null) {
            HttpExceptionUtils.getGlobalHandler().onHttpException(apiException);
        }
    }
}
