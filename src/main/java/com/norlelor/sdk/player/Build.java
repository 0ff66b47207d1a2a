/*
 * Reports a fixed version string and a build type; getBuildType always returns 0, matching
 * BUILD_TYPE_JAR.
 */
package com.norlelor.sdk.player;

public class Build {
    public static final int BUILD_TYPE_APK = 1;
    public static final int BUILD_TYPE_JAR = 0;
    private static final String BUILD_VERSION = "2.1002.1.200227";

    public static int getBuildType() {
        return 0;
    }

    public static String getVersion() {
        return BUILD_VERSION;
    }
}
