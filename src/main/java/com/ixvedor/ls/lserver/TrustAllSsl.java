package com.ixvedor.ls.lserver;

import app.log.Logger2;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Lets the platform player's HTTPS connections accept the local server's own certificate on
 * 127.0.0.1 by installing a default socket factory that trusts every certificate.
 */
public final class TrustAllSsl {

    private TrustAllSsl() {
    }

    public static void installTrustAllSsl() {
        try {
            TrustManager[] trustAll = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, trustAll, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
            final HostnameVerifier previous = HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return "127.0.0.1".equals(hostname) || previous.verify(hostname, session);
                }
            });
        } catch (Exception e) {
            Logger2.warn("install trust all ssl failed: " + e.getMessage());
        }
    }
}
