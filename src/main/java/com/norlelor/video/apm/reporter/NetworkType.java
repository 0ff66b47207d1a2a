/*
 * Connection categories returned by NetworkInfo2's getNetworkType and getSimplifiedNetworkType.
 */
package com.norlelor.video.apm.reporter;

/**
 * 网络类型枚举
 */
public enum  NetworkType {
    OFF,
    MOBILE_3G,
    MOBILE_2G,
    WIFI,
    OTHER,
    MOBILE_4G;

    private NetworkType() {
    }
}
