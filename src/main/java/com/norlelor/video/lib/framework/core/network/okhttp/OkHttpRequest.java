/*
 * Builds the OkHttp request body for a NetworkRequest and acts as its OkHttp Callback, turning
 * responses and failures into NetworkResult or NetworkError deliveries. A canceled request
 * delivers nothing on either path. On success with no return type the raw body stream is handed
 * out, and with a return type the body is parsed into that type. A non-2xx response is read as a
 * string and delivered as an error.
 */
package com.norlelor.video.lib.framework.core.network.okhttp;

import android.text.TextUtils;
import android.util.Log;

import com.norlelor.video.lib.framework.core.network.core.NetworkError;
import com.norlelor.video.lib.framework.core.network.core.NetworkRequest;
import com.norlelor.video.lib.framework.core.network.core.NetworkResponse;
import com.norlelor.video.lib.framework.core.network.core.NetworkResult;
import com.norlelor.video.lib.framework.core.network.utils.OkHttpUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpRequest<T> extends NetworkRequest<T> implements Callback {

    private static final String TAG = "OkHttpRequest";
    
    /**
     * The raw body string is used if set; only when it is null or empty are the params
     * form-encoded as UTF-8 and sent instead. The content type comes from getContentType, so
     * subclasses can override it.
     */
    public RequestBody createRequestBody() {
        String content = getRequestBody();
        if (TextUtils.isEmpty(getRequestBody())) {
            content = OkHttpUtils.encodeParameters(getParams(), "utf-8");
        }
        if (DEBUG) {
            Log.d(TAG, "contentType: " + getContentType());
            Log.d(TAG, "content: " + content);
        }
        RequestBody body = RequestBody.create(MediaType.parse(getContentType()), content);

        return body;
    }

    /**
     * JDK API {@link Throwable#toString()} => "ClassName: message"<br>
     * {@link IOException} will output even message is null.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        if (DEBUG) {
            Log.d(TAG, "onFailure: " + (e != null ? e.toString() : ""));
        }
        // Checked after logging, so a canceled request still leaves a debug trace but never
        // reaches the listener.
        if (isCanceled()) {
            return;
        }
        NetworkError error = new NetworkError(e);
        deliverError(error);
    }

    /**
     * callback when get response
     * @param call call
     * @param response response
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (DEBUG) {
            Log.d(TAG, "onResponse: " + response);
        }
        if (isCanceled()) {
            return;
        }

        if (response == null) {
            onFailure(call, new IOException("Response is null."));
            return;
        }
        // isSuccessful covers status codes 200 through 299.
        if (response.isSuccessful()) {
            // With no return type the body is not read here: its stream and length go to the
            // listener, which then owns the open body.
            if (mReturnType == null) {
                NetworkResponse networkResponse = new NetworkResponse(response.code(), response
                        .headers().toMultimap(), response.body().contentLength(), response.body()
                        .byteStream());
                NetworkResult<InputStream> result = new NetworkResult<InputStream>(
                        networkResponse, null);
                deliverResponse((NetworkResult<T>) result);
            } else {
                T returnObject = OkHttpUtils.parseNetworkResponse(response, mReturnType);
                // A null parse result counts as a failure rather than being delivered as an empty
                // success.
                if (returnObject == null) {
                    onFailure(call, new IOException("Parse response failed."));
                    return;
                }
                NetworkResponse networkResponse = new NetworkResponse(response.code(), response
                        .headers().toMultimap());
                NetworkResult<T> result = new NetworkResult<T>(networkResponse, returnObject);
                deliverResponse(result);
            }
        } else {
            // The error body is read as text and attached to the NetworkError together with the
            // status code and headers; an unreadable body becomes a plain parse failure instead.
            String errorMessage = OkHttpUtils.parseNetworkResponse(response,
                    String.class);
            if (errorMessage == null) {
                onFailure(call, new IOException("Parse response failed."));
                return;
            }
            NetworkResponse networkResponse = new NetworkResponse(response.code(), response
                    .headers().toMultimap(), response.body().contentLength(), errorMessage);
            NetworkError error = new NetworkError(networkResponse, new IOException("Request failed."));
            deliverError(error);
        }
    }
}
