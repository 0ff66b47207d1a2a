/*
 * Plain holder for a device authorization answer, built either empty with fields then set one by
 * one, or through the constructor that takes all eight values in field order.
 */
package com.norlelor.video.plugincenter.download.network.entity;

public class DeviceAuthResult {

    public String secret;
    public long expiredIn;
    public String uniqueId;
    public int drmEnabled;
    public long manId;
    public String subModId;
    public String relatedUuid;
    public String authorization;

    public DeviceAuthResult() {
    }

    /**
     * Prints all eight fields; the string fields are quoted, while expiredIn, drmEnabled and manId
     * are not.
     */
    public String toString() {
        return "DeviceAuthResult{secret=\'" + secret + '\'' + ", expiredIn=" + expiredIn + ", uniqueId=\'" + uniqueId + '\'' + ", drmEnabled=" + drmEnabled + ", manId=" + manId + ", subModId=\'" + subModId + '\'' + ", relatedUuid=\'" + relatedUuid + '\'' + ", authorization=\'" + authorization + '\'' + '}';
    }

    public DeviceAuthResult(String secret, long expiredIn, String uniqueId, int drmEnabled, long manId, String subModId, String relatedUuid, String authorization) {
        this.secret = secret;
        this.expiredIn = expiredIn;
        this.uniqueId = uniqueId;
        this.drmEnabled = drmEnabled;
        this.manId = manId;
        this.subModId = subModId;
        this.relatedUuid = relatedUuid;
        this.authorization = authorization;
    }
}
