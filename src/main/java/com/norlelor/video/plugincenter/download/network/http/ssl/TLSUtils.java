package com.norlelor.video.plugincenter.download.network.http.ssl;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Makes HTTPS connections offer TLS 1.2, which older systems don't enable by default.
 */
public class TLSUtils {

    private static volatile boolean sInstalled;

    private TLSUtils() {
    }

    public static void setSupportTLS(String url) {
        if (sInstalled || url == null || !url.regionMatches(true, 0, "https:", 0, 6)) {
            return;
        }
        try {
            SSLContext context = SSLContext.getInstance("TLSv1.2");
            context.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            sInstalled = true;
        } catch (NoSuchAlgorithmException e) {
            sInstalled = true;
        } catch (Exception e) {
            // the system's default factory stays
        }
    }
}
