package com.norlelor.tvapi;

/**
 * Hosts of the VRS servers, built on the domain that the build names (setDomain).
 */
public class TVApiConfig {
    private static final String DEFAULT_DOMAIN = "vendor.example";

    public static String VRS_ITV_SERVER;
    public static String VRS_CACHE_SERVER;
    public static String VRS_RECOMMEND_SERVER;
    public static String VRS_BUY_SERVER;

    static {
        setDomain(DEFAULT_DOMAIN);
    }

    public static void setDomain(String domain) {
        String d = domain == null || domain.isEmpty() ? DEFAULT_DOMAIN : domain;
        VRS_ITV_SERVER = "http://itv." + d + "/";
        VRS_CACHE_SERVER = "http://cache.video." + d + "/";
        VRS_RECOMMEND_SERVER = "http://recommend." + d + "/";
        VRS_BUY_SERVER = "https://serv.vip." + d + "/";
    }
}
