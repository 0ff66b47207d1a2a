/*
 * Downloads a URL into a GrowableByteBuffer and reports the outcome through a DataFetchCallback.
 * getFromHttp appends the caplist query and adds the headers from the shared RequestConfig, then
 * connects. With a known Content-Length and no Content-Encoding it reads straight into a buffer of
 * that size; otherwise it copies the stream into a fresh array. The volatile cancel flag is
 * checked before connecting, between direct reads, and after reading. Cancellation ends in
 * onCancel, other failures in onError, and success in onDataReady, which is only called after the
 * stream and connection are closed.
 */
package com.norlelor.imageprovider.task;

import android.text.TextUtils;

import com.norlelor.afinal.utils.Utils;
import com.norlelor.imageprovider.exception.ImageProviderException;
import com.norlelor.imageprovider.util.DebugLog;
import com.norlelor.imageprovider.util.LoadStep;
import com.norlelor.imageprovider.util.PerfTracker;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class HttpDataFetcher {
    private static final String TAG = "ImageProvider/HttpDataFetcher";
    /**
     * Milliseconds, used both for connecting and for each read.
     */
    private static final int DEFAULT_TIME_OUT = 2500;

    private DataFetchCallback callback;

    /**
     * volatile so a cancel set from another thread is seen inside the read loop.
     */
    private volatile boolean isCancled;


    /**
     * Runs the whole request and the callback on the calling thread; on success the buffer is
     * passed to onDataReady and not recycled here.
     */
    public void getFromHttp(String url) {
        InputStream is = null;
        HttpURLConnection conn = null;
        GrowableByteBuffer buffer = null;
        boolean cancelled;
        try {
            if (checkCancel()) {
                return;
            }

            //establish connect
            PerfTracker.record(url, LoadStep.ESTABLISH_CONNECT_BEGIN);
            url = RequestConfig.getInstance().getUrlWithCaplist(url);
            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG, "getFromHttp: real url = " + url);
            }

            URL u = new URL(url);
            conn = buildAndConfigureConnection(u, RequestConfig.getInstance().getHeaders());
            try {
                conn.connect();
                is = conn.getInputStream();
            } catch (IOException e) {
                // getResponseCode is read to put the status into the exception; it can throw
                // IOException too, which the outer catch also handles.
                throw new HttpException("Failed to connect or obtain data", conn.getResponseCode(), e);
            }

            int statusCode = conn.getResponseCode();
            // Any 2xx code counts as success: 204 passes, 304 fails.
            if (!isHttpOk(statusCode)) {
                throw new HttpException("response is not ok, url =" + url, statusCode);
            }
            PerfTracker.record(url, LoadStep.ESTABLISH_CONNECT_END);
            PerfTracker.record(url, LoadStep.ESTABLISH_CONNECT_BEGIN, LoadStep.ESTABLISH_CONNECT_END, "establish connect");


            // read datagram
            int contentLength = conn.getContentLength();
            // The direct path needs an exact byte count: a positive Content-Length and no
            // Content-Encoding, since an encoded body's size can differ from the header.
            if(TextUtils.isEmpty(conn.getContentEncoding()) && contentLength > 0) {
                PerfTracker.record(u, LoadStep.READ_DATAGRAM_BEGIN);
                // A pooled buffer can be larger than contentLength; readToBuffer fills up to the
                // array's full length or until the stream ends.
                buffer = GrowableByteBuffer.obtain(contentLength);
                if(!readToBuffer(is, buffer)) {
                    // In the catch below, ImageProviderException maps to onCancel rather than
                    // onError.
                    throw new ImageProviderException(100, "read datagram cancel");
                }
                PerfTracker.record(u, LoadStep.READ_DATAGRAM_END);
                PerfTracker.record(u, LoadStep.READ_DATAGRAM_BEGIN, LoadStep.READ_DATAGRAM_END,
                        "read datagram size = " + Utils.getKBSize(buffer.getLength()));
            } else {
                // Unknown, zero or encoded length: copy the stream in 2 KB chunks into a growing
                // byte array and wrap it in a new buffer.
                DebugLog.error(TAG, "getFromHttp: content length = " + contentLength);
                is = new BufferedInputStream(is);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                int byteReadCount = -1;
                byte[] bytes = new byte[2048];
                while ((byteReadCount = is.read(bytes)) != -1) {
                    byteArrayOutputStream.write(bytes, 0, byteReadCount);
                }
                byte[] data = byteArrayOutputStream.toByteArray();
                buffer = GrowableByteBuffer.empty();
                buffer.replace(data);
            }
            // checkCancel has already called onCancel when this is true, so only the early return
            // after cleanup remains.
            cancelled = checkCancel();
        } catch (Exception e) {
            // Log exception and notify the callback
            DebugLog.error(TAG, "Error in downloadBitmap - " + url, e);
            // Recycled here because no callback will receive the buffer after a failure.
            if(buffer != null) {
                buffer.recycle();
                buffer = null;
            }
            if (callback != null) {
                // In this method ImageProviderException is only thrown for a cancelled read;
                // everything else, including HttpException for a non-2xx status, goes to onError.
                if(e instanceof ImageProviderException) {
                    callback.onCancel();
                } else {
                    callback.onError(e);
                }

            }
            return;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                DebugLog.error(TAG, "getFromHttp: close io error", e);
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        if (cancelled) {
            return;
        }

        if (callback != null) {
            callback.onDataReady(buffer);
        }
    }

    /**
     * Reads into the buffer's own array from position 0 until the stream ends or the array is
     * full, then records the total with update. It returns false only on a cancel between reads.
     * For example, with a 10 KB array and a 6 KB body, the reads add up to 6144, read returns -1,
     * and the region becomes offset 0, length 6144. A read that returns 0 leaves the total
     * unchanged and loops again.
     */
    private boolean readToBuffer(InputStream is, GrowableByteBuffer buffer) throws IOException {
        byte[] bytes;

        int byteReadCount = 0;
        int byteTotalCount = 0;

        bytes = buffer.getData();
        int pageSize = bytes.length;

        while(byteReadCount != -1 && byteTotalCount < pageSize) {
            if (isCancled) {
                return false;
            }
            byteReadCount = is.read(bytes, byteTotalCount, pageSize - byteTotalCount);
            if(byteReadCount > 0)
                byteTotalCount += byteReadCount;
        }

        buffer.update(bytes, 0, byteTotalCount);

        return true;
    }

    /**
     * Calls onCancel as a side effect when returning true; with no callback set it returns false
     * even if cancelled.
     */
    private boolean checkCancel() {
        if (isCancled && callback != null) {
            callback.onCancel();
            return true;
        }
        return false;
    }

    /**
     * Check if OK.
     *
     * @param statusCode http response status code
     * @return true if request was successful,otherwise false
     */
    private static boolean isHttpOk(int statusCode) {
        return (statusCode / 100) == 2;
    }

    /**
     * Returns a configured but unconnected connection; getFromHttp calls connect. An IOException
     * from openConnection is wrapped in a plain Exception.
     */
    private HttpURLConnection buildAndConfigureConnection(URL url, Map<String, String> headers) throws Exception {
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            throw new Exception("URL.openConnection threw", e);
        }

        if(headers != null && !headers.isEmpty()) {
            Set<Map.Entry<String, String>> headerSet = headers.entrySet();
            for(Map.Entry<String, String> entry : headerSet) {
                conn.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        conn.setConnectTimeout(DEFAULT_TIME_OUT);
        conn.setReadTimeout(DEFAULT_TIME_OUT);
        conn.setUseCaches(false);
        conn.setDoInput(true);

        return conn;
    }

    public void setCallback(DataFetchCallback callback) {
        this.callback = callback;
    }

    public void setCancled(boolean isCancled) {
        this.isCancled = isCancled;
    }


    public interface DataFetchCallback {

        void onDataReady(GrowableByteBuffer buffer);

        void onError(Exception e);

        void onCancel();
    }
}
