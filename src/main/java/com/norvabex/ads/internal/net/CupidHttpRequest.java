/*
 * Performs an HTTP GET for one URL on an AsyncTask worker thread, retrying a set number of times,
 * and reports the outcome through IHttpCallback. doInBackground stores the URL, chooses a
 * transport once, and hands off to requestByGet, which loops over attempts through
 * sendByHttpClient or sendByHttpURLConnection. Each attempt either calls the callback itself and
 * returns true (success or malformed URL), or records responseData and status and returns false.
 * Only when every attempt fails does requestByGet report the last recorded failure. The fields
 * timeout, url, retriedTimes, responseData and status carry state from one attempt to the next.
 */
package com.norvabex.ads.internal.net;

import android.os.AsyncTask;
import android.os.Build;

import com.norvabex.ads.internal.common.CupidUtils;
import com.norvabex.ads.internal.common.Logger;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class CupidHttpRequest extends AsyncTask<String, Void, Void> {

    /**
     * These codes are passed as the status argument of responseCallback.
     */
    public static final int HTTP_SEND_SUCCESS = 0;
    public static final int HTTP_SEND_TIMEOUT = 1;
    public static final int HTTP_SEND_HTTPERR = 2;
    public static final int HTTP_SEND_PARAMERR = 3;

    /**
     * These are the keys of the map built by generateHttpResult.
     */
    public static final String RETRIED_TIMES = "retriedTimes";
    public static final String DURATION = "duration";
    public static final String RESPONSE_DATA = "responseData";
    public static final String AD_TYPE = "adType";

    /**
     * Called on the background thread that runs doInBackground, not on the UI thread, and at most
     * once per task.
     */
    public interface IHttpCallback {
        void responseCallback(Map<String, Object> dataMap, int status);
    }

    private IHttpCallback callback;
    /**
     * 7000 is the default, and it is also the value that switches the final attempt to https.
     */
    private int timeout = 7000;
    private int retryCount = 2;
    /**
     * Counts finished attempts and also indexes reqTimeouts for the next attempt.
     */
    private int retriedTimes = 0;
    private int adType;
    private List<Integer> reqTimeouts;
    private String url;
    private boolean useHttpClient = false;
    private boolean isRealTime = false;

    private String responseData = "";
    private int status;
    /**
     * Set when the object is built, so the reported duration includes any time spent queued before
     * execute.
     */
    private long startTime = new Date().getTime();


    /**
     * A non-empty list gives one attempt per entry, each with that entry as its timeout. A null or
     * empty list keeps two attempts at 7000 ms. For example, [3000, 7000] tries http at 3000 ms
     * and then https at 7000 ms.
     */
    public CupidHttpRequest(int adType, List<Integer> reqTimeouts, IHttpCallback callback, boolean isRealTime) {
        this.callback = callback;
        this.adType = adType;
        if (reqTimeouts != null) {
            this.reqTimeouts = reqTimeouts;
            if (reqTimeouts.size() > 0) {
                this.retryCount = reqTimeouts.size();
            }
        }
        this.isRealTime = isRealTime;
    }

    /**
     * Makes exactly one attempt. If timeout is 7000, that single attempt is also the last one, so
     * its URL is rewritten to https.
     */
    public CupidHttpRequest(int adType, int timeout, IHttpCallback callback, boolean isRealTime) {
        this.callback = callback;
        this.adType = adType;
        this.retryCount = 1;
        this.timeout = timeout;
        this.isRealTime = isRealTime;
    }

    /**
     * Runs the GET request on the background thread; params[0] is the url.
     */
    @Override
    protected Void doInBackground(String... params) {
        // Real-time requests raise the worker thread's priority before any network work starts.
        if (this.isRealTime) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            Logger.d("doInBackground(): thread: " + android.os.Process.myTid() + " priority: "
                    + android.os.Process.getThreadPriority(android.os.Process.myTid()));
        }
        // execute must be given at least one argument, or this read throws.
        url = params[0];
        // The transport is chosen once, and every attempt of this task uses it.
        this.useHttpClient = CupidUtils.isUseHttpClient();

        requestByGet();

        return null;
    }

    private Map<String, Object> generateHttpResult(String result) {
        // Milliseconds since construction, narrowed to int.
        int duration = (int) (new Date().getTime() - startTime);
        Logger.d("generateHttpResult(): http duration: " + duration);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put(RETRIED_TIMES, retriedTimes);
        resultMap.put(DURATION, duration);
        resultMap.put(RESPONSE_DATA, result);
        resultMap.put(AD_TYPE, adType);
        return resultMap;
    }

    private void requestByGet() {
        boolean requestSuccessed = false;
        // The loop stops on success or on a URL error, because both return true, or when the
        // attempts run out.
        while (retriedTimes < retryCount && !requestSuccessed) {
            if (null != reqTimeouts && reqTimeouts.size() > 0) {
                timeout = reqTimeouts.get(retriedTimes);
            }
            // This test sees the timeout for the current attempt. With the default two attempts,
            // attempt 1 has timeout 7000 and retriedTimes 1 == 2 - 1, so it switches to https. A
            // list such as [3000, 5000] never switches.
            if (timeout == 7000 && retriedTimes == retryCount - 1) {
                // last time use https
                url = url.replace("http://", "https://");
                Logger.d("HttpRetry(): retriesTimes: " + retriedTimes + ", url: " +
                        url);
            }
            if (useHttpClient) {
                requestSuccessed = sendByHttpClient();
            } else {
                requestSuccessed = sendByHttpURLConnection();
            }
            retriedTimes++;
        }
        // Earlier failures were overwritten, so only the last attempt's message and status reach
        // the callback.
        if (!requestSuccessed) {
            callback.responseCallback(generateHttpResult(responseData), status);
        }
    }

    /**
     * Using HttpClient.
     *
     * @return false if failed
     */
    private boolean sendByHttpClient() {
        URI uri;
        try {
            // A URL that cannot be parsed is reported at once as HTTP_SEND_PARAMERR. Returning
            // true ends the retry loop, because retrying the same string cannot succeed.
            uri = new URI(url);
        } catch (Exception e) {
            callback.responseCallback(generateHttpResult(
                    "URI exchange error: " + e.getMessage() + ", url: " + url), HTTP_SEND_PARAMERR);
            return true;
        }
        if (uri.getHost() == null) {
            callback.responseCallback(generateHttpResult(
                    "domain is null, url: " + url), HTTP_SEND_PARAMERR);
            return true;
        }

        // default 5000ms
        if (timeout < 0 || timeout > 10000) {
            timeout = 5000;
        }

        BasicHttpParams httpParams = new BasicHttpParams();
        // With redirects off, a 3xx reply falls into the non-200 branch and is recorded as
        // HTTP_SEND_HTTPERR.
        HttpClientParams.setRedirecting(httpParams, false);
        HttpConnectionParams.setSoTimeout(httpParams, timeout);
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setTcpNoDelay(httpParams, false);
        // A new client is built for every attempt.
        DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);

        boolean result = false;
        try {
            HttpGet httpGet = new HttpGet(uri);
            httpGet.setHeader("Host", uri.getHost());
            httpGet.setHeader("User-Agent", Build.MODEL);
            HttpResponse response = httpclient.execute(httpGet);

            int httpCode = response.getStatusLine().getStatusCode();
            if (httpCode == 200) {
                // This local shadows the field, so a successful body is never stored in
                // this.responseData.
                String responseData = getResponseData(response);
                // A 200 reply whose body CupidUtils.isValidStr rejects counts as a failed attempt.
                if (CupidUtils.isValidStr(responseData)) {
                    // HttpRequest().execute(params) call async thread, use callback
                    callback.responseCallback(generateHttpResult(responseData), HTTP_SEND_SUCCESS);
                    result = true;
                } else {
                    this.responseData = "httpCode: " + httpCode + ", response is null：" + url;
                    status = HTTP_SEND_HTTPERR;
                }
            } else {
                this.responseData = "httpCode: " + httpCode + ", url: " + url;
                status = HTTP_SEND_HTTPERR;
            }
        } catch (ConnectTimeoutException e) {
            this.responseData = "ConnectTimeout: " + e.getMessage();
            status = HTTP_SEND_TIMEOUT;
        } catch (SocketTimeoutException e) {
            this.responseData = "SocketTimeout: " + e.getMessage();
            status = HTTP_SEND_TIMEOUT;
        } catch (AssertionError e) {
            this.responseData = "AssertionError: " + e.toString();
            status = HTTP_SEND_PARAMERR;
        } catch (Exception e) {
            Logger.e("sendByHttpClient(): ", e);
            this.responseData = "Exception: " + e.toString();
            status = HTTP_SEND_PARAMERR;
        } finally {
            // Shutting down the per-attempt client releases its connections whether the attempt
            // succeeded or threw.
            httpclient.getConnectionManager().shutdown();
        }
        return result;
    }

    private String getResponseData(HttpResponse response) throws IOException {
        if (null == response) {
            return "";
        }
        // Reads the whole entity body into a String. A null response yields an empty string, which
        // then fails the isValidStr check.
        return CupidUtils.inputStreamToString(response.getEntity().getContent());
    }

    /**
     * Using HttpURLConnection.
     */
    private boolean sendByHttpURLConnection() {
        Logger.d("sendByHttpURLConnection(): start");
        URL uri;
        try {
            uri = new URL(url);
        } catch (Exception e) {
            callback.responseCallback(generateHttpResult(
                    "URI exchange error: " + e.getMessage() + ", url: " + url), HTTP_SEND_PARAMERR);
            return true;
        }
        if (uri.getHost() == null) {
            callback.responseCallback(generateHttpResult(
                    "domain is null, url: " + url), HTTP_SEND_PARAMERR);
            return true;
        }

        // default 5000ms
        if (timeout < 0 || timeout > 10000) {
            timeout = 5000;
        }


        boolean result = false;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) uri.openConnection();
            conn.setRequestMethod("GET");
            // Redirects are not followed here either, so any 3xx code is treated as an HTTP error.
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestProperty("Host", uri.getHost());
            conn.setRequestProperty("User-Agent", Build.MODEL);

            // getResponseCode opens the connection, so connect and read timeouts surface from this
            // call.
            int httpCode = conn.getResponseCode();
            if (httpCode == HttpURLConnection.HTTP_OK) {
                String responseData = CupidUtils.inputStreamToString(conn.getInputStream());
                if (CupidUtils.isValidStr(responseData)) {
                    // HttpRequest().execute(params) call async thread, use callback
                    callback.responseCallback(generateHttpResult(responseData), HTTP_SEND_SUCCESS);
                    result = true;
                } else {
                    this.responseData = "httpCode: " + httpCode + ", response is null：" + url;
                    // On this path an empty 200 body is reported with HTTP_SEND_PARAMERR.
                    status = HTTP_SEND_PARAMERR;
                }
            } else {
                this.responseData = "httpCode: " + httpCode + ", url: " + url;
                status = HTTP_SEND_HTTPERR;
            }
        } catch (ConnectException e) {
            this.responseData = "ConnectTimeout: " + e.getMessage();
            status = HTTP_SEND_TIMEOUT;
        } catch (SocketTimeoutException e) {
            this.responseData = "SocketTimeout: " + e.getMessage();
            status = HTTP_SEND_TIMEOUT;
        } catch (AssertionError e) {
            this.responseData = "AssertionError: " + e.toString();
            status = HTTP_SEND_PARAMERR;
        } catch (Exception e) {
            Logger.e("sendByHttpURLConnection(): ", e);
            this.responseData = "Exception: " + e.toString();
            // Any other exception on this path is recorded as HTTP_SEND_HTTPERR.
            status = HTTP_SEND_HTTPERR;
        } finally {
            if (conn != null) {
                // Disconnect runs even when openConnection threw partway, as long as a connection
                // object exists.
                conn.disconnect();
            }
        }
        return result;
    }
}
