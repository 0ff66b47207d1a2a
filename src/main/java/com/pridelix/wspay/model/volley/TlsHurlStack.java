/*
 * HTTP stack for the request queue that gives https connections an SSLContext built with the
 * platform's default key and trust managers plus the default hostname verifier, and turns off
 * redirect following on them; other protocols go through HurlStack unchanged.
 */
package com.pridelix.wspay.model.volley;

import com.android.volley.toolbox.HurlStack;
import com.pridelix.wspay.model.util.AppLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class TlsHurlStack extends HurlStack {
    private SSLSocketFactory socketFactory;
    private HostnameVerifier hostnameVerifier;

    public TlsHurlStack() {
        super();
        // If building the context fails, the error is only logged and both fields stay null.
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // default trust managers validate the server certificate chain
            sslContext.init(null, null,
                    new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
            hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        } catch (Exception e) {
            AppLog.error(TlsHurlStack.class.getName(), e.getMessage());
        }
    }


    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        if (!"https".equals(url.getProtocol())) {
            return super.createConnection(url);
        }

        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
        // Redirects are not followed on https connections, so a 3xx reply reaches Volley as it is.
        httpsURLConnection.setInstanceFollowRedirects(false);
        try {
            httpsURLConnection.setSSLSocketFactory(socketFactory);
            httpsURLConnection.setHostnameVerifier(hostnameVerifier);
        } catch (Exception e) {
            AppLog.error(TlsHurlStack.class.getName(), e.getMessage());
        }
        return httpsURLConnection;
    }

}
