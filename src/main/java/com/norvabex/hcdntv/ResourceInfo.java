/*
 * Pairs a path with an optional array of offsets, which stays null until set.
 */
package com.norvabex.hcdntv;

public class ResourceInfo {
    public String path = "";
    public int[] offsets = null;
}
