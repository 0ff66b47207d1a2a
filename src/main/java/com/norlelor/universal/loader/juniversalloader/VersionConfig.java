/*
 * Holds the loader's version string as a compile-time constant.
 */
package com.norlelor.universal.loader.juniversalloader;

public final class VersionConfig {

    public static final String VERSION_NUMBER = "v2.0_20_0f791aa0";

}
