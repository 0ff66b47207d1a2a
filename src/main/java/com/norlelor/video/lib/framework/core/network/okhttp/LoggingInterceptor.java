package com.norlelor.video.lib.framework.core.network.okhttp;

import com.norlelor.video.widget.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each okhttp call: at HEADERS the request and response lines with their headers, at BODY
 * also the text bodies.
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "OkHttpLog";
    private static final long MAX_BODY = 64 * 1024;

    public enum Level {
        HEADERS, BODY
    }

    private volatile Level level = Level.HEADERS;

    public void setLevel(Level level) {
        this.level = level == null ? Level.HEADERS : level;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean logBody = level == Level.BODY;
        LogUtils.d(TAG, "--> ", request.method(), " ", request.url(), "\n", request.headers());
        if (logBody && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            LogUtils.d(TAG, "--> body ", buffer.readUtf8(Math.min(buffer.size(), MAX_BODY)));
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = (System.nanoTime() - start) / 1000000L;
        LogUtils.d(TAG, "<-- ", response.code(), " ", response.request().url(), " (", tookMs, "ms)\n", response.headers());
        ResponseBody body = response.body();
        if (logBody && body != null && isText(body.contentType())) {
            LogUtils.d(TAG, "<-- body ", response.peekBody(MAX_BODY).string());
        }
        return response;
    }

    private static boolean isText(MediaType type) {
        return type == null || "text".equals(type.type()) || type.subtype().contains("json")
                || type.subtype().contains("xml") || type.subtype().contains("form");
    }
}
