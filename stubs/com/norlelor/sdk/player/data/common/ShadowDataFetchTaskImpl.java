package com.norlelor.sdk.player.data.common;

import com.norlelor.sdk.player.ShadowUniPlayerSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the native fetch task of the player SDK library (DataFetchTaskImpl's natives):
 * a Robolectric shadow doing the transfer in Java with HttpURLConnection. A path without a host
 * goes to the API host the SDK was initialised with (parameter s_domain_name, kept by
 * ShadowUniPlayerSdk); a url that arrives URL-encoded as a whole is decoded first. The request is
 * a POST when there is post data, else a GET, with the given headers. The callback gets
 * NetworkData(api code, HTTP status, body): api code 0 when an HTTP answer came, else curl's
 * codes (6 host not resolved, 7 no connection, 28 timeout, 56 receive failure). call() runs the
 * transfer on its own thread, callsync() on the caller's; after cancelTask nothing is reported.
 */
@Implements(DataFetchTaskImpl.class)
public class ShadowDataFetchTaskImpl {
    private static final Map<DataFetchTaskImpl, Request> sRequests = new WeakHashMap<DataFetchTaskImpl, Request>();

    @RealObject
    private DataFetchTaskImpl realTask;

    private static final class Request {
        String url;
        String postData;
        Map<String, String> headers;
        INetworkDataCallback callback;
        volatile boolean canceled;
    }

    /** Called by the native fetchNetworkData stand-in: the request a new task is to carry out. */
    public static void setRequest(DataFetchTaskImpl task, String url, String postData, Map<String, String> headers,
            INetworkDataCallback callback) {
        Request request = new Request();
        request.url = url;
        request.postData = postData;
        request.headers = headers;
        request.callback = callback;
        synchronized (sRequests) {
            sRequests.put(task, request);
        }
    }

    private Request request() {
        synchronized (sRequests) {
            Request request = sRequests.get(realTask);
            return request != null ? request : new Request();
        }
    }

    @Implementation
    protected void native_fetchcall() {
        final Request request = request();
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(request);
            }
        }, "SdkDataFetch").start();
    }

    @Implementation
    protected void native_fetchcallsync() {
        fetch(request());
    }

    @Implementation
    protected void native_fetchcancelTask() {
        request().canceled = true;
    }

    @Implementation
    protected void native_releaseFetchTaskRef() {
    }

    /** A fetch of the SDK's own (the player's media data), on the caller's thread. */
    public static NetworkData fetch(String url, Map<String, String> headers) {
        Request request = new Request();
        request.url = url;
        request.headers = headers;
        return result(request);
    }

    private static void fetch(Request request) {
        NetworkData result = result(request);
        INetworkDataCallback callback = request.callback;
        if (!request.canceled && callback != null) {
            callback.onDone(result);
        }
    }

    private static NetworkData result(Request request) {
        NetworkData result;
        try {
            result = transfer(request);
        } catch (UnknownHostException e) {
            result = new NetworkData(6, 0, null);
        } catch (ConnectException e) {
            result = new NetworkData(7, 0, null);
        } catch (SocketTimeoutException e) {
            result = new NetworkData(28, 0, null);
        } catch (IOException e) {
            result = new NetworkData(56, 0, null);
        }
        return result;
    }

    private static NetworkData transfer(Request request) throws IOException {
        String url = request.url == null ? "" : request.url;
        if (url.indexOf('/') < 0 && url.indexOf('%') >= 0) {
            url = URLDecoder.decode(url, "UTF-8");
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            String host = ShadowUniPlayerSdk.getString("s_domain_name");
            if (host == null || host.isEmpty()) {
                throw new UnknownHostException("no API host set");
            }
            url = (host.contains("://") ? host : "http://" + host) + (url.startsWith("/") ? "" : "/") + url;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        if (request.headers != null) {
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        }
        boolean post = request.postData != null && !request.postData.isEmpty();
        if (post) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(request.postData.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        try {
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            return new NetworkData(0, code, new String(body.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            conn.disconnect();
        }
    }
}
