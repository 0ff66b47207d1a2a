/*
 * Fixed build settings for a release build of the baseTv flavor, which combines the base and tv
 * flavor values, with DEBUG off.
 */
package com.solletor;

public final class SolleTorBuildInfo {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.solletor";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "baseTv";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
    public static final String FLAVOR_BASE = "base";
    public static final String FLAVOR_TV = "tv";
}
