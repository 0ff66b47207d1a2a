/*
 * Holder for an SDK version, build and details string, with a toString for logging. No Java code
 * here assigns the fields, so they stay 0 and null unless set elsewhere.
 */
package com.tortevik.common.jni.wasabi;

public class SdkInfo {
    private int build;
    private String details;
    private int version;

    public int getBuild() {
        return build;
    }

    public String getDetails() {
        return details;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "{version: " + version + ", build: " + build + ", details: " + details + "}";
    }
}
