/*
 * Holds one process-wide OkHttpClient and sends OkHttpRequest objects through it, either queued on
 * OkHttp's dispatcher or on the calling thread. Both send paths turn the request's headers,
 * method, URL and params into an okhttp3.Request. They register the call and the request with a
 * shared OkHttpRequestQueue so cancel(tag) can reach them, and they route each outcome through
 * OkhttpCallbackProxy to the request's own Callback methods. Exceptions thrown while building a
 * request are wrapped in an IOException and reported as a failure. The debug flag is read only
 * when the singleton is built, so openDebugLog must run before the first getInstance call to
 * change logging.
 */
package com.norlelor.video.lib.framework.core.network.okhttp;

import android.text.TextUtils;
import android.util.Log;

import com.norlelor.video.lib.framework.core.network.core.NetworkRequest;
import com.norlelor.video.lib.framework.core.network.utils.OkHttpUtils;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

/**
 * okhttp client wrapper
 */
public class OkHttpClientWrapper {

    private static final String TAG = "OkHttpClientWrapper";

    /**
     * Created lazily in getInstance under the class lock; null until the first call.
     */
    private static OkHttpClientWrapper INSTANCE = null;

    /**
     * Ten seconds, applied alike to the connect, read and write timeouts.
     */
    private static final int SOCKET_TIMEOUT_MILLS = 10 * 1000;

    private final SSLSocketFactory mSslSocketFactory;

    private final HostnameVerifier mHostnameVerifier;

    private final OkHttpClient mOkHttpClient;

    private final OkHttpRequestQueue mOkHttpRequestQueue;

    /**
     * Set by openDebugLog; the constructor reads it once to decide whether the logging interceptor
     * is installed.
     */
    private static boolean DEBUG;

    private OkHttpClientWrapper() {
        // Stays null if the SSL context cannot be created or initialised, and the builder then
        // keeps OkHttp's default socket factory.
        SSLSocketFactory temp = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
            temp = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mSslSocketFactory = temp;
        mHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(SOCKET_TIMEOUT_MILLS, TimeUnit.MILLISECONDS);
        builder.readTimeout(SOCKET_TIMEOUT_MILLS, TimeUnit.MILLISECONDS);
        builder.writeTimeout(SOCKET_TIMEOUT_MILLS, TimeUnit.MILLISECONDS);
        if (mSslSocketFactory != null) {
            builder.sslSocketFactory(mSslSocketFactory);
        }
        builder.hostnameVerifier(mHostnameVerifier);
        // add logging interceptor
        LoggingInterceptor logInterceptor = new LoggingInterceptor();
        // BODY logs full payloads in debug; otherwise the interceptor is not added.
        if (DEBUG) {
            logInterceptor.setLevel(LoggingInterceptor.Level.BODY);
        } else {
            logInterceptor.setLevel(LoggingInterceptor.Level.HEADERS);
        }
        if (DEBUG) {
            builder.addInterceptor(logInterceptor);
        }

        mOkHttpClient = builder.build();
        mOkHttpRequestQueue = new OkHttpRequestQueue();
        Log.d(TAG, "okHttpclient init logLevel:"
                + logInterceptor.getLevel());
    }

    /**
     * get OkHttpClientWrapper instance
     * 
     * @return OkHttpClientWrapper instance
     */
    public static OkHttpClientWrapper getInstance() {
        // Double-checked: the unsynchronised test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building a client.
        if (INSTANCE == null) {
            synchronized (OkHttpClientWrapper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OkHttpClientWrapper();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * open or close debug log
     * 
     * @param b true, open log; false, close log.
     */
    public static void openDebugLog(boolean b) {
        // Also forwards the flag to NetworkRequest and OkHttpUtils, so one call switches logging
        // across the network layer.
        DEBUG = b;
        NetworkRequest.setDebug(b);
        OkHttpUtils.setDebug(b);
    }

    /**
     * cancel all request with specified tag
     * 
     * @param tag cancel the request with the tag, if null will cancel all
     * requests.
     */
    public void cancel(Object tag) {
        // Marks matching requests canceled and cancels their OkHttp calls; a null tag matches
        // every tracked request and call.
        mOkHttpRequestQueue.onCancel(tag);
    }

    /**
     * perform request asynchronously.
     * 
     * @param request request of NetworkRequest, not null.
     */
    public void performRequest(OkHttpRequest<?> request) {
        // Stays null if building the request throws; the catch then creates the proxy to report
        // the failure to the request's listener.
        Callback callback = null;
        try {
            // The method name must be resolved before the URL and body, because GET puts the
            // params in the query string and only methods that permit a body get one.
            Headers.Builder headerBuilder = generateRequestHeader(request.getHeaders());
            String methodName = OkHttpUtils.getMethodName(request.getMethod());
            HttpUrl url = generateRequestUrl(request, methodName);
            RequestBody requestBody = generateRequestBody(request, methodName);
            okhttp3.Request okRequest = new okhttp3.Request.Builder()
                    .url(url)
                    .headers(headerBuilder.build())
                    .method(methodName, requestBody)
                    .build();
            Call call = mOkHttpClient.newCall(okRequest);
            // The request itself is the real Callback; the proxy catches exceptions thrown by its
            // handlers and turns an exception from onResponse into a failure.
            callback = new OkhttpCallbackProxy(request);
            // Registered before enqueue so that a cancel issued straight away can already find the
            // call.
            mOkHttpRequestQueue.onRequest(call, request);
            call.enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback == null) {
                callback = new OkhttpCallbackProxy(request);
            }
            callback.onFailure(null, new IOException(e));
        }
    }

    /**
     * perform request synchronously.
     * 
     * @param request request of NetworkRequest, not null.
     */
    public void executeRequest(OkHttpRequest<?> request) {
        // Same steps as performRequest, but execute blocks the calling thread until the response
        // arrives or the call fails, and the response is then handled on this same thread.
        Callback callback = null;
        try {
            Headers.Builder headerBuilder = generateRequestHeader(request.getHeaders());
            String methodName = OkHttpUtils.getMethodName(request.getMethod());
            HttpUrl url = generateRequestUrl(request, methodName);
            RequestBody requestBody = generateRequestBody(request, methodName);
            okhttp3.Request okRequest = new okhttp3.Request.Builder()
                    .url(url)
                    .headers(headerBuilder.build())
                    .method(methodName, requestBody)
                    .build();
            Call call = mOkHttpClient.newCall(okRequest);
            callback = new OkhttpCallbackProxy(request);
            mOkHttpRequestQueue.onRequest(call, request);
            Response response = call.execute();
            callback.onResponse(call, response);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback == null) {
                callback = new OkhttpCallbackProxy(request);
            }
            // Reached when building or execute throws, such as on timeout or cancel; the call is
            // passed as null.
            callback.onFailure(null, new IOException(e));
        }
    }

    private static HttpUrl generateRequestUrl(OkHttpRequest<?> request, String method) {
        String url = request.getUrl();
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new NullPointerException("url parse failed, url = " + url);
        }

        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();

        // only GET requests carry the params in the query string
        if ("GET".equals(method)) {
            Map<String, String> params = request.getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }

        return urlBuilder.build();
    }

    /**
     * Entries with a null or empty name are skipped, and add keeps repeated names rather than
     * replacing them. heads is iterated directly, so it must not be null.
     */
    private static Headers.Builder generateRequestHeader(Map<String, String> heads) {
        Headers.Builder headerBuilder = new Headers.Builder();

        for (Map.Entry<String, String> entry : heads.entrySet()) {
            String name = entry.getKey();
            if (!TextUtils.isEmpty(name)) {
                headerBuilder.add(name, entry.getValue());
            }
        }

        return headerBuilder;
    }

    private static RequestBody generateRequestBody(OkHttpRequest<?> request, String methodName) {
        // GET and HEAD get a null body, which Request.Builder.method requires for them; for POST,
        // PUT and similar methods the request builds its own body.
        if (HttpMethod.permitsRequestBody(methodName)) {
            return request.createRequestBody();
        } else {
            return null;
        }
    }

}
