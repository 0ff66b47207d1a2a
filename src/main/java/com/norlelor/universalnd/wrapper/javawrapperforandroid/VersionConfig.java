/*
 * Two version strings held as constants; the class is final, so it cannot be subclassed.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public final class VersionConfig {
    public static final String VERSION_NUMBER = "v3.2_156_cde9dcba";
    public static final String PUB_VERSION_NUMBER = "v3.2_13_f7462b2a";
}
