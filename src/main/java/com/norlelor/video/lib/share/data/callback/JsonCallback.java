/*
 * Adapts network listener callbacks into the two-method API callback, so a subclass implements
 * only onSuccess and onException. A completion passes its payload on. A failure or a null callback
 * argument becomes an ApiException whose code is the HTTP status or a negative sentinel.
 */
package com.norlelor.video.lib.share.data.callback;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.video.lib.framework.core.network.core.NetworkError;
import com.norlelor.video.lib.framework.core.network.core.NetworkListener;
import com.norlelor.video.lib.framework.core.network.core.NetworkResponse;
import com.norlelor.video.lib.framework.core.network.core.NetworkResult;

import java.io.IOException;

public abstract class JsonCallback<T> implements NetworkListener<T>, IApiCallback<T> {
    @Override
    public void onComplete(NetworkResult<T> result) {
        // A null result is reported as a failure with code -256, not as a success carrying null
        // data.
        if (result == null) {
            onException(new ApiException(-256, new IOException("Http result is null.")));
        } else {
            T model = result.getData();
            // The payload is not checked, so a non-null result holding null data reaches onSuccess
            // as null.
            onSuccess(model);
        }
    }

    @Override
    public void onError(NetworkError error) {
        if (error == null) {
            onException(new ApiException(-256, new IOException("Http error is null.")));
        } else {
            NetworkResponse response = error.getNetworkResponse();
            Exception exception = error.getException();
            // -512 marks an error without a response, which keeps it apart from a null error
            // (-256). Otherwise the status is used, so a 404 response gives code 404.
            int httpCode = response == null ? -512 : response.getStatusCode();
            onException(new ApiException(httpCode, exception));
        }
    }

    @Override
    public abstract void onException(ApiException exception);

    @Override
    public abstract void onSuccess(T data);
}
