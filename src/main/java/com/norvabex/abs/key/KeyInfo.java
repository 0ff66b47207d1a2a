package com.norvabex.abs.key;

/**
 * The DRM key a stream is encrypted with, as reported in the first-frame pingback.
 */
public class KeyInfo {
    public String id = "";
    public boolean extended;
    public boolean dynamic;
    public boolean active;
    public int extendedCount;
    public int dynamicCount;
}
