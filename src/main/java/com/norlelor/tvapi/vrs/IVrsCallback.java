package com.norlelor.tvapi.vrs;

import com.norlelor.video.api.ApiException;

/**
 * Receives the parsed answer of a VRS request, or the failure.
 */
public interface IVrsCallback<T> {
    void onSuccess(T result);

    void onException(ApiException e);
}
