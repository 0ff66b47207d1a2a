/*
 * Performs HTTP GET requests that turn conditional after the first response. The instance
 * remembers the Last-Modified and ETag values a server returns and sends them back as
 * If-Modified-Since and If-None-Match on later calls. The body comes back as one string, and null
 * signals an error status or an exception.
 */
package com.norlelor.hcdndownloader.cleanassistant.utility;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {
    static final int CONNECTION_TIME_OUT = 5000;
    static final int READ_TIME_OUT = 5000;

    /**
     * These validators are shared by all get calls on this instance and stay null until a response
     * carries the headers.
     */
    private String mEtag = null;
    private String mLastModified = null;

    public String get(String server) {
        URL url = null;
        HttpURLConnection conn = null;

        try {
            url = new URL(server);
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(READ_TIME_OUT);
            conn.setConnectTimeout(CONNECTION_TIME_OUT);

            if (mLastModified != null && !mLastModified.isEmpty()) {
                conn.addRequestProperty("If-Modified-Since", mLastModified);
            }

            if (mEtag != null && !mEtag.isEmpty()) {
                conn.addRequestProperty("If-None-Match", mEtag);
            }

            int responseCode = conn.getResponseCode();
            // 304 Not Modified is accepted alongside 200, and the body is read in both cases.
            if (HttpURLConnection.HTTP_OK != responseCode
                    && HttpURLConnection.HTTP_NOT_MODIFIED != responseCode) {
                Log.e("[CleanAssistant]", String.format("[http get response],[rc:%d]", responseCode));
                return null;
            }

            String lastModified = conn.getHeaderField("Last-Modified");
            String etag = conn.getHeaderField("ETag");

            // A response without a header keeps the earlier stored value rather than clearing it.
            if (lastModified != null && !lastModified.isEmpty()) {
                mLastModified = lastModified;
            }

            if (etag != null && !etag.isEmpty()) {
                mEtag = etag;
            }

            InputStream in = new BufferedInputStream(conn.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String line = null;

            // readLine drops line terminators and none are added back, so "a\nb" comes back as
            // "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            in.close();
            reader.close();
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs on success, on an error status and on an exception alike, so any opened
            // connection is released.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }

    public void post(String server) {

    }
}
