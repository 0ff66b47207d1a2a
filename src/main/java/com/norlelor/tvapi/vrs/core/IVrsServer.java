/*
 * Contract for sending a request built from string parameters and delivering a typed ApiResponse
 * to a VRS callback, each form offered with or without a request header.
 */
package com.norlelor.tvapi.vrs.core;

import com.norlelor.tvapi.TVApiHeader;
import com.norlelor.tvapi.vrs.IVrsCallback;
import com.norlelor.video.api.ApiResponse;

public interface IVrsServer<T extends ApiResponse>
{

    public abstract void call(IVrsCallback<T> callback, TVApiHeader header, String... params);

    public abstract void call(IVrsCallback<T> callback, String... params);

    public abstract void callSync(IVrsCallback<T> callback, TVApiHeader header, String... params);

    public abstract void callSync(IVrsCallback<T> callback, String... params);
}
