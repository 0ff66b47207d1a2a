/*
 * Holds app and device details for the push service and renders them as a JSON string. Instances
 * come only from AppInfoBuilder: its chained setters collect values, build passes them to the
 * private constructor, and the object offers getters only, so its fields do not change after
 * construction. toJson writes each field under a key named after it.
 */
package com.dorrolia.pushservice;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PushAppInfo {

    private int appId;
    private String appVer;
    private int platform;
    private String channel;
    private String osVersion;
    private String region;
    private String ua;
    private int osPlatform;
    private String deviceIdentifier;

    private PushAppInfo(int appId, String appVer, String uid, int platform, String osVer, String channel, String os, String region, String ua, int osPlatform, String deviceIdentifier) {

        this.appId = appId;
        this.appVer = appVer;
        this.platform = platform;
        this.channel = channel;
        this.osVersion = os;
        this.region = region;
        this.ua = ua;
        this.osPlatform = osPlatform;
        this.deviceIdentifier = deviceIdentifier;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppVer() {
        return appVer;
    }

    public int getPlatform() {
        return platform;
    }

    public String getChannel() {
        return channel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getRegion() {
        return region;
    }

    public String getUa() {
        return ua;
    }

    public int getOsPlatform() {
        return osPlatform;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    /**
     * Int fields are always written, as 0 when never set, while a null string field is left out
     * because JSONObject.put with a null value removes the key. If a JSONException is thrown, its
     * stack trace is printed and the keys added so far are still returned.
     */
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("appId", appId);
            obj.put("appVer", appVer);
            obj.put("platform", platform);
            obj.put("channel", channel);
            obj.put("osVersion", osVersion);
            obj.put("region", region);
            obj.put("ua", ua);
            obj.put("osPlatform", osPlatform);
            obj.put("deviceIdentifier", deviceIdentifier);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Collects values through setters that return this, so calls chain, e.g. new
     * AppInfoBuilder(ctx).setAppId(3).setAppVer("1.0").build(); fields never set keep Java
     * defaults, 0 or null.
     */
    public static class AppInfoBuilder {
        private int appId;
        private String appVer;
        private int platform;
        private String channel;
        private String osVersion;
        private String regionCode;
        private String ua;
        private String osName;
        private String region;
        private int osPlatform;
        private String deviceIdentifier;

        /**
         * The context argument is neither read nor stored.
         */
        public AppInfoBuilder(Context context) {
        }

        public AppInfoBuilder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public AppInfoBuilder setAppVer(String appVer) {
            this.appVer = appVer;
            return this;
        }

        public AppInfoBuilder setUa(String ua) {
            this.ua = ua;
            return this;
        }

        public AppInfoBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public AppInfoBuilder setOsVersion(String osVer) {
            this.osVersion = osVer;
            return this;
        }

        public AppInfoBuilder setPlatform(int platform) {
            this.platform = platform;
            return this;
        }

        public AppInfoBuilder setDeviceIdentifier(String deviceIdentifier) {
            this.deviceIdentifier = deviceIdentifier;
            return this;
        }

        /**
         * Reads the builder's values at call time, so later setter calls do not change objects
         * already built and one builder can yield several objects.
         */
        public PushAppInfo build() {
            return new PushAppInfo(appId, appVer, null, platform, osVersion, channel, osVersion, region, ua, osPlatform, deviceIdentifier);
        }

    }

}
