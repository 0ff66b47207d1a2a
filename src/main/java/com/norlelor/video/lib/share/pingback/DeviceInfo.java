/*
 * Exposes device id, brand, version and model through getters on one shared instance that is
 * created on first request.
 */
package com.norlelor.video.lib.share.pingback;

public class DeviceInfo {
    private static DeviceInfo instance;
    private String deviceId;
    private String deviceBrand;
    private String deviceVersion;
    private String deviceModel;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static DeviceInfo getInstance() {
        if (instance == null)
            instance = new DeviceInfo();
        return instance;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceBrand() {
        return this.deviceBrand;
    }

    public String getDeviceVersion() {
        return this.deviceVersion;
    }

    public String getDeviceModel() {
        return this.deviceModel;
    }
}
