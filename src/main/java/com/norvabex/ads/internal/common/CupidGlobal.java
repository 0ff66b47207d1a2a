package com.norvabex.ads.internal.common;

/**
 * What the ads SDK knows of the app and the user; sent with each ad request.
 */
public class CupidGlobal {
    private final String uaaUserId;
    private final String cupidUserId;
    private final String appVersion;
    private final String sdkVersion;
    private final String mobileKey;
    private final long coldBootTimeStamp;

    public CupidGlobal(String uaaUserId, String cupidUserId, String appVersion, String sdkVersion,
            String mobileKey, long coldBootTimeStamp) {
        this.uaaUserId = uaaUserId;
        this.cupidUserId = cupidUserId;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
        this.mobileKey = mobileKey;
        this.coldBootTimeStamp = coldBootTimeStamp;
    }

    public String getUaaUserId() {
        return uaaUserId;
    }

    public String getCupidUserId() {
        return cupidUserId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getMobileKey() {
        return mobileKey;
    }

    public long getColdBootTimeStamp() {
        return coldBootTimeStamp;
    }
}
