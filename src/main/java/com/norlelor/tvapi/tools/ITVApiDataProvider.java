package com.norlelor.tvapi.tools;

import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.tvapi.crypto.CertUtils2;
import com.norlelor.tvapi.crypto.HashUtil;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * What the apps read of the TV API's state: the registration's credentials, the certificate,
 * and the request sign.
 */
public class ITVApiDataProvider {
    private static final ITVApiDataProvider instance = new ITVApiDataProvider();

    public static ITVApiDataProvider getInstance() {
        return instance;
    }

    public String getAuthorization() {
        return ApiDataCache.getRegisterDataCache().getAuthorization();
    }

    public int getDrmEnableFlag() {
        return ApiDataCache.getRegisterDataCache().getDrmEnableFlag();
    }

    public String getManId() {
        return ApiDataCache.getRegisterDataCache().getManId();
    }

    public String getSubManId() {
        return ApiDataCache.getRegisterDataCache().getSubManId();
    }

    public String getCertFilePath() {
        return CertUtils2.getCertPath();
    }

    /** Installs the certificate when the installed one is missing or invalid. */
    public boolean copyCertFile() {
        return CertUtils2.isCertValid() || CertUtils2.installCert();
    }

    public String createSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The MD5 of the parameters sorted by name as "k1=v1&k2=v2", followed by the key. Null
     * values count as "".
     */
    public String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return HashUtil.hash(text.append(key).toString());
    }
}
