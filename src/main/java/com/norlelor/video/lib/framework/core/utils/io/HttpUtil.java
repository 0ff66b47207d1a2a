package com.norlelor.video.lib.framework.core.utils.io;

import com.norlelor.video.widget.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One plain GET of a url's text.
 */
public class HttpUtil {
    private static final int TIMEOUT_MS = 10000;
    private final String mUrl;

    public HttpUtil(String url) {
        mUrl = url;
    }

    /** The response body as UTF-8 text, or null on a failure or a status other than 2xx. */
    public String get() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                LogUtils.w("HttpUtil", "get ", mUrl, " status ", code);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.w("HttpUtil", "get ", mUrl, " failed ", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
