/*
 * Rethrows timeout failures from the rest of the OkHttp chain as an IOException carrying a fixed
 * message, with the original exception kept as its cause; other I/O errors pass through unchanged.
 */
package com.norlelor.video.lib.framework.core.network.okhttp;

import com.norlelor.video.lib.framework.core.network.utils.OkHttpUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptor that replaces timeout errors with a user-facing message.
 */
public class BasicInterceptor implements Interceptor {

    /**
     * Message carried by the replacement exception when a timeout is detected.
     */
    private String mTipTimeout = "网络连接超时，请稍后重试~";

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (IOException ex) {
            if (OkHttpUtils.isTimeout(ex)) {
                throw new IOException(mTipTimeout, ex);
            } else {
                throw ex;
            }
        }
    }
}
