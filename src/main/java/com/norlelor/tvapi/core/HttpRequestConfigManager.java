/*
 * Keeps a static map from base URL to UrlConfig, each wrapping a JAPIGroup configured with host,
 * protocol, certificate path, retry count, timeouts and an optional Content-Type header. The
 * public register overloads fill in defaults and lead into a private overload that picks https
 * only when it is asked for and a certificate file exists. That overload then calls the final one,
 * which builds the group. The final step needs HttpDnsManager's strategy: it waits in isBuild,
 * throws if nothing was built, and shares getHttpDnsStrategy with every group.
 * getUrlConfigByBaseUrl later finds a config by searching each entry's stored host and true URL.
 */
package com.norlelor.tvapi.core;

import android.text.TextUtils;

import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.manager.PlatformManager;
import com.norlelor.tvapi.utils.CertUtils;
import com.norlelor.tvapi.utils.Logger;
import com.norlelor.tvapi.utils.StringUtils;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroupConfig;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class HttpRequestConfigManager {

    private static final String TAG = "HttpRequestConfigManager";
    public static final String PROTOCOL_HTTP = "http";
    public static final String PROTOCOL_HTTPS = "https";
    /**
     * Every registration passes this value to JAPIGroupConfig as the retry count.
     */
    public static final int MAX_TRY_COUNT = 2;
    public static final long CONNECTION_TIME_OUT = 10000L;// 连接超时时间
    public static final long TRANSFER_TIME_OUT = 15000L;// socket传输超时时间

    /**
     * Keyed by the baseUrl argument, though getUrlConfigByBaseUrl does not search by the key.
     */
    private static final HashMap<String, UrlConfig> CONFIGS = new HashMap<String, UrlConfig>();

    /**
     * Registers even if baseUrl is already mapped, replacing the old config. fillAuthorization is
     * stored as UrlConfig.fillAuthorization, and the protocol still becomes http unless it is
     * https and a certificate file exists.
     */
    public static void forceRewriteUrlConfig(
        String baseUrl, String trueUrl, String protocol,
        boolean fillAuthorization, boolean fillContentType,
        long connectionTimeOut, long socketTimeOut) {
    	
        registerUrlConfig(
                baseUrl, 
                trueUrl, 
                protocol,
                fillContentType ? "application/json" : "", 
                false, 
                fillAuthorization,
                connectionTimeOut, 
                socketTimeOut, 
                true);
    }

    /**
     * https only when CertUtils finds a certificate file, so the default protocol of the shorter
     * overloads follows that file.
     */
    public static String getProtocol(){
        return CertUtils.isCertFileExist() ? PROTOCOL_HTTPS : PROTOCOL_HTTP;
    }
    /**
     * Same substitution as HttpDnsManager.getUrl; for example, off TW "api.norlelor.com" becomes
     * "api." followed by the configured domain.
     */
    public static String getUrl(String url) {
        if (PlatformManager.isTWPlatform()) {
            return url.replace("norlelor.com", TvApiConfig.get().getDomain());
        } else {
            return url.replace("igala.com", TvApiConfig.get().getDomain())
                    .replace("norlelor.com", TvApiConfig.get().getDomain());
        }
    }

    /**
     * Matches when baseUrl equals a config's host or true URL, the two values UrlConfig stores,
     * not the map key. If several configs hold it, HashMap iteration order decides which one is
     * returned; empty input or no match gives null.
     */
    public static UrlConfig getUrlConfigByBaseUrl(String baseUrl) {
        if (!StringUtils.isEmpty(baseUrl)) {
            final Collection<UrlConfig> values = CONFIGS.values();
            for (UrlConfig config : values) {
                if (config.baseUrls.contains(baseUrl)) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Uses the default protocol and timeouts; contentType is used as given, and an empty string
     * means no header.
     */
    public static void registerUrlConfig(String baseUrl, String trueUrl, boolean isAppPingback, String contentType){
        registerUrlConfig(baseUrl, trueUrl, getProtocol(), contentType, false, isAppPingback, CONNECTION_TIME_OUT, TRANSFER_TIME_OUT, false);
    }

    public static void registerUrlConfig(String baseUrl, String trueUrl, boolean isAppPingback, boolean isJson){
        registerUrlConfig(baseUrl, trueUrl, getProtocol(), isAppPingback, isJson, CONNECTION_TIME_OUT, TRANSFER_TIME_OUT);
    }

    /**
     * isJson maps to an "application/json" Content-Type and false to no header; these overloads
     * never overwrite an existing entry.
     */
    public static void registerUrlConfig(String baseUrl, String trueUrl, String protocol, boolean isAppPingback, boolean isJson, long connectionTimeout, long socketTimeout){
         registerUrlConfig(baseUrl, trueUrl, protocol, isJson ? "application/json" : "", false, isAppPingback, connectionTimeout, socketTimeout, false);
    }

    public static void registerUrlConfig(String baseUrl, String trueUrl, String protocol, boolean isAppPingback, boolean isJson){
         registerUrlConfig(baseUrl, trueUrl, protocol, isJson ? "application/json" : "", false, isAppPingback, CONNECTION_TIME_OUT, TRANSFER_TIME_OUT, false);
    }

    private static void registerUrlConfig(String baseUrl, String trueUrl, String protocol, String contentType, boolean enableDeflate,
                                          boolean isAppPingback, long connectionTimeout, long socketTimeout, boolean allowPath2Https){
         // For example, "HTTPS" with a certificate becomes "https" with the certificate path,
         // while "https" without one, or any other protocol, becomes plain http with an empty
         // path. Deflate is false from every caller.
         if(PROTOCOL_HTTPS.equalsIgnoreCase(protocol) && CertUtils.isCertFileExist()){
             protocol = PROTOCOL_HTTPS;
             String certLocalPath = CertUtils.getCertFilePath();
             registerUrlConfig(baseUrl, trueUrl, protocol, enableDeflate, certLocalPath, contentType, MAX_TRY_COUNT, connectionTimeout, socketTimeout, isAppPingback, allowPath2Https);
         } else {
             registerUrlConfig(baseUrl, trueUrl, PROTOCOL_HTTP, enableDeflate,"", contentType, MAX_TRY_COUNT, connectionTimeout, socketTimeout, isAppPingback, allowPath2Https);
         }
    }

    private static void registerUrlConfig(String baseUrl, String trueUrl, String protocol,
            boolean enableDeflate, String localCertPath, String contentType,
            int maxTryCount, long connectionTimeout, long socketTimeout, boolean isAppPingback, boolean allowPath2Https) {
        // Blocks until buildHttpDns has run; isBuild returns false only if the wait ends without a
        // build, and that fails this call.
        if (!HttpDnsManager.getInstance().isBuild()) {
            throw new RuntimeException("before registerUrlConfig, you must call HttpDnsManager buildHttpDns()");
        }
        // The first registration of a base url wins unless allowPath2Https is set; only
        // forceRewriteUrlConfig passes true, so other repeated calls are no-ops.
        if(!CONFIGS.containsKey(baseUrl) || allowPath2Https){

            String host = trueUrl;
            // A true URL listed in the local prefix map is replaced by its mapped host, so an
            // entry from A to B makes the group use B while UrlConfig keeps both A and B for
            // lookups.
            Map<String, String> localPrefixMap = TvApiConfig.get().getLocalPrefixMap();
            if(localPrefixMap.size() > 0 && localPrefixMap.containsKey(trueUrl)){
                host = localPrefixMap.get(trueUrl);
            }
            Logger.d("register", "strHost = "+host);
        
            JAPIGroupConfig japiGroupConfig = new JAPIGroupConfig(host, protocol, enableDeflate, 
                    localCertPath, maxTryCount, connectionTimeout, socketTimeout);

            
            // Only a non-empty content type sets commonHeader, with a single Content-Type entry.
            if (!TextUtils.isEmpty(contentType)) {

                Map<String, String> commonHeader = new HashMap<String, String>(1);
                commonHeader.put("Content-Type", contentType);

                japiGroupConfig.commonHeader = commonHeader;
            }

            JAPIGroup japiGroup = new JAPIGroup(japiGroupConfig, null,
                    HttpDnsManager.getInstance().getHttpDnsStrategy());

            UrlConfig urlConfig = new UrlConfig(host, trueUrl, japiGroup, isAppPingback);

            // Replaces any earlier config under the same key when allowPath2Https is set.
            CONFIGS.put(baseUrl, urlConfig);
        }
    }

}
