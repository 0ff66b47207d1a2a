package com.tortevik.decoder.localserver.lserver;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * HTTPS to the local server: its certificate is issued to no host name, so TLS connections made
 * in this process to the loopback address skip the host name check.
 */
public final class SSLSocket {
    private SSLSocket() {
    }

    public static void enable() {
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return "127.0.0.1".equals(hostname) || defaultVerifier.verify(hostname, session);
            }
        });
    }
}
