package com.norvabex.ads.internal.net;

/**
 * Default hosts of the ad server. A mixer host from the server's urlConfig (preference
 * "mixer_host") takes the place of MIXER_SERVER_URL; AdsClient.setTvDomain replaces DEFAULT_DOMAIN.
 */
public class TrackingConstants {
    public static final String DEFAULT_DOMAIN = "ads.example";
    public static final String MIXER_SERVER_URL = "http://t7z." + DEFAULT_DOMAIN + "/mixer";
    public static final String BAIAI_SERVER_URL = "http://t7z." + DEFAULT_DOMAIN + "/baiai";
}
