/*
 * Deprecated holder of fixed constants: a debug flag, a log prefix and a package name.
 */
package com.norlelor.video.module.extend;

@Deprecated
public class GalaConstants {
    public static final boolean DEBUG = true;
    public static final String LOG_PREFIX = "MMV2/";
    public static final String PACKAGE_NAME = "com.norlelor.video";
}
