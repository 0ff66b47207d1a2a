/*
 * Shared HTTP setup for download tasks: configurable connect and read timeouts, fixed request
 * headers, a byte-range header builder, and a lookup that follows redirects to find the final URL.
 * The nested classes forward certificate and hostname checks to the platform default trust manager
 * and hostname verifier. Subclasses supply the IDownloadTask work itself and call these helpers on
 * their connections.
 */
package com.norlelor.video.plugincenter.download.downloader;

import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

abstract class BaseDownloadTask implements IDownloadTask {

    private static final String TAG = "BaseDownloadTask";

    /**
     * Both timeouts are in milliseconds, 20 seconds by default, replaceable through the
     * two-argument constructor; prepareHttpHeaderForDownload applies them.
     */
    protected int readTimeOut = 1000 * 20;
    protected int connectTimeOut = 1000 * 20;

    private static final String HEADER_UA = "User-Agent";
    private static final String defaultUserAgent = "Mozilla/5.0 (Linux; U; Android 4.0.2; en-us; Galaxy Nexus Build/ICL53F) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

    private static final String HEADER_CONNECTION = "Connection";////客户端口请求与服务端保持的连接的选项
    private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    private static final String HEADER_ACCEPT = "Accept";//声明浏览器支持的MIME类型，如果服 务器要给浏览器发送数据的话，可以利用此字段进行优化

    private static final String HEADER_RANGE = "Range";
    protected static class MyX509TrustManager implements X509TrustManager {

        // Delegates to the platform's default trust manager
        private static X509TrustManager defaultTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No default X509TrustManager");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain,
                String authType) throws CertificateException {
            defaultTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain,
                String authType) throws CertificateException {
            defaultTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns an empty array instead of throwing when no default trust manager can be
            // obtained.
            try {
                return defaultTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    }

    protected static class MyHostnameVerifier implements HostnameVerifier {

        /**
         * Captured once when the class initialises, so a later change to the default verifier is
         * not seen here.
         */
        private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return DEFAULT_VERIFIER.verify(hostname, session);
        }
    }

    /**
     * Returns null when start exceeds end; if either bound is zero or negative it asks for the
     * whole file. For example, (0, 500) gives "bytes=0-" and (100, 500) gives "bytes=100-500".
     */
    private String getRangeString(long startPos, long endPos)
	    {
		String rang = null;

		if ((startPos > endPos))
		{
			return rang;
		}
		// bytes=0-，如果 server 支持则返回 HTTP 206(Partial Context)
		// 否则返回 200，下载内容从文件开始到文件末尾。
		if (startPos <= 0 || endPos <= 0)
		{
			rang = "bytes=0-";
		}
		else
		{
			rang = "bytes=" + startPos + "-" + endPos;
		}
		return rang;
	    }

    private void setRangeHeaderPart(HttpURLConnection urlConnectionPara, long startPos, long endPos)
    {
        // No header is set when the range string is null, which happens only when start is past
        // end.
        String mRange = getRangeString(startPos, endPos);
        if (!TextUtils.isEmpty(mRange))
        {
            urlConnectionPara.setRequestProperty(HEADER_RANGE, mRange);
            PluginDebugLog.runtimeLog(TAG, "download config range = " + mRange);
        }
    }

    /**
     * Reading the response code makes HttpURLConnection send the request and follow redirects it
     * allows, so the connection's URL then holds the final location. On any exception the input
     * URL is returned unchanged; the finally block disconnects on every path.
     */
    protected String getFinalRedirectUrl(String theUrl) {
        HttpURLConnection conn = null;
        try {
            PluginDebugLog.runtimeLog(TAG, "download thread getFinalRedirectUrl begin ，httpUrl= " + theUrl);
            URL url = new URL(theUrl);
            conn=(HttpURLConnection)url.openConnection();
            // normally, 3xx is redirect
            conn.getResponseCode();//当在调用这句话的时候才会实际询问服务器，实际上调用这句话才是开启了连接
            theUrl=conn.getURL().toString();//获取重定向后的url，获取真正下载需要使用的url
            conn.disconnect();
            PluginDebugLog.runtimeLog(TAG, "download thread getFinalRedirectUrl end, httpUrl = " + theUrl);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return theUrl;
    }

    protected void prepareHttpHeaderForDownload(HttpURLConnection urlConnectionPara,
                                                long startPos,
                                                int mUsingProtocol) {
        // Leaves the connection untouched when it or its URL is null.
        if(urlConnectionPara == null){
            return;
        }

        if(urlConnectionPara.getURL() == null){
            return;
        }

        urlConnectionPara.setConnectTimeout(connectTimeOut);//设置连接主机超时（单位：毫秒）
        urlConnectionPara.setReadTimeout(readTimeOut);//设置此 HttpURLConnection 的读取超时。
        urlConnectionPara.setInstanceFollowRedirects(true);//指示此 HttpURLConnection 是否应自动遵循 HTTP 重定向
        urlConnectionPara.setRequestProperty(HEADER_ACCEPT, "*/*");
        // Requesting identity encoding keeps the server from compressing the body, so the bytes
        // read match the file and its length.
        urlConnectionPara.setRequestProperty(HEADER_ACCEPT_ENCODING, "identity");
        urlConnectionPara.setRequestProperty(HEADER_CONNECTION, "Keep-Alive");
        urlConnectionPara.setRequestProperty(HEADER_UA, defaultUserAgent);
    }

    public BaseDownloadTask() {
    }

    public BaseDownloadTask(int readTimeout, int connectTimeOut){
        this.readTimeOut = readTimeout;
        this.connectTimeOut = connectTimeOut;
    }
}
