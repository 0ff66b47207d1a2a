/*
 * Holds two compile-time version constants, which currently carry the same string.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

public final class VersionConfig {
	
	public static final String VERSION_NUMBER = "v3.2_341_241aee2d";
	
    public static final String PUB_VERSION_NUMBER = "v3.2_341_241aee2d";
}
