/*
 * Mutable static fields holding home-page tab and session values for pingbacks.
 */
package com.norlelor.video.lib.share.pingback;

/**
 * 首页PingBack公共属性
 */
public class HomePingbackUtils {
    public static int mTabId;
    public static String mTabName;
    public static String mTabResource;
    public static String mCE;
}
