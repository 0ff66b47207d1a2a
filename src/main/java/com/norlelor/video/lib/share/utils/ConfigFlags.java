/*
 * Holds one static, mutable on/off switch that stays false until something sets it.
 */
package com.norlelor.video.lib.share.utils;

/**
 * 功能开关配置类。
 */
public class ConfigFlags {

    public static boolean enabled;
}
