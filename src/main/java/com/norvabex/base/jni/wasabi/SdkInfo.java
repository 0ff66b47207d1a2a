/*
 * Read-only holder of a version, build and details string; nothing shown assigns the fields, so by
 * default toString gives {version: 0, build: 0, details: null}.
 */
package com.norvabex.base.jni.wasabi;

public class SdkInfo
{
    private int version;
    private int build;
    private String details;

    public int getBuild() {
        return this.build;
    }

    public String getDetails() {
        return this.details;
    }

    public int getVersion() {
        return this.version;
    }

    public String toString() {
        return "{version: " + this.version + ", build: " + this.build + ", details: " + this.details + "}";
    }
}
