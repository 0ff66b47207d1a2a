package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;

/**
 * Answer of the TV 4.0 device check (tv40_register): the api key and auth id of the device and
 * an offered upgrade (its version, apk url and the apk's md5).
 */
public class TV40DeviceCheckResult extends ApiResult {
    public Data data;

    public static class Data implements java.io.Serializable {
        public String apiKey;
        public String authId;
        public String hide;
        public String ip;
        public String ipRegion;
        public String version;
        public String url;
        public String md5;
        public int upgradeType;

        public String getIpRegion() {
            return ipRegion;
        }
    }
}
