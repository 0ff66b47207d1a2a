/*
 * Abstract receiver of ApiException reports; subclasses implement onHttpException.
 */
package com.norlelor.tvapi.http.handler;

import com.norlelor.tvapi.api.ApiException;

public abstract class HttpExceptionHandler {
    public abstract void onHttpException(ApiException apiException);
}
