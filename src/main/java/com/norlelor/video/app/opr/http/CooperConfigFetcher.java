/*
 * Holds one process-wide OkHttp client, built once when the lazily created singleton is first
 * reached, and offers three ways to use it. request wraps a LiveApiRequest in an RxJava Observable
 * that is fed by JsonCallback. getAsync enqueues a plain GET with a caller-supplied callback.
 * cancelTag stops a queued or running call by its request tag. The client sits in a static field
 * that every method reads without a null check. The constructor is private and is the only place
 * that fills the field, so reaching the methods through getInstance guarantees the client exists.
 */
package com.norlelor.video.app.opr.http;

import android.support.annotation.NonNull;

import com.norlelor.video.app.opr.http.callback.JsonCallback;
import com.norlelor.video.app.opr.http.request.LiveApiRequest;
import com.norlelor.video.lib.framework.core.network.https.DefaultHostnameVerifier;
import com.norlelor.video.lib.framework.core.network.https.DefaultHttpsTrustManager;
import com.norlelor.video.lib.framework.core.network.okhttp.LoggingInterceptor;
import com.norlelor.video.widget.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CooperConfigFetcher {
    /**
     * Static, but assigned only by initClient from the constructor, so it stays null until the
     * singleton has been created.
     */
    private static OkHttpClient client = null;

    /**
     * With the holder idiom, the JVM initializes this class, and so builds the instance and
     * client, only on the first getInstance call, and class initialization makes that step
     * thread-safe.
     */
    private static final class SingletonHolder {
        private static final CooperConfigFetcher instance = new CooperConfigFetcher();
    }

    public static CooperConfigFetcher getInstance() {
        return SingletonHolder.instance;
    }

    private void initClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect timeout is 10 s and read and write timeouts are 15 s; connection failures are
        // retried and redirects are followed.
        builder.hostnameVerifier(new DefaultHostnameVerifier()).connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).retryOnConnectionFailure(true).followRedirects(true);
        // If building the SSL context throws, the exception is only logged and the client is still
        // built, using OkHttp's default socket factory instead of DefaultHttpsTrustManager.
        try {
            LogUtils.d("Live/CommonHttpClient", "init sslSocketFactory  ", Thread.currentThread());
            long startMs = System.currentTimeMillis();
            TrustManager[] tm = new TrustManager[]{new DefaultHttpsTrustManager()};
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, tm, new SecureRandom());
            if (sslContext.getSocketFactory() != null) {
                builder.sslSocketFactory(sslContext.getSocketFactory());
            }
            LogUtils.d("Live/CommonHttpClient", "init sslSocketFactory consume:  ", Long.valueOf(System.currentTimeMillis() - startMs));
        } catch (Exception ex) {
            LogUtils.e("Live/CommonHttpClient", "init OkHttpClient exception: ", ex);
        }
        LoggingInterceptor logger = new LoggingInterceptor();
        logger.setLevel(LoggingInterceptor.Level.BODY);
        builder.addInterceptor(logger);
        client = builder.build();
    }

    /**
     * Cancels at most one call: the first queued call whose tag equals the given one, otherwise
     * the first running one. Returns true only when a call was cancelled, and false for a null tag
     * or no match. Tags come from LiveApiRequest.setTag.
     */
    public boolean cancelTag(Object tag) {
        if (tag == null) {
            return false;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
                LogUtils.e("Live/CommonHttpClient", "cancelTag() cancel queuedCalls, call.request().tag():", call.request().tag());
                return true;
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
                LogUtils.e("Live/CommonHttpClient", "cancelTag() cancel runningCalls, call.request().tag():", call.request().tag());
                return true;
            }
        }
        return false;
    }

    /**
     * The Observable is cold: nothing is sent until subscription, and each subscription builds and
     * enqueues a fresh call, so subscribing twice sends two requests. Results arrive on OkHttp's
     * dispatcher thread through JsonCallback.
     */
    public <T> Observable<T> request(@NonNull final LiveApiRequest<T> apiRequest) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) {
                Call call = client.newCall(apiRequest.build());
                JsonCallback<T> callback = new JsonCallback<>(emitter);
                // The parse target comes from the request and is set before enqueue, so it is in
                // place before any callback can run; it is null if setResponseClass was never
                // called.
                callback.setClass(apiRequest.getResponseClass());
                call.enqueue(callback);
            }
        });
    }

    /**
     * Bypasses LiveApiRequest and JsonCallback: it sends a bare GET with no tag or params, and the
     * callback receives the raw OkHttp response.
     */
    public void getAsync(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    private CooperConfigFetcher() {
        initClient();
    }
}
